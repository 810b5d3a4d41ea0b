/*
 * Holds the user on a device authorization screen until the shared UpdateMngr.checkFlag reports a
 * normal state. The screen shows model, serial number, MAC and a QR code of them, and lets the
 * user submit an activation key or ask for a recheck. An activation request runs on a worker
 * thread and announces itself as a DeviceAuthEvent on EventBus; this activity subscribes to that
 * event and turns it into updateStatus calls, which finish the screen once the flag is normal. A
 * Wi-Fi listener, added in onCreate and removed in onDestroy, refreshes the MAC and QR code and
 * reruns checkAuthority when a connection completes. onResume, onPause and the admin and Wi-Fi
 * shortcuts switch system keys through iMdmManager, and the static checkAuthority and
 * startDeviceAuthActivity let other components bring the screen back.
 */
package com.briteto.p4bu.ii.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briteto.p4bu.R;
import com.briteto.p4bu.common.utils.GsonUtils;
import com.briteto.p4bu.ii.DeviceFlags;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.data.DeviceAuthEvent;
import com.briteto.p4bu.ii.lib.data.MessageEvent;
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils;
import com.briteto.p4bu.ii.lib.utils.DeviceUtils;
import com.briteto.p4bu.ii.lib.utils.HttpUtil;
import com.briteto.p4bu.ii.lib.utils.IEventHandler;
import com.briteto.p4bu.ii.lib.utils.KeyboardUtil;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.NetworkUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.lib.utils.UrlUtils;
import com.briteto.p4bu.ii.lib.utils.Util;
import com.briteto.p4bu.ii.lib.utils.tuples.Tuple2;
import com.briteto.p4bu.ii.managers.UpdateMngr;
import com.briteto.p4bu.ii.receivers.SystemEventReceiver;
import com.briteto.p4bu.ii.services.DataService;
import com.briteto.p4bu.notice.model.NotificationResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.briteto.p4bu.ii.lib.utils.LifecycleManager;
import utils.AppManagerHelper;
import message.Logger;
import com.briteto.p4bu.ii.lib.utils.QrCodeEncoder;
import com.briteto.p4bu.ii.lib.utils.SystemHelper;
import com.briteto.p4bu.ii.lib.utils.ActivityHelper;
import com.briteto.p4bu.ii.lib.utils.OverlayHelper;
import com.briteto.p4bu.ii.lib.utils.ProcessHelper;

public class DeviceAuthActivity extends AppCompatActivity {

  private static String logTag = "P4buDeviceAuthActivity";

  private Button networkButton;
  private Button verifyButton;
  private ImageView qrCodeView;
  private TextView titleView;
  private TextView versionView;
  private TextView serialNumberView;
  private TextView macAddressView;
  private TextView statusView;
  /**
   * Wall-clock time in ms of the last verify click made while online, used to space requests; it
   * is reset on every such click, even one that was rejected as too soon.
   */
  private long lastRequestTime = 0;
  private EditText cdkeyEdit;

  void refreshState() {
  }

  /**
   * Always redraws serial number, MAC and QR code first. With loading true it only shows the
   * verifying text; otherwise it maps UpdateMngr.checkFlag to a status text, and the normal flag
   * closes the screen.
   */
  private void updateStatus(boolean loading) {
    LogUtils.v(logTag, "updateStatus mCheckFlag=" + UpdateMngr.checkFlag);
    serialNumberView.setText(String.format("%s%s", getText(R.string.title_serial_number).toString(),
        P4buApplication.iMdmManager.getSerialNumber()));
    macAddressView.setText(String.format("%s%s", getText(R.string.title_mac_address).toString(),
        P4buApplication.iMdmManager.getMacAddress()));
    updateQrCode();
    if (null != statusView) {
      if (loading) {
        statusView.setText(R.string.verify_ing);
      } else {
        if (NetworkUtils.isNetworkAvailable(this)) {
          // Posted on every non-loading refresh made while online, before the flag is read.
          EventBus.getDefault().post(new MessageEvent("msg:update_DeviceAdmin"));
          if (UpdateMngr.checkFlag == UpdateMngr.FLAG_NORMAL) {
            P4buApplication.iMdmManager.setBackKeyVisible(true);
            statusView.setText(R.string.status_active);
            // Outside admin mode the data services are stopped before the screen closes on a
            // normal flag.
            if (!SystemHelper.isAdminMode(this)) {
              DataService.stopAll();
            }
            finish();
            ProcessHelper.clear();
          } else if (UpdateMngr.checkFlag == UpdateMngr.FLAG_DISABLED) {
            // A disabled flag gets a different text when both DeviceFlags checks are on.
            if (DeviceFlags.enabled && DeviceFlags.isActive()) {
              statusView.setText(R.string.status_inactive_general);
            } else {
              statusView.setText(R.string.status_inactive);
            }
          } else if (UpdateMngr.checkFlag == UpdateMngr.FLAG_OVERDUE) {
            statusView.setText(R.string.status_overdue);
          } else if (UpdateMngr.checkFlag == UpdateMngr.FLAG_NET_ERROR) {
            statusView.setText(R.string.status_network_error);
          } else if (UpdateMngr.checkFlag == UpdateMngr.FLAG_UNSET) {
            statusView.setText(R.string.verify_ing);
          } else {
            statusView.setText(R.string.status_server_error);
          }
        } else {
          statusView.setText(R.string.status_network_disconnected);
        }
      }
    } else {
      LogUtils.e(logTag, "updateStatus mCheckFlag is null.");
    }
  }

