/*
 * Gets VPN consent and restarts NetControlService with a list of package names. prepareAndStart
 * checks consent: if VpnService.prepare returns an intent, this activity is launched with the list
 * under "package_name", sends the consent request with code 2, and restarts the service once it is
 * granted. With consent already given, the restart happens directly. A restart stops the service,
 * then sleeps 1.5 s on a new thread and posts the start to the main looper.
 */
package com.briteto.p4bu.ii.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.netcontroller.NetControlService;

import java.util.ArrayList;

/**
 * VPN服务授权
 */
public class NetControlActivity extends Activity {

  /**
   * Read from the "package_name" extra in onCreate and passed to the restart after consent.
   */
  private ArrayList<String> packageNames;

  private static void startControlService(Context context, ArrayList<String> packageNames) {
    NetControlService.start(context, packageNames);
  }

  /**
   * 等待 1.5 秒后在主线程启动服务
   */
  private static void startControlServiceDelayed(Context context, ArrayList<String> packageNames) {
    try {
      Thread.sleep(1500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // The start is posted to the main looper, so it runs on the main thread rather than on the
    // sleeping worker.
    new Handler(Looper.getMainLooper()).post(() -> startControlService(context, packageNames));
  }

  /**
   * 停止服务后重新启动
   *
   * @param packageNames: 需要禁网的应用列表
   */
  public static void restartControlService(Context context, ArrayList<String> packageNames) {
    LogUtils.d("P4buNetControlActivity", "restartControlService()");
    NetControlService.stop(context);
    // The 1.5 s wait runs on its own thread so the caller is not blocked.
    Thread thread = new Thread(() -> startControlServiceDelayed(context, packageNames));
    thread.start();
  }

  public static void prepareAndStart(ArrayList<String> packageNames) {
    Intent intent = VpnService.prepare(P4buApplication.context);
    LogUtils.d("P4buNetControlActivity", "NetControlActivity start prepare=" + intent);
    // A non-null result means consent is still needed, so this activity is started to ask for it
    // with startActivityForResult.
    if (intent != null) {
      intent = new Intent(P4buApplication.context, NetControlActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putStringArrayListExtra("package_name", packageNames);
      P4buApplication.context.startActivity(intent);
    } else {
      restartControlService(P4buApplication.context, packageNames);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.d("P4buNetControlActivity", "onActivityResult requestCode=" + requestCode);
    // Request code 2 matches the consent request made in onCreate; the service starts once it is granted.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      restartControlService(this, packageNames);
    }
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.d("P4buNetControlActivity", "onCreate ");
    packageNames = getIntent().getStringArrayListExtra("package_name");
    try {
      // Calls prepare again for the consent intent; any Throwable while launching it is printed
      // rather than crashing the activity.
      startActivityForResult(VpnService.prepare(P4buApplication.context), 2);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    // The activity finishes whenever it stops, so it does not stay behind once hidden.
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    LogUtils.d("P4buNetControlActivity", "onDestroy()");
  }
}
