/*
 * Shows device and app details on an about screen. onCreate binds the views first, then builds
 * each label string, then puts the strings into the views. The text fields carry the data from
 * loadDeviceInfo to showDeviceInfo, so showing before loading would display empty text. When
 * DeviceFlags.useFixedDeviceInfo is set, the model and memory values are fixed strings instead of
 * queried ones. The software and Android versions are queried either way. Turning the screen to
 * landscape closes it.
 */
package com.briteto.p4bu.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.DeviceFlags;

import utils.AppManagerHelper;

public class AboutActivity extends Activity {
    private Context context;
    /**
     * The fields start as empty strings, so showDeviceInfo never sets null text even if loading is
     * skipped.
     */
    String phoneModelText = "";
    String runningMemoryText = "";
    String phoneMemoryText = "";
    String softVersionText = "";
    String androidVersionText = "";
    private TextView phoneModelView;
    private TextView runningMemoryView;
    private TextView phoneMemoryView;
    private TextView softVersionView;
    private TextView androidVersionView;
    private RelativeLayout backLayout;
    private ImageView backIcon;

    private void loadDeviceInfo() {
        // Example: with the flag set, the model line is the phone_model string, four spaces, then
        // Example Tablet X1.
        if (!DeviceFlags.useFixedDeviceInfo) {
            phoneModelText = getString(R.string.phone_model) + "    " + AppManagerHelper.getInstance().getPhoneModel();
            runningMemoryText = getString(R.string.runing_memory) + "    " + AppManagerHelper.getInstance().getRunningMemory(context);
            phoneMemoryText = getString(R.string.phone_memory) + "    " + AppManagerHelper.getInstance().getPhoneMemory();
        } else {
            phoneModelText = getString(R.string.phone_model) + "    " + "Example Tablet X1";
            runningMemoryText = getString(R.string.runing_memory) + "     " + "4G";
            phoneMemoryText = getString(R.string.phone_memory) + "    " + "128G";
        }
        // Version lines are built outside the branch, so they are queried whichever way the flag
        // is set.
        softVersionText = getString(R.string.soft_version) + "    " + AppManagerHelper.getInstance().getSoftVersion(context);
        androidVersionText = getString(R.string.android_version) + "    " + AppManagerHelper.getInstance().getAndroidVersion();
    }

    private void bindViews() {
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backLayout = findViewById(R.id.rl_back);
        // The surrounding layout closes the screen too, which gives a larger tap target than the
        // icon alone.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneModelView = findViewById(R.id.tv_phone_model);
        runningMemoryView = findViewById(R.id.tv_runing_memory);
        phoneMemoryView = findViewById(R.id.tv_phone_memory);
        softVersionView = findViewById(R.id.tv_soft_version);
        androidVersionView = findViewById(R.id.tv_android_version);
    }

    private void showDeviceInfo() {
        phoneModelView.setText(phoneModelText);
        runningMemoryView.setText(runningMemoryText);
        phoneMemoryView.setText(phoneMemoryText);
        softVersionView.setText(softVersionText);
        androidVersionView.setText(androidVersionText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        context = getApplicationContext();

        bindViews();
        loadDeviceInfo();
        showDeviceInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 屏幕切换为横屏，就直接关掉页面
        super.onConfigurationChanged(newConfig);
        // Any other orientation change leaves the screen open and keeps its text.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }
}
