package com.briteto.p4bu;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.ReqDeviceAdminActivity;
import com.briteto.p4bu.ii.activities.RequestPermissionActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.permissionguidance.activity.OpenAccessActivity;
import com.briteto.p4bu.permissionguidance.activity.SetPermissionActivity;
import com.briteto.p4bu.permissionguidance.bean.PermissionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 12, 14, 15: the permission screens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    private static final String SERVICE = "com.briteto.p4bu/com.briteto.p4bu.ii.services.MyAccessibilityService";

    @Test
    public void deviceAdminIsAskedForAndTheResultRecorded() {
        PrefsHelper.getInstance().putBoolean("exit_mdm", true);
        P4buApplication.settings().defaultLauncher = "com.example.home";
        ActivityController<ReqDeviceAdminActivity> c = Robolectric.buildActivity(ReqDeviceAdminActivity.class).setup();
        Intent asked = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("", P4buApplication.settings().defaultLauncher);
        assertFalse(PrefsHelper.getInstance().getBoolean("exit_mdm", true));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void grantedStoragePermissionIsRecordedAndTheScreenCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RequestPermissionActivity.Companion.start(RuntimeEnvironment.getApplication(), 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, started).setup().get();
        assertTrue(PrefsHelper.getInstance().getBoolean("storage_granted", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPermissionTypesAskNothingAndBackCloses() {
        Intent intent = new Intent().putExtra("permission_type", 1);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(PrefsHelper.getInstance().getBoolean("storage_granted", false));
    }

    @Test
    public void accessibilityPromptOpensSettingsThenTheGuide() {
        OpenAccessActivity activity = Robolectric.buildActivity(OpenAccessActivity.class).setup().get();
        activity.findViewById(R.id.bt_to_open).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        ActivityController<OpenAccessActivity> c = Robolectric.buildActivity(OpenAccessActivity.class).setup();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void guidanceListsEachPermissionWithItsStateAndATapRequestsIt() {
        SetPermissionActivity activity = Robolectric.buildActivity(SetPermissionActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.permission_list);
        assertEquals(PermissionBean.values().length, list.getChildCount());
        int admin = java.util.Arrays.asList(PermissionBean.values()).indexOf(PermissionBean.device_admin);
        android.view.View row = list.getChildAt(admin);
        assertEquals(PermissionBean.device_admin.label(), ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("去开启", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next.getAction());
    }

    @Test
    public void openStatesFollowSettingsPrefsAndRuntimePermissions() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertFalse(PermissionBean.auto_start.checkOpenState(context));
        com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil.getInstance().setAutoStartFlag(context, true);
        assertTrue(PermissionBean.auto_start.checkOpenState(context));

        assertFalse(PermissionBean.common_permission_install.checkOpenState(context));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        assertTrue(PermissionBean.common_permission_install.checkOpenState(context));

        assertFalse(PermissionBean.common_permission_isAccessibility.checkOpenState(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(PermissionBean.common_permission_isAccessibility.checkOpenState(context));
    }
}
