/*
 * Robolectric tests that drive the permission screens through their lifecycle and check what they
 * start, show and store. Each test first seeds either the shadowed system (runtime grants, secure
 * settings, app ops, device policy, package manager) or the app's preferences, and then builds an
 * activity. It then reads the intents the activity started, the labels in its permission list and
 * the preference values left behind. A check made after a change uses a new activity or a pause
 * and resume, because the screens read state when they are created or resumed. The SERVICE
 * constant and setSpecialPermissions let several tests turn on the same accessibility service and
 * special access in the same way.
 */
package com.briteto.p4bu;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.ReqDeviceAdminActivity;
import com.briteto.p4bu.ii.activities.RequestPermissionActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.permissionguidance.activity.OpenAccessActivity;
import com.briteto.p4bu.permissionguidance.activity.SetPermissionActivity;
import com.briteto.p4bu.ii.receivers.AdminReceiver;
import com.briteto.p4bu.permissionguidance.bean.PermissionBean;
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import helper.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 12, 14, 15: the permission screens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    /**
     * The flattened package/class form used for entries of ENABLED_ACCESSIBILITY_SERVICES. Tests
     * write it there together with ACCESSIBILITY_ENABLED=1 to make the app's service count as on.
     */
    private static final String SERVICE = "com.briteto.p4bu/com.briteto.p4bu.ii.services.MyAccessibilityService";

    @Test
    public void deviceAdminIsAskedForAndTheResultRecorded() {
        // Seeds a true flag and a non-empty launcher, so the asserts below can see the OK result
        // clear both.
        PrefsHelper.getInstance().putBoolean("exit_mdm", true);
        P4buApplication.settings().defaultLauncher = "com.example.home";
        ActivityController<ReqDeviceAdminActivity> c = Robolectric.buildActivity(ReqDeviceAdminActivity.class).setup();
        // The activity asks for admin during setup, so the request is already recorded and is read
        // here without any click.
        Intent asked = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
        // Feeds RESULT_OK back through onActivityResult, which is where the prefs are written and
        // the screen finishes.
        shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("", P4buApplication.settings().defaultLauncher);
        // The default is true, so this passes only if the key was really written as false, not
        // merely left missing.
        assertFalse(PrefsHelper.getInstance().getBoolean("exit_mdm", true));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void grantedStoragePermissionIsRecordedAndTheScreenCloses() {
        // Granting both storage permissions up front means no system dialog is involved. The
        // activity can record the grant and close during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Type 2 selects storage. The intent that start() fires is captured and used to build the
        // activity, so the extras it sets are the ones read.
        RequestPermissionActivity.Companion.start(RuntimeEnvironment.getApplication(), 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, started).setup().get();
        assertTrue(PrefsHelper.getInstance().getBoolean("storage_granted", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPermissionTypesAskNothingAndBackCloses() {
        // Type 1 goes in under the same extra key that start() uses. This screen neither requests
        // anything nor closes on its own.
        Intent intent = new Intent().putExtra("permission_type", 1);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // With the default false, this also shows that type 1 never stored a grant.
        assertFalse(PrefsHelper.getInstance().getBoolean("storage_granted", false));
    }

    @Test
    public void accessibilityPromptOpensSettingsThenTheGuide() {
        OpenAccessActivity activity = Robolectric.buildActivity(OpenAccessActivity.class).setup().get();
        // Tapping the button only opens the system accessibility page. This activity stays as it
        // is.
        activity.findViewById(R.id.bt_to_open).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());

        // Both the service list and the master flag are written, because the service counts as
        // enabled only when both are set.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // A fresh activity checks the state during setup and finishes at once when the service is
        // already on.
        ActivityController<OpenAccessActivity> c = Robolectric.buildActivity(OpenAccessActivity.class).setup();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void guidanceListsEachPermissionWithItsStateAndATapRequestsIt() {
        SetPermissionActivity activity = Robolectric.buildActivity(SetPermissionActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.permission_list);
        // One row per PermissionBean. Rows are added in enum order, so a row's index equals its
        // constant's ordinal.
        assertEquals(PermissionBean.values().length, list.getChildCount());
        int admin = java.util.Arrays.asList(PermissionBean.values()).indexOf(PermissionBean.device_admin);
        android.view.View row = list.getChildAt(admin);
        assertEquals(PermissionBean.device_admin.label(), ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
        // A fresh environment has no active admin, so the row shows the off label, the same one
        // seen later before special access is granted.
        assertEquals("去开启", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        row.performClick();
        // A tap on the admin row opens the system add-admin request for a result, the same request
        // that ReqDeviceAdminActivity makes.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next.getAction());
    }

    @Test
    public void openStatesFollowSettingsPrefsAndRuntimePermissions() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Auto start has no system setting. It follows a flag stored by PermissionGuidanceUtil,
        // which is unset in a fresh run.
        assertFalse(PermissionBean.auto_start.checkOpenState(context));
        com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil.getInstance().setAutoStartFlag(context, true);
        assertTrue(PermissionBean.auto_start.checkOpenState(context));

        // The accessibility state is read from Settings.Secure each time, so writing the two keys
        // is enough to flip it.
        assertFalse(PermissionBean.common_permission_isAccessibility.checkOpenState(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(PermissionBean.common_permission_isAccessibility.checkOpenState(context));
    }

    /**
     * Reads the state label of one row. It relies on the rows being in PermissionBean ordinal
     * order.
     */
    private static String state(SetPermissionActivity activity, PermissionBean permission) {
        LinearLayout list = activity.findViewById(R.id.permission_list);
        View row = list.getChildAt(permission.ordinal());
        return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    /**
     * What the settings pages leave behind for installing apps and usage access (a new device's
     * MODE_DEFAULT is set outright: Robolectric allows an op that nothing has set).
     */
    private static void setSpecialPermissions(Context context, boolean granted) {
        // Controls what canRequestPackageInstalls reports, which is the check behind the install
        // row.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(granted);
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        // On revoke no usage record is added. On grant one record for this package, with
        // timestamps 1 to 2, is added under INTERVAL_BEST.
        if (!granted) return;
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(context.getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(2).build());
    }

    @Test
    public void installAndUsageAccessAreAskedOnTheirSettingsPages() {
        setSpecialPermissions(RuntimeEnvironment.getApplication(), false);
        ActivityController<SetPermissionActivity> c = Robolectric.buildActivity(SetPermissionActivity.class).setup();
        SetPermissionActivity activity = c.get();
        LinearLayout list = activity.findViewById(R.id.permission_list);
        // Install and usage access have no runtime dialog. Each tap should start its settings page
        // for a result.
        list.getChildAt(PermissionBean.common_permission_install.ordinal()).performClick();
        // Drains the main looper so anything the click posted has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, page.getAction());
        // The unknown-sources page is opened for this package alone through a package: data URI.
        assertEquals("package:" + activity.getPackageName(), page.getDataString());
        list.getChildAt(PermissionBean.usage_permission.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Neither tap fell back to a runtime permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Pausing and resuming makes the screen re-read every state. Nothing was granted yet, so
        // both rows still show the off label.
        c.pause().resume();
        assertEquals("去开启", state(activity, PermissionBean.common_permission_install));
        assertEquals("去开启", state(activity, PermissionBean.usage_permission));
        setSpecialPermissions(activity, true);
        c.pause().resume();
        // After setSpecialPermissions(true) and another resume, both rows switch to the on label,
        // the one the test expects when access is granted.
        assertEquals("已开启", state(activity, PermissionBean.common_permission_install));
        assertEquals("已开启", state(activity, PermissionBean.usage_permission));
    }

    @Test
    public void guidanceRecordsWhetherEveryPermissionIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        setSpecialPermissions(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, SERVICE);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Notification access is read from this secure key. The value names a component of this
        // package.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", pkg + "/.Listener");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(pkg, true);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // A HOME resolve entry for this package lets the default-launcher check find the app as a
        // home activity.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = pkg;
        home.activityInfo.name = pkg + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // The remaining items are prefs-backed flags with no system setting, so each is turned on
        // through PermissionGuidanceUtil.
        PermissionGuidanceUtil guidance = PermissionGuidanceUtil.getInstance();
        guidance.setAutoStartFlag(app, true);
        guidance.setRecentAppsManagerLock(app, true);
        guidance.setBackgroundPopupEnable(app, true);
        guidance.setFloatViewPermissionFlag(app, true);
        guidance.setOneKeyScreenshotEnable(app, true);

        ActivityController<SetPermissionActivity> c = Robolectric.buildActivity(SetPermissionActivity.class).setup();
        // With every item on, setup stores set_permission_complete as true.
        assertTrue(PreferenceHelper.getBoolean(app, "set_permission_complete", false));
        guidance.setAutoStartFlag(app, false);
        c.pause().resume();
        // Turning one flag off and resuming re-evaluates the list. The default true means only a
        // stored false passes.
        assertFalse(PreferenceHelper.getBoolean(app, "set_permission_complete", true));
    }
}