  /**
   * clickTimes keeps the last three tap times, oldest first. Taps at 1000, 1200 and 1400 ms give
   * 1000 >= 1400 - 500, so the admin page opens; taps at 1000, 1300 and 1600 give 1000 < 1100, so
   * nothing happens. The array starts zero-filled, so fewer than three taps never match once
   * uptime is past 500 ms.
   */
  private void onIconClick() {
    LogUtils.d(logTag, "handleIconClick");
    // 记录最近三次点击时间，500ms 内连击三次打开管理页
    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
    if (clickTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
      LogUtils.d(logTag, "handleIconClick start admin");
      openAdmin();
    }
  }

  /**
   * Tap timestamps from SystemClock.uptimeMillis, shifted left on each tap so the newest is last.
   */
  long[] clickTimes = new long[3];

  /**
   * Runs on the worker thread started by activateInBackground. It sends model, serial, MAC and key
   * as JSON, then hands the outcome to the UI thread. Every path, including success, failure and
   * exceptions, ends in checkUpdateSoon, so a status recheck always follows.
   */
  private void activateDevice(String cdkey) {
    // Posted from the worker thread; the MAIN thread-mode subscriber below delivers it on the UI
    // thread as a loading status.
    postRequestState(true);
    try {
      Map<String, String> params = new HashMap<>();
      params.put("Model", android.os.Build.MODEL);
      params.put("SN", P4buApplication.iMdmManager.getSerialNumber());
      params.put("MAC", P4buApplication.iMdmManager.getMacAddress());
      params.put("Cdkey", cdkey);
      String json = GsonUtils.jsonCreate(params);
      final Response httpResponse =
          HttpUtil.postJson(UrlUtils.activeDevice(), json);
      // The body is read and closed here, off the UI thread; an IOException goes to the outer catch.
      final String body;
      try (ResponseBody responseBody = httpResponse.body()) {
        // A non-200 status or a missing body leaves body null, which sends the UI step to the
        // branch that shows the HTTP status message.
        body = httpResponse.code() == 200 && responseBody != null ? responseBody.string() : null;
      }
      runOnUiThread(new Runnable() {
        @Override public void run() {
          if (body != null) {
            try {
              LogUtils.v(logTag, "activeDevice response=" + GsonUtils.jsonCreate(body));
              NotificationResponse notificationResponse =
                  GsonUtils.json2Bean(body, NotificationResponse.class);
              // This is the code field inside the JSON body, separate from the HTTP status already
              // checked as 200.
              if (notificationResponse.getCode() == 200) {
                Logger.showMessage("激活码验证成功。");
              } else {
                Logger.showMessage(notificationResponse.getMessage());
              }
              UpdateMngr.getInstance().checkUpdateSoon();
            } catch (RuntimeException e) {
              // An empty or malformed body.
              e.printStackTrace();
              Logger.showMessage(e.getLocalizedMessage());
              LogUtils.d(logTag, "activeDevice e=" + httpResponse.message());
              UpdateMngr.getInstance().checkUpdateSoon();
            }
          } else {
            Logger.showMessage(httpResponse.message());
            LogUtils.d(logTag, "activeDevice e=" + httpResponse.message());
            UpdateMngr.getInstance().checkUpdateSoon();
          }
        }
      });
    } catch (final Exception e) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          Logger.showMessage(e.getLocalizedMessage());
          LogUtils.d(logTag, "activeDevice e=" + e);
          UpdateMngr.getInstance().checkUpdateSoon();
        }
      });
    }
  }

  /**
   * Starts a new thread for each call; the verify button keeps calls at least 2 s apart.
   */
  void activateInBackground(String cdkey) {
    Thread thread = new Thread(() -> activateDevice(cdkey));
    thread.start();
  }

  private void onTitleClick(View view) {
    onIconClick();
  }

  /**
   * Hides the soft keyboard when the key field loses focus.
   */
  private static void onCdkeyFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      KeyboardUtil.closeSoftKeyboard(v);
    }
  }

  /**
   * REQ_BEGIN makes the subscriber show the verifying text; any other state runs the full status
   * mapping.
   */
  public static void postRequestState(boolean reqBegin) {
    EventBus.getDefault().post(
        new DeviceAuthEvent(reqBegin ? DeviceAuthEvent.REQ_BEGIN : DeviceAuthEvent.REQ_END));
  }

  /**
   * Encodes type, model, serial and MAC as JSON into a 600 x 600 black-on-white QR bitmap; the
   * remaining encoder arguments are passed as they stand.
   */
  private void updateQrCode() {
    Map<String, String> params = new HashMap<>();
    params.put("type", "licence");
    params.put("model", Build.MODEL);
    params.put("sn", P4buApplication.iMdmManager.getSerialNumber());
    params.put("mac", P4buApplication.iMdmManager.getMacAddress());
    String data = GsonUtils.jsonCreate(params);
    int size = 600;
    Bitmap bitmap = QrCodeEncoder.encode(data, size, size, "UTF-8", "M", "0", Color.BLACK, Color.WHITE);
    qrCodeView.setImageBitmap(bitmap);
  }

  /**
   * super is never called, so back does nothing unless the "authority" preference is true, in
   * which case the screen just finishes.
   */
  @Override public void onBackPressed() {
    LogUtils.d(logTag, "onBackPressed");
    boolean authority = PrefsHelper.getInstance().getBoolean("authority", false);
    // 已授权，点击返回可以退出，否则无法退出
    if (authority) {
      finish();
    }
  }

  /**
   * Redraws the status when the running screen receives a new launch intent.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogUtils.d(logTag, "onNewIntent");
    refreshState();
    updateStatus(false);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_device_auth);
    // Phones are locked to portrait.
    if (DeviceUtils.isPhone()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    LogUtils.d(logTag, "onCreate");
    titleView = findViewById(R.id.tv_title);
    titleView.setOnClickListener(view -> onTitleClick(view));
    statusView = findViewById(R.id.tv_status);
    qrCodeView = findViewById(R.id.iv_qrcode);

    cdkeyEdit = findViewById(R.id.tv_cdkey);
    cdkeyEdit.setOnFocusChangeListener((v, hasFocus) -> {
      onCdkeyFocusChange(v, hasFocus);
    });

    // Only onTextChanged does work here.
    cdkeyEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 检查特殊字符
        String str = cdkeyEdit.getText().toString();
        // setText below fires this watcher again, but the second pass sees text that is already
        // filtered, so equals holds and the loop stops. setSelection then puts the cursor back at
        // the end.
        String newStr = Util.stringFilter(str);
        if (!str.equals(newStr)) {
          cdkeyEdit.setText(newStr);
          cdkeyEdit.setSelection(newStr.length());
        }
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    final TextView tvModel = findViewById(R.id.tv_model);
    tvModel.setText(String.format("%s%s", getText(R.string.title_model).toString(), Build.MODEL));
    serialNumberView = findViewById(R.id.tv_sn);
    macAddressView = findViewById(R.id.tv_mac);

    networkButton = findViewById(R.id.btn_network);
    networkButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openWifi();
      }
    });
    verifyButton = findViewById(R.id.btn_verify);
    verifyButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty key only asks for a recheck and needs more than 3 s since the last click; a key
        // starts activation and needs more than 2 s. For example, a key submitted at t=0 and again
        // at t=1500 is rejected, and because lastRequestTime becomes 1500, the next attempt is
        // allowed only after t=3500.
        if (NetworkUtils.isNetworkAvailable(DeviceAuthActivity.this)) {
          String cdkey = cdkeyEdit.getText().toString().trim();
          if (TextUtils.isEmpty(cdkey)) {
            if (System.currentTimeMillis() - lastRequestTime > 3000) {
              UpdateMngr.getInstance().checkUpdateSoon();
            } else {
              Logger.showMessage("请求太频繁，请稍等一下再试。");
            }
          } else {
            if (System.currentTimeMillis() - lastRequestTime > 2000) {
              activateInBackground(cdkeyEdit.getText().toString());
            } else {
              Logger.showMessage("请求太频繁，请稍等一下再试。");
            }
          }
          lastRequestTime = System.currentTimeMillis();
        } else {
          Logger.showMessageRes(R.string.tips_connect_net);
        }
      }
    });
    versionView = findViewById(R.id.tv_version);
    versionView.setText(
        getText(R.string.version_code) + ApplicationUtils.getInstance().getVersionNamePackageName(
            getPackageName()));

    // Paired with the removals in onDestroy. The isRegistered guard is needed because EventBus
    // throws when the same subscriber registers twice.
    SystemEventReceiver.listenerHub.addListener(wifiEventHandler);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    refreshState();

    // A check starts here only if none has set the flag yet.
    if (UpdateMngr.checkFlag == UpdateMngr.FLAG_UNSET) {
      UpdateMngr.getInstance().checkUpdateSoon();
    }
  }

  /**
   * Undoes both registrations from onCreate and hides the overlay.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    LogUtils.d(logTag, "onDestroy");
    SystemEventReceiver.listenerHub.removeListener(wifiEventHandler);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    OverlayHelper.hide();
  }

  @Override protected void onResume() {
    super.onResume();
    LogUtils.d(logTag, "onResume");
    // May finish the screen right away if the flag is already normal.
    updateStatus(false);
    verifyButton.setEnabled(true);

    // The navigation bar is hidden only when the DeviceFlags pair is not fully on and the MDM is
    // not launched; onPause reverses this under the same conditions unless the device is in safe
    // mode.
    if ((!DeviceFlags.enabled || !DeviceFlags.isActive()) && !SystemHelper.isMdmLaunched(
        this)) {
      P4buApplication.iMdmManager.setNavigationBarVisible(false);
    }
    LifecycleManager.getInstance().resume(new LifecycleManager.Callback() {
      @Override public void onRetry() {
        // The retry path rechecks only when a network is available.
        if (NetworkUtils.isNetworkAvailable(DeviceAuthActivity.this)) {
          UpdateMngr.getInstance().checkUpdateSoon();
        } else {
          Logger.showMessageRes(R.string.tips_connect_net);
        }
      }
    });
    ActivityHelper.apply(this, false);
  }

  @Override protected void onPause() {
    super.onPause();
    if (!DeviceFlags.enabled || !DeviceFlags.isActive()) {
      if (!SystemHelper.isMdmLaunched(this)) {
        if(!SystemHelper.isSafeMode()) {
          // Back and navigation are shown while home and recent stay hidden, the same key set used
          // by openAdmin and openWifi.
          P4buApplication.iMdmManager.setNavigationBarVisible(true);
          P4buApplication.iMdmManager.setBackKeyVisible(true);
          P4buApplication.iMdmManager.setHomeKeyVisible(false);
          P4buApplication.iMdmManager.setRecentKeyVisible(false);
        }
      }
    }
    LifecycleManager.getInstance().pause();
  }


  /**
   * Runs on the main thread for both the begin and end states.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void subscribeSubmitDeviceAuthEvent(
      DeviceAuthEvent deviceAuthEvent) {
    updateStatus(deviceAuthEvent.getReqState() == DeviceAuthEvent.REQ_BEGIN);
  }

  /**
   * Reached by a triple tap on the title. It starts the admin page in a new task, frees the back
   * key and navigation bar, and schedules a recheck after 60000 ms (one minute).
   */
  public void openAdmin() {
    LogUtils.d(logTag, "openAdmin");
    Intent intent = new Intent(this, AdminActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);

    P4buApplication.iMdmManager.setNavigationBarVisible(true);
    P4buApplication.iMdmManager.setBackKeyVisible(true);
    P4buApplication.iMdmManager.setHomeKeyVisible(false);
    P4buApplication.iMdmManager.setRecentKeyVisible(false);
    UpdateMngr.getInstance().checkUpdateDelayed(60000L);
  }

  /**
   * Tries three launches in turn: Wi-Fi settings in the system settings package, Wi-Fi settings
   * from any handler, then the general settings page. flag records success only for the first two,
   * so the log shows false even when the third launch opens.
   */
  public void openWifi() {
    LogUtils.d(logTag, "openWifi");
    boolean flag = false;
    try {
      Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
      intent.setPackage("com.android.settings");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
      P4buApplication.context.startActivity(intent);
      flag = true;
    } catch (Exception e) {
      LogUtils.e(logTag, "Exception e", e);
    }

    if (!flag) {
      try {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        P4buApplication.context.startActivity(intent);
        flag = true;
      } catch (Exception e) {
        LogUtils.e(logTag, "Exception e1", e);
      }
    }
    if (!flag) {
      try {
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setPackage("com.android.settings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception ex) {
        Logger.showMessage(ex.getLocalizedMessage());
      }
    }
    // Keys are freed so the user can leave the settings page, unless both DeviceFlags checks are
    // on.
    if (!DeviceFlags.enabled || !DeviceFlags.isActive()) {
      P4buApplication.iMdmManager.setNavigationBarVisible(true);
      P4buApplication.iMdmManager.setBackKeyVisible(true);
      P4buApplication.iMdmManager.setHomeKeyVisible(false);
      P4buApplication.iMdmManager.setRecentKeyVisible(false);
    }
    LogUtils.d(logTag, "openWifi openSuccess=" + flag);
    // Whatever was opened, a recheck follows one minute later.
    UpdateMngr.getInstance().checkUpdateDelayed(60000L);
  }

  /**
   * Reads the Wi-Fi state on the calling thread and moves view updates to the UI thread. It acts
   * only when a network is available and the supplicant state is COMPLETED, in which case the MAC
   * may have changed, so the MAC line and QR code are redrawn before authority is rechecked.
   */
  IEventHandler<Tuple2<Context, Intent>, Throwable> wifiEventHandler =
      new IEventHandler<Tuple2<Context, Intent>, Throwable>() {
        @Override public boolean handleEvent(Tuple2<Context, Intent> msg) {
          if (NetworkUtils.isNetworkAvailable(DeviceAuthActivity.this)) {
            WifiManager wifiManager = (WifiManager) P4buApplication.context.getSystemService(
                Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            runOnUiThread(new Runnable() {
              @Override public void run() {
                if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                  macAddressView.setText(String.format("%s%s",
                      getText(R.string.title_mac_address).toString(),
                      P4buApplication.iMdmManager.getMacAddress()));
                  updateQrCode();
                  checkAuthority(P4buApplication.context);
                }
              }
            });
          }
          return false;
        }
      };

  /**
   * 检查鉴权状态
   */
  public static void checkAuthority(Context context) {
    // An overdue or disabled flag, with both DeviceFlags checks on and the MDM not launched, makes
    // the device leave MDM. Otherwise, if the app manager is not ready and auth is not bypassed,
    // the auth screen is shown; in every other case nothing is launched.
    LogUtils.d(logTag, "start mCheckFlag = " + UpdateMngr.checkFlag);
    ProcessHelper.clear();
    if ((UpdateMngr.checkFlag == UpdateMngr.FLAG_OVERDUE
        || UpdateMngr.checkFlag == UpdateMngr.FLAG_DISABLED) && DeviceFlags.enabled
        && DeviceFlags.isActive() && !SystemHelper.isMdmLaunched(P4buApplication.context)) {
      P4buApplication.iMdmManager.exitMdm();
    } else if (!AppManagerHelper.isReady() && !SystemHelper.isAuthBypassed(context)) {
      startDeviceAuthActivity(context);
    }
  }

  /**
   * 启动授权/激活Activity
   */
  public static void startDeviceAuthActivity(Context context) {
    // The overlay is hidden first. NEW_TASK lets a non-activity context start the screen, and a
    // launch failure is only logged.
    OverlayHelper.hide();
    try {
      Intent intent = new Intent(context, DeviceAuthActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      context.startActivity(intent);
      LogUtils.d(logTag, "startActivity DeviceAuthActivity success.");
    } catch (Exception e) {
      LogUtils.e(logTag, "startActivity DeviceAuthActivity Exception", e);
    }
  }
}
