/*
 * Puts a password in front of the system Settings app. onCreate binds the views and then asks
 * SettingsModel for the parent password, which a callback stores in parentPassword. Until the
 * callback sets it, that field is empty, so only the master password can match. On a match,
 * AppControlManager is told that settings are allowed, Settings opens and this screen closes.
 * Otherwise the input is cleared and an error message is shown. The screen also closes when it
 * stops or turns to landscape.
 */
package com.briteto.p4bu.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import appcontrol.AppControlManager;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.setting.model.SettingsModel;

import callback.ResultCallback;

import message.Logger;

public class AdvanceSettingActivity extends Activity {
    private Context context;
    String password = "";
    int status = -1;
    private String parentPassword = "";
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private EditText passwordInput;
    private Button sureButton;

    private void loadParentPassword() {
        SettingsModel.getInstance().getPassword(new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                LogUtils.d("P4buAdvanceSetting", "hasPassword="+!TextUtils.isEmpty(data));
                // The field is overwritten each time the callback delivers, and a click compares
                // against the latest value.
                parentPassword = data;
            }
        });
    }

    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        passwordInput = findViewById(R.id.et_password);
        sureButton = findViewById(R.id.bt_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = passwordInput.getText().toString();
                LogUtils.d("P4buAdvanceSetting", "hasParentPassword="+!TextUtils.isEmpty(parentPassword)+",hasPassword="+
                        !TextUtils.isEmpty(password));
                // && binds tighter than ||, so this passes when the input is non-empty and either
                // equals a non-empty parent password or equals the stored master_password.
                // Example: with a parent password of 1234, typing 1234 passes the first part.
                // Empty input fails both parts.
                if (!TextUtils.isEmpty(password) &&
                        !TextUtils.isEmpty(parentPassword) &&
                        password.equals(parentPassword)
                // The master password is a setting, none unless one is set.
                || !TextUtils.isEmpty(password) && password.equals(PrefsHelper.getInstance().getString("master_password", ""))) {
                    LogUtils.v("P4buAdvanceSetting", "准备跳转 系统设置");
                    // The allowed flag is raised before Settings is started, and this screen
                    // finishes right after.
                    AppControlManager.getInstance().setSettingsAllowed(true);
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    finish();
                } else {
                    // Clearing the field makes the user retype the whole password after a
                    // mismatch.
                    passwordInput.setText("");
                    Logger.showMessage("密码错误，请重新输入");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_setting);

        context = getApplicationContext();

        initViews();
        loadParentPassword();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // 屏幕切换为横屏，就直接关掉页面
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving this screen for any reason requires entering the
        // password again next time.
        finish();
    }
}
