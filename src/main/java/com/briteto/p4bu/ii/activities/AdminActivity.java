/*
 * Admin screen that unlocks device-management controls only after a challenge-response check.
 * onCreate binds every view, routes all button clicks to onClick and calls refreshDeviceInfo. That
 * method fills in the device details, issues a fresh challenge through newChallenge and shows only
 * the verify panel. Typing the right response into the code field makes validateResponse swap in
 * the operation panel, whose buttons call iMdmManager, PrefsHelper, AppConfig and the DNS
 * managers. The activity registers with EventBus for its lifetime and closes its task when a
 * RecentAppsEvent arrives.
 */
package com.briteto.p4bu.ii.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.DeviceFlags;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent;
import com.briteto.p4bu.ii.lib.utils.DeviceOwnerUtils;
import com.briteto.p4bu.ii.lib.utils.DeviceUtils;
import com.briteto.p4bu.ii.lib.utils.EventBusUtils;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.DnsCache;
import com.briteto.p4bu.ii.managers.NetworkMngr;
import com.briteto.p4bu.ii.managers.UpdateMngr;
import com.briteto.p4bu.netcontroller.Util;
import com.briteto.p4bu.setting.activity.SimpleSettingsActivity;

import config.AppConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import message.Logger;

public class AdminActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "P4buAdminActivity";
    private LinearLayout verifyLayout;
    private TextView versionInfoText;
    /**
     * Set only by validateResponse, from the result of the last verify attempt.
     */
    private boolean validated = false;
    private TextView requestCodeText;
    private EditText codeEdit;
    private EditText dnsEdit;
    private Button verifyButton;
    private Button updateButton;

    private TextView modelText;
    private TextView serialNumberText;
    private TextView androidIdText;
    private TextView macAddressText;
    private TextView channelText;
    private TextView realChannelText;
    private TextView deviceStatusText;
    private TextView cardNoText;
    private TextView networkStatusText;
    private TextView toClassText;

    private LinearLayout operationLayout;
    private Button enableAdbButton;
    private Button disableAdbButton;
    private Button enableUsbButton;
    private Button disableUsbButton;
    private Button factoryResetButton;
    private Button settingsButton;
    private Button clearOwnerButton;
    private Button removeForceActivateButton;
    private Button setBrightnessButton;
    private Button setVolumButton;
    private Button simpleSettingsButton;
    private Button dnsButton;
    private Button sysDnsButton;
    private Button changeHttpHostButton;
    private Button cleanSsidButton;
    private Button intranetConfigButton;

    private EditText intranetConfigEdit;

    /**
     * Time of the last update request, in milliseconds.
     */
    private long lastUpdateTime = 0;

    /**
     * Set by newChallenge and read by validateResponse, so each refresh replaces it and a response
     * worked out for an earlier challenge stops matching.
     */
    private String lastChallenge;

    // The expected response is the short code of the challenge followed by the native salt.
    private String computeResponse(String challenge) {
        // Salt goes after the challenge here but before the timestamp in newChallenge, so the
        // response is a different hash from the challenge itself.
        return toShortCode(challenge + Util.jni_getSalt());
    }

    /**
     * Checks for an update unless the previous request was less than five seconds ago.
     */
    private void handleUpdate() {
        LogUtils.d(TAG, "handleUpdate");
        realChannelText.setText(" : " + DeviceFlags.getRealChannel());
        // The timestamp is written even when the check is skipped, so repeated taps keep pushing
        // the window forward: a tap at 0 ms checks, one at 3000 ms is skipped and sets the time to
        // 3000, and one at 7000 ms is skipped too, since 4000 is not over 5000.
        if (System.currentTimeMillis() - lastUpdateTime > 5000) {
            UpdateMngr.getInstance().checkUpdateByUser();
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    private void refreshDeviceInfo() {
        modelText.setText(DeviceUtils.getModel());
        intranetConfigEdit.setText(AppConfig.getIntranetUrl());
        serialNumberText.setText(P4buApplication.iMdmManager.getSerialNumber());
        androidIdText.setText(DeviceUtils.getAndroidID());
        macAddressText.setText(P4buApplication.iMdmManager.getMacAddress());
        channelText.setText("：GENERAL");
        realChannelText.setText("：" + DeviceFlags.getRealChannel());
        // The "authority" preference picks the enabled or disabled label and defaults to disabled
        // when it is absent.
        if (PrefsHelper.getInstance().getBoolean("authority", false)) {
            deviceStatusText.setText("：" + getText(R.string.status_enable));
        } else {
            deviceStatusText.setText("：" + getText(R.string.status_disable));
        }
        // The card number comes from the database index when db and its index both exist,
        // otherwise from UpdateMngr with an "UP:" prefix.
        if (P4buApplication.db != null && P4buApplication.db.getIndex() != null) {
            cardNoText.setText("：" + P4buApplication.db.getIndex().CardNo);
        } else {
            cardNoText.setText("：UP:" + UpdateMngr.getUpdateCardNo());
        }
        if (DeviceFlags.isTestServer()) {
            networkStatusText.setText("：" + getText(R.string.status_test));
        } else {
            networkStatusText.setText("：" + getText(R.string.status_online));
        }
        // Shows the raw true/false result of the device-owner check.
        toClassText.setText("：" + DeviceOwnerUtils.isDeviceOwner());
        versionInfoText.setText(getVersionInfo());
        // Every refresh issues a new challenge and hides the operation panel, so the controls need
        // a new verification each time.
        requestCodeText.setText(newChallenge());
        verifyLayout.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * Hashes the input with MD5, maps the hex letters a-f to the digits 1-6 and keeps the
     * first six characters.
     */
    public String toShortCode(String code) {
        // The mapping only turns the hash into digits if Util.md5 returns lowercase hex.
        code = com.briteto.p4bu.ii.lib.utils.Util.md5(code);
        code = code.replace('a', '1').replace('b', '2')
                .replace('c', '3').replace('d', '4')
                .replace('e', '5').replace('f', '6');
        // Keeps six characters, so a hash starting "3fa0c1" would give "361031". Input shorter
        // than six characters would make substring throw.
        return code.substring(0, 6);
    }

    public String newChallenge() {
        // Salt plus the current millisecond time, so calls made in different milliseconds give
        // different challenges.
        lastChallenge = toShortCode(Util.jni_getSalt() + System.currentTimeMillis());
        return lastChallenge;
    }

    public String getVersionInfo() {
        PackageManager pm = getPackageManager();
        try {
            // Flags 0 asks for no extra package details; only name, version code and version name
            // are used.
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            return info.packageName + "-" + info.versionCode + "-"
                    + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is shown when the package cannot be found.
            return "";
        }
    }

    public boolean validateResponse(String response) {
        LogUtils.v(TAG, "validateResponse lastChallenge=" + lastChallenge);
        // computeResponse always returns a string, so a null or mismatched response gives false
        // instead of throwing.
        validated = computeResponse(lastChallenge).equals(response);
        // A failed attempt leaves both panels as they were, and the challenge stays the same so
        // the user can try again.
        if (validated) {
            operationLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
        }
        LogUtils.v(TAG, "validateResponse isValidated=" + validated);
        return validated;

    }

    @Override
    public void onClick(View v) {
        // One listener serves every button, dispatching on the clicked view's id; unknown ids fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_verify:
                // The toast appears only on mismatch; a match has already swapped the panels
                // inside validateResponse.
                if (!validateResponse(codeEdit.getText().toString())) {
                    Logger.showText("验证失败!");
                }
                break;
            case R.id.btn_update:
                handleUpdate();
                break;
            case R.id.btn_enable_adb:
                P4buApplication.iMdmManager.setUsbDebugEnable(true);
                break;
            case R.id.btn_disable_adb:
                P4buApplication.iMdmManager.setUsbDebugEnable(false);
                break;
            case R.id.btn_enable_usb:
                P4buApplication.iMdmManager.setUsbTransferEnable(true);
                break;
            case R.id.btn_disable_usb:
                P4buApplication.iMdmManager.setUsbTransferEnable(false);
                break;
            case R.id.btn_factory_reset:
                // Called directly, with no confirmation step in this class.
                P4buApplication.iMdmManager.factoryReset();
                break;
            case R.id.btn_settings:
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setPackage("com.android.settings");
                    // NEW_TASK launches Settings in its own task. Any failure, such as no matching
                    // activity, is caught and its message is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.showText(e.getLocalizedMessage());
                }
                break;
            case R.id.btn_clear_owner:
                // Clearing is tried only when the app is device owner; otherwise only the failure
                // message is shown.
                if (DeviceOwnerUtils.isDeviceOwner()) {
                    DeviceOwnerUtils.clearDeviceOwnerApp();
                    Logger.showText(R.string.success_clear_owner);
                } else {
                    Logger.showText(R.string.failed_clear_owner);
                }
                break;
            case R.id.btn_remove_force_activate:
                P4buApplication.iMdmManager.exitMdm();
                break;
            case R.id.btn_set_brightness:
                // Both commands pass an empty value and differ only by key.
                P4buApplication.iMdmManager.putRemoteString("setBrightness","");
                break;
            case R.id.btn_set_volum:
                P4buApplication.iMdmManager.putRemoteString("setVolum","");
                break;
            case R.id.btn_simple_settings:
                SimpleSettingsActivity.start(this, false);
                break;
            case R.id.btn_dns:
                // lastClickTime is static and shared by both DNS buttons, and a rejected click
                // also resets it, so each tap inside ten seconds restarts the wait. A tap at 0 s
                // succeeds, a tap at 8 s is refused and restarts the wait, and a tap at 15 s is
                // refused because only 7 s have passed.
                if (System.currentTimeMillis() - lastClickTime < 10 * 1000) {
                    Logger.showText(getString(R.string.request_qrcode_freq));
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                String dns = dnsEdit.getText().toString();
                // Exactly two comma-separated parts are required: "x,y" passes while "x" and
                // "x,y,z" fail. split drops trailing empties, so "x," gives one part and fails,
                // but ",y" gives two and passes.
                if (!TextUtils.isEmpty(dns) && dns.split(",").length == 2) {
                    // onCreate and the system-DNS button use the same key, and onCreate treats an
                    // empty value as no custom DNS.
                    PrefsHelper.getInstance().putString("KEY_SETTINT_DNS_20230324", dns);
                    // The cached value is emptied before NetworkMngr.onDnsChanged is told of the
                    // change.
                    DnsCache.cachedValue = "";
                    NetworkMngr.onDnsChanged();
                    Logger.showText(dns);
                    // Black text marks a saved custom DNS and white marks none, the same rule
                    // onCreate applies at start.
                    dnsEdit.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    Logger.showText("参数错误");
                }
                break;
            case R.id.btn_sys_dns:
                if (System.currentTimeMillis() - lastClickTime < 10 * 1000) {
                    Logger.showText(getString(R.string.request_qrcode_freq));
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The toast shows the first two system entries joined by a comma, for example
                // "x,y"; it is one entry with no comma if only one exists, or empty if none do.
                List<String> list = Util.getDefaultDNS(this);
                String systemDns = list.size() > 0 ? list.get(0) : "";
                if (list.size() > 1) {
                    systemDns += "," + list.get(1);
                }
                // An empty string clears the custom DNS, so the edit field turns white to match
                // onCreate's reading of an empty value.
                PrefsHelper.getInstance().putString("KEY_SETTINT_DNS_20230324", "");
                Logger.showText(systemDns);
                DnsCache.cachedValue = "";
                NetworkMngr.onDnsChanged();
                dnsEdit.setTextColor(getResources().getColor(R.color.text_white));
                break;
            case R.id.btn_change_httphost:
                // Stores the opposite of the current isTestServer() result; the current session's
                // label and flag are not changed here.
                if (DeviceFlags.isTestServer()) {
                    PrefsHelper.getInstance().putBoolean("KEY_test_server", false);
                    Logger.showText("已切换到线网环境，重启后生效。");
                } else {
                    PrefsHelper.getInstance().putBoolean("KEY_test_server", true);
                    Logger.showText("已切换到测网环境，重启后生效。");
                }
                break;
            case R.id.btn_clean_ssid:
                // The trusted SSID is cleared first, and the value read back from AppConfig is
                // then sent to the trust list.
                AppConfig.setTrustedSsid("");
                P4buApplication.iMdmManager.addSsidToTrustList(AppConfig.getTrustedSsid());
                Logger.showText("完成。");
                break;
            case R.id.btn_intranetconfig:
                String hosturl = intranetConfigEdit.getText().toString();
                // Only text starting with "http" is saved, which also covers "https"; other input
                // is ignored with no message.
                if(hosturl.startsWith("http")){
                    AppConfig.setIntranetUrl(hosturl);
                    Logger.showText("完成，请检查更新。");
                }
                break;
          default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_admin);

        verifyLayout = findViewById(R.id.layout_verify);
        versionInfoText = findViewById(R.id.tv_version_info);
        requestCodeText = findViewById(R.id.tv_request_code);
        codeEdit = findViewById(R.id.et_code);
        dnsEdit = findViewById(R.id.et_dns);
        verifyButton = findViewById(R.id.btn_verify);
        updateButton = findViewById(R.id.btn_update);
        modelText = findViewById(R.id.model);
        serialNumberText = findViewById(R.id.serial_number);
        androidIdText = findViewById(R.id.tv_androidid);
        macAddressText = findViewById(R.id.mac_address);
        channelText = findViewById(R.id.channel);
        realChannelText = findViewById(R.id.realchannel);
        deviceStatusText = findViewById(R.id.device_status);
        cardNoText = findViewById(R.id.device_cardno);
        networkStatusText = findViewById(R.id.network_status);
        toClassText = findViewById(R.id.to_class);
        operationLayout = findViewById(R.id.layout_operation);
        enableAdbButton = findViewById(R.id.btn_enable_adb);
        disableAdbButton = findViewById(R.id.btn_disable_adb);
        enableUsbButton = findViewById(R.id.btn_enable_usb);
        disableUsbButton = findViewById(R.id.btn_disable_usb);
        factoryResetButton = findViewById(R.id.btn_factory_reset);
        settingsButton = findViewById(R.id.btn_settings);
        clearOwnerButton = findViewById(R.id.btn_clear_owner);
        removeForceActivateButton = findViewById(R.id.btn_remove_force_activate);
        setBrightnessButton = findViewById(R.id.btn_set_brightness);
        setVolumButton = findViewById(R.id.btn_set_volum);
        simpleSettingsButton = findViewById(R.id.btn_simple_settings);
        dnsButton = findViewById(R.id.btn_dns);
        sysDnsButton = findViewById(R.id.btn_sys_dns);
        changeHttpHostButton = findViewById(R.id.btn_change_httphost);
        cleanSsidButton = findViewById(R.id.btn_clean_ssid);
        intranetConfigEdit = findViewById(R.id.et_intranetconfig);
        intranetConfigButton = findViewById(R.id.btn_intranetconfig);
        // A stored custom DNS is preloaded into the field in black; with none stored the field
        // stays as laid out, with white text.
        if (TextUtils.isEmpty(PrefsHelper.getInstance().getString("KEY_SETTINT_DNS_20230324", ""))) {
            dnsEdit.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            dnsEdit.setTextColor(getResources().getColor(R.color.text_black));
            dnsEdit.setText(PrefsHelper.getInstance().getString("KEY_SETTINT_DNS_20230324", ""));
        }
        verifyButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        enableAdbButton.setOnClickListener(this);
        disableAdbButton.setOnClickListener(this);
        enableUsbButton.setOnClickListener(this);
        disableUsbButton.setOnClickListener(this);
        factoryResetButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        clearOwnerButton.setOnClickListener(this);
        removeForceActivateButton.setOnClickListener(this);
        setBrightnessButton.setOnClickListener(this);
        setVolumButton.setOnClickListener(this);
        simpleSettingsButton.setOnClickListener(this);
        dnsButton.setOnClickListener(this);
        sysDnsButton.setOnClickListener(this);
        changeHttpHostButton.setOnClickListener(this);
        cleanSsidButton.setOnClickListener(this);
        intranetConfigButton.setOnClickListener(this);
        // These four buttons keep their click listeners but start disabled, so onClick never gets
        // their ids unless something enables them.
        enableAdbButton.setEnabled(false);
        disableAdbButton.setEnabled(false);
        enableUsbButton.setEnabled(false);
        disableUsbButton.setEnabled(false);
        clearOwnerButton.setVisibility(View.GONE);
        removeForceActivateButton.setVisibility(View.VISIBLE);

        // Must run after every findViewById above, because it writes to those views and sets the
        // initial challenge.
        refreshDeviceInfo();
        // Registration here is paired with unregister in onDestroy, so events are received only
        // while the activity exists.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Static, so the DNS throttle carries over between instances of this activity within the same
     * process.
     */
    private static long lastClickTime = 0;

    /**
     * Delivered on the main thread. Any RecentAppsEvent finishes the activity and removes its task
     * from recents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSubmitRecentAppsEvent(RecentAppsEvent event) {
        finishAndRemoveTask();
    }

}
