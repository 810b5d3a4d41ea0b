/*
 * Guides the user to turn on the accessibility permission. The button either requests that
 * permission or, once it is on, opens SetPermissionActivity and closes this screen. The cached
 * accessibilityEnabled flag is read in onCreate and refreshed in onResume. onResume also closes
 * the screen as soon as the permission is found to be on, so coming back from the request with the
 * permission granted skips the button entirely.
 */
package com.briteto.p4bu.permissionguidance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.briteto.p4bu.R;
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil;

public class OpenAccessActivity extends Activity {

    private Context context;
    private boolean accessibilityEnabled;
    private Button openAccessButton;

    private void refreshAccessibilityState() {
        accessibilityEnabled = PermissionGuidanceUtil.getInstance().isAccessibilityPermissionEnable(context);
    }

    private void bindOpenButton() {
        openAccessButton = findViewById(R.id.bt_to_open);
        openAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the flag cached at the last onResume, so a click acts on that state rather
                // than checking again.
                if (!accessibilityEnabled) {
                    PermissionGuidanceUtil.getInstance().requestAccessibilityPermission(context);
                } else {
                    startActivity(new Intent(context, SetPermissionActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_access);
        // The application context is the one passed to every PermissionGuidanceUtil call and to
        // the Intent.
        context = getApplicationContext();
        bindOpenButton();
        refreshAccessibilityState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        accessibilityEnabled = PermissionGuidanceUtil.getInstance().isAccessibilityPermissionEnable(context);
        Log.i("P4buOpenAccessActivity", "mIsAccessibilityPermissionEnable=" + accessibilityEnabled);
        if (accessibilityEnabled) {
            finish();
        }
    }
}
