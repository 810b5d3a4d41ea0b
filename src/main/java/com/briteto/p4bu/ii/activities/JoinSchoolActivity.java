/*
 * Shows the join-school web page in the inherited webView, built from baseUrl, the "GENERAL" type
 * and the stored user token. Without a token it offers login or closes; without a network it
 * offers Wi-Fi settings through request code 1. The result from those settings, and any
 * handleReload call, go through messageHandler back into loadJoinPage, which checks the network
 * and token again. wifiSettingsOpen is the only state that keeps onStop from closing the page.
 */
package com.briteto.p4bu.ii.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.NetworkUtils;
import com.briteto.p4bu.ii.lib.utils.UrlUtils;

/**
 * 跳转加入学校页面-展示webview
 */
public class JoinSchoolActivity extends BaseWebViewActivity {


  /**
   * A no-argument Handler uses the looper of the thread that creates it, here the main thread, so
   * handleReload from any thread runs loadJoinPage there.
   */
  private Handler messageHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          loadJoinPage();
          break;
      }
    }
  };

  /** The WiFi settings were opened from the no-network dialog and have not returned yet. */
  private boolean wifiSettingsOpen;

  private void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.d("JoinSchoolActivity", "onCreate");
    loadJoinPage();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The network is checked before the token, so an offline device gets the Wi-Fi dialog even
   * without a login.
   */
  private void loadJoinPage() {
    if (NetworkUtils.isNetworkAvailable(JoinSchoolActivity.this)) {
      // Each link of the chain is null-checked, and an empty token counts as missing.
      if (P4buApplication.db != null && P4buApplication.db.getIndex() != null
          && !TextUtils.isEmpty(P4buApplication.db.getIndex().UserToken)) {
        try {
          String url = UrlUtils.getJoinUrl(baseUrl, "GENERAL",
              P4buApplication.db.getIndex().UserToken);
          LogUtils.d("JoinSchoolActivity", "loadUrl url=" + url);
          webView.loadUrl(url);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        new AlertDialog.Builder(JoinSchoolActivity.this).setTitle(R.string.tips)
            .setMessage(R.string.tips_please_login)
            .setPositiveButton(R.string.button_confirm,
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    // Confirm starts login without finishing; when the login screen covers this
                    // page, onStop finishes it because wifiSettingsOpen is false.
                    LoginActivity.startLoginActivity(P4buApplication.context);
                  }
                })
            .setNegativeButton(R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface dialog) {
            finish();
          }
        })
            .create()
            .show();
      }
    } else {
      new AlertDialog.Builder(JoinSchoolActivity.this).setTitle(R.string.network_not_connected)
          .setMessage(R.string.go_to_connect_network)
          .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, 1);
                // Set only after the launch returns; if the launch throws, the flag stays false
                // and onStop will close the page.
                wifiSettingsOpen = true;
              } catch (Exception e) {
                Log.e("JoinSchoolActivity", "Exception", e);
              }
            }
          })
          .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          })
          .create()
          .show();
    }
  }

  @Override protected void handleError(String message) {
    LogUtils.d("JoinSchoolActivity", "doError message=" + message);
    // Posted to the main handler so the toast is shown on the main thread.
    P4buApplication.mMainHandler.post(new Runnable() {
      @Override public void run() {
        showToast(message);
      }
    });
  }

  @Override protected void handleReload() {
    LogUtils.d("JoinSchoolActivity", "doReload");
    messageHandler.sendEmptyMessage(1);
  }

  @Override protected void onResume() {
    super.onResume();
    LogUtils.d("JoinSchoolActivity", "onResume");
  }

  @Override protected void onPause() {
    super.onPause();
    LogUtils.d("JoinSchoolActivity", "onPause");
  }

  /**
   * resultCode is ignored; returning from settings clears the flag and reruns the network check,
   * which can show the dialog again if there is still no connection.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      wifiSettingsOpen = false;
      handleReload();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    LogUtils.d("JoinSchoolActivity", "onStop");
    // The page never survives in the background, except behind the WiFi settings it opened, whose
    // result loads it again.
    if (!wifiSettingsOpen) {
      finish();
    }
  }
}
