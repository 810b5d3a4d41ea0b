/*
 * Holds the device in lock task mode while this activity lives. onCreate adds this app and one
 * other fixed package to the lock task allowlist through the device owner helper, and registers a
 * receiver. onResume then enters lock task. A private "nav-show" broadcast clears the allowlist,
 * leaves lock task and finishes the activity.
 */
package com.briteto.p4bu.ii.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.briteto.p4bu.ii.lib.utils.DeviceOwnerUtils;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;

public class ClassRomLockActivity extends Activity {

    /**
     * Created in registerKeepReceiver and released in onDestroy, so those two calls must stay
     * paired.
     */
    private AppKeepReceiver keepReceiver;

    private void registerKeepReceiver() {
        LogUtils.d("P4buClassRomLockActivity", "registerReceiver");
        keepReceiver = new AppKeepReceiver();
        IntentFilter appKeepFilter = new IntentFilter();
        // The system sends this broadcast with a "reason" extra, which lets the receiver tell Home
        // and Recents presses apart.
        appKeepFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        appKeepFilter.addAction("com.briteto.p4bu.nav-show");
        // From Android 13, a receiver for non-system broadcasts must declare whether it is
        // exported; NOT_EXPORTED means only the system and this app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(keepReceiver, appKeepFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(keepReceiver, appKeepFilter);
        }
    }

    private void unregisterKeepReceiver() {
        LogUtils.d("P4buClassRomLockActivity", "unregisterReceiver");
        unregisterReceiver(keepReceiver);
    }

    public class AppKeepReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("P4buClassRomLockActivity", "onReceive action=" + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                LogUtils.d("P4buClassRomLockActivity", "AppKeepReceiver reason=" + reason);
                // Only the "recentapps" and "home" reasons get a response; any other reason, or a
                // missing extra, is ignored.
                if (reason != null && (reason.equals("recentapps") || reason.equals("home"))) {
                    openApp();
                }
            } else if ("com.briteto.p4bu.nav-show".equals(action)) {
                exitKiosk();
            }
        }
    }

    public void exitKiosk() {
        LogUtils.d("P4buClassRomLockActivity", "exit");
        // An empty array removes every package from the lock task allowlist, undoing the list that
        // onCreate set.
        DeviceOwnerUtils.setLockTaskPackages(new String[]{});
        stopLockTask();
        finish();
    }

    public void openApp() {
        LogUtils.d("P4buClassRomLockActivity", "openApp");
        PrefsHelper.getInstance().getBoolean("hide_navigation_bar", false);
    }

    /**
     * Back is handled here without calling super, so pressing it never finishes the activity.
     */
    @Override
    public void onBackPressed() {
        LogUtils.d("P4buClassRomLockActivity", "onBackPressed");
        openApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("P4buClassRomLockActivity", "onCreate");
        // FLAG_NOT_TOUCHABLE keeps this window from receiving touches, and the extra flags let
        // touches and the status bar area go to what lies behind it.
        getWindow().addFlags(
                (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        );
        registerKeepReceiver();
        String[] packages = new String[]{getPackageName(),
                "com.datedu.classroom"};
        DeviceOwnerUtils.setLockTaskPackages(packages);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("P4buClassRomLockActivity", "onDestroy");
        unregisterKeepReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("P4buClassRomLockActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("P4buClassRomLockActivity", "onResume");
        // onCreate always runs before this, so the allowlist is already set; lock task is
        // requested again on every resume, not only the first.
        startLockTask();
        openApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("P4buClassRomLockActivity", "onStop");
    }

}
