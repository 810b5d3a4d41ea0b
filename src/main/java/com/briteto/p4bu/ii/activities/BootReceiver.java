/*
 * Responds to boot completion and to replacement of this app's package, unless the
 * "device_relieve_mdm" preference is set. In those cases it records a PowerOn use log and starts
 * DataService, and after a boot it also opens SimpleSettingsActivity.
 */
package com.briteto.p4bu.ii.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.services.DataService;
import com.briteto.p4bu.log.uselog.UseLogUtils;
import com.briteto.p4bu.log.uselog.DeviceUseType;
import com.briteto.p4bu.setting.activity.SimpleSettingsActivity;

import config.AppConfig;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d("P4buBootReceiver", "onReceive action=" + action);
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            // Both actions share one block, and the boot-only steps are gated by the equals checks
            // inside it.
            case Intent.ACTION_MY_PACKAGE_REPLACED: {
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    // The boot state is reset before the preference check, so it happens on every
                    // boot even when the method returns early.
                    AppConfig.setBootState(false);
                }
                // When this flag is true, nothing is logged or started for either action.
                if (PrefsHelper.getInstance()
                        .getBoolean("device_relieve_mdm", false)) {
                    LogUtils.d("P4buBootReceiver", "home收到广播 但是解除管控的 ");
                    return;
                }
                UseLogUtils
                        .record(DeviceUseType.PowerOn);
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    SimpleSettingsActivity.start(
                            context, false);
                }
                DataService.start();
                break;
            }
            default:
                break;
        }
    }
}
