/*
 * Gathers the permission checks and setup steps that walk the user through granting this app's
 * system-level permissions. Check methods read live system state (secure settings, PowerManager,
 * DevicePolicyManager, UsageStatsManager, the package manager) or, for switches the system cannot
 * report, boolean flags in PreferenceHelper; each get/set pair shares one key. Request methods
 * build intents, some of them vendor-specific, and start them. Those started for a result pass a
 * REQUEST_CODE_* value so the host activity's onActivityResult can tell which screen returned. On
 * some ROMs a non-cancelable confirmation dialog is shown first and held in the shared alertDialog
 * field. Callers reach the methods through the getInstance singleton, and most failures are caught
 * and printed rather than thrown.
 */
package com.briteto.p4bu.permissionguidance.model;

import rom.PermissionInterceptor;
import rom.RomVendor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import report.PermissionReporter;

import com.briteto.p4bu.R;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.RequestMediaActivity;
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PermissionUtils;
import com.briteto.p4bu.ii.receivers.AdminReceiver;
import com.briteto.p4bu.ii.services.MyAccessibilityService;
import com.briteto.p4bu.permissionguidance.bean.PermissionBean;
import com.hjq.permissions.XXPermissions;

import stats.AutoStartStats;
import stats.SettingsStats;
import stats.RecentAppsStats;

import callback.PermissionCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.AppManagerHelper;
import helper.PreferenceHelper;
import message.Logger;
import helper.StoragePermissionHelper;

public class PermissionGuidanceUtil {
    /**
     * Log tag used by every LogUtils call in this class.
     */
    public static final String TAG = "P4buPermissionUtil";

    /**
     * Request codes handed to startActivityForResult or requestPermissions so the host can match
     * the result to its request; the values 1 to 7 are distinct and must stay that way.
     */
    public final static int REQUEST_CODE_FLOAT_VIEW = 1;
    public final static int REQUEST_CODE_DEVICE_ADMIN = 2;
    public final static int REQUEST_CODE_LOCATION_PERRMISSION = 3;
    public final static int REQUEST_CODE_READ_PHONE_STATE_PERRMISSION = 4;
    public final static int REQUEST_CODE_NOTIFICATION = 5;
    public final static int REQUEST_CODE_CAPTURE = 6;
    public final static int REQUEST_CODE_AUTO_START = 7;

    /**
     * Index values that identify each permission entry; accessibility uses -1 rather than a
     * non-negative index.
     */
    public static final int POSITION_LOCATION_PERMISSION = 0;
    public static final int POSITION_CALL_PHONE_PERMISSION = 1;
    public static final int POSITION_IGNORE_BATTERY_OPTIMIZATION_PERMISSION = 2;
    public static final int POSITION_SCEENSHOT_PERMISSION = 3;
    public static final int POSITION_NOTIFICATION_PERMISSION = 4;
    public static final int POSITION_FLOAT_VIEW_PERMISSION = 5;
    public static final int POSITION_DEVICE_ADMIN_PERMISSION = 6;
    public static final int POSITION_NOTIFICATION_USE_PERMISSION = 7;
    public static final int POSITION_AUTO_START_PERMISSION = 8;
    public static final int POSITION_USAGE_PERMISSION = 9;
    public static final int POSITION_ACESSBILITY_PERMISSION = -1;
    public static final int POSITION_DEFAULT_LAUNCHER_PERMISSION = 10;
    public static final int POSITION_GESTURE_NAVIGATION_PERMISSION = 10;

    public static boolean requestAppPermissionAppDetailsTop;

    /**
     * Fallback returned by getAutoStartFlag when no "auto_start" value has been stored yet.
     */
    boolean mDefaultAutoStartFlag = false;

    private static PermissionGuidanceUtil instance;

    /**
     * One dialog slot shared by requestAutoStartPermission,
     * requestIgnoreBatteryOptimizationPermission and requestRecentappsManagerLock; each dismisses
     * a showing dialog before building its own, so at most one of them is on screen.
     */
    public AlertDialog alertDialog = null;


    /**
     * Both branches assign false, so on every device getAutoStartFlag returns false until
     * setAutoStartFlag stores a value.
     */
    private PermissionGuidanceUtil() {
        if (Build.BRAND.equals(RomVendor.DEFAULT_AUTO_START_BRAND) || (Build.DEVICE.equals(RomVendor.FIRST_DEFAULT_AUTO_START_DEVICE) || Build.DEVICE.equals(RomVendor.SECOND_DEFAULT_AUTO_START_DEVICE) || Build.DEVICE.equals(RomVendor.THIRD_DEFAULT_AUTO_START_DEVICE) || Build.DEVICE.equals(RomVendor.FOURTH_DEFAULT_AUTO_START_DEVICE) || Build.DEVICE.equals(RomVendor.FIFTH_DEFAULT_AUTO_START_DEVICE))) {
            mDefaultAutoStartFlag = false;
        } else {
            mDefaultAutoStartFlag = false;
        }
    }

    /**
     * Builds the system "App info" screen for this package; NEW_TASK lets it start from the
     * application context that getSettingIntent passes in.
     */
    private static Intent appDetailsApi(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Lazily creates the single instance: the first caller builds it while holding the class lock,
     * and later calls return the cached object without locking.
     */
    public static PermissionGuidanceUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionGuidanceUtil.class) {
                if (instance == null) {
                    instance = new PermissionGuidanceUtil();
                }
            }
        }
        return instance;
    }

    // Picks the vendor-specific auto start management screen
    private Intent getSettingIntent() {
        // Resolution order: two ROM checks first, then the ColorOS check, which returns the app
        // details screen directly, then a switch on the brand. A brand with no case leaves
        // componentName null, and the generic application settings action is used instead.
        ComponentName componentName;
        if (RomVendor.isMiui()) {
            componentName = new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (RomVendor.isHuawei()) {
            componentName = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AppAndNotificationDashboardActivity");
        } else {
            if (RomVendor.isColorOs()) {
                return appDetailsApi(P4buApplication.context);
            }
            // BRAND is lowercased so a mixed-case value still matches the lowercase case labels.
            String brand = Build.BRAND.toLowerCase();
            switch (brand) {
                case "oneplus":
                    componentName = new ComponentName("com.oneplus.security",
                            "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                    break;
                case "huawei":
                case "honor":
                    componentName = new ComponentName("com.android.settings",
                            "com.android.settings.Settings$AppAndNotificationDashboardActivity");
                    break;
                case "xiaomi":
                    componentName = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    break;
                case "360":
                    componentName = new ComponentName("com.yulong.android.coolsafe",
                            "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                    break;
                case "abao":
                    componentName = new ComponentName("com.mediatek.duraspeed", "com.mediatek.duraspeed.DuraSpeedMainActivity");
                    break;
                case "oppo":
                    componentName = new ComponentName("com.coloros.oppoguardelf",
                            "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                    break;
                case "vivo":
                    componentName = new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                    break;
                case "meizu":
                    componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                    break;
                case "samsung":
                    componentName = new ComponentName("com.samsung.android.sm",
                            "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                    break;
                default:
                    componentName = null;
                    break;
            }
        }
        // NEW_TASK is added in both outcomes, so the intent can start from a non-activity context
        // as well as from requestAutoStartPermission.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (componentName != null) {
            intent.setComponent(componentName);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        }
        return intent;
    }

    /**
     * True when at least one activity resolves the intent; MATCH_DEFAULT_ONLY counts only
     * activities that declare CATEGORY_DEFAULT, the ones an implicit startActivity can reach.
     */
    private static boolean hasActivity(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Checks against the application context; any Throwable from the check is printed and the
     * answer is false.
     */
    public boolean havePermission(String permission) {
        boolean havePermission = false;
        try {
            if (ContextCompat.checkSelfPermission(P4buApplication.context, permission) == PackageManager.PERMISSION_GRANTED) {
                havePermission = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return havePermission;
    }

    /**
     * True when either the GPS or the network provider is on, so network-only location counts as
     * enabled; a missing service or any exception gives false.
     */
    public static boolean isLocServiceEnable(Context context) {
        boolean isLocServiceEnable = false;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//gps定位
            boolean netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位
            if (gpsProvider || netWorkProvider) {
                isLocServiceEnable = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isLocServiceEnable;
    }

    /**
     * Opens the system location source screen; NEW_TASK allows a non-activity context, and a
     * failed launch is only printed.
     */
    public static void openLocationService(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    //定位权限
    public void appRequestLocationPermission(final Activity activity) {
        // Asks for coarse and fine location together through XXPermissions. unchecked() relaxes
        // the library's own checks, and PermissionInterceptor sits in front of the request.
        // Neither callback acts on the outcome.
        XXPermissions.with(activity).permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .unchecked()
                .interceptor(new PermissionInterceptor())
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * Stored flag, not a live check; falls back to mDefaultAutoStartFlag when "auto_start" is
     * absent.
     */
    public boolean getAutoStartFlag(Context mContext) {
        return PreferenceHelper.getBoolean(mContext, "auto_start", mDefaultAutoStartFlag);
    }


    /**
     * From API 23 a live overlay grant wins. Otherwise, including below API 23, the stored
     * "float_view" flag decides, which differs from isFloatViewPermissionEnable, which reports
     * true below API 23.
     */
    public boolean getFloatViewPermissionFlag(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext)) {
            return true;
        }
        return PreferenceHelper.getBoolean(mContext, "float_view", false);
    }


    /**
     * Resolves the HOME intent to the activity that would handle it now and returns its package.
     * When nothing resolves the result is "", never null.
     */
    public String getHomeLauncher(Context mContext) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, 0);
        String currentHomePackage;
        if (resolveInfo == null) {
            currentHomePackage = "";
        } else {
            currentHomePackage = resolveInfo.activityInfo.packageName;
        }
        LogUtils.d(TAG, "getHomeLauncher currentHomePackage=" + currentHomePackage);
        return currentHomePackage;
    }


    //获取允许安装未知来源应用的状态
    public boolean getInstallUnknownSourceAppState(Context mContext) {
        // Uses the application-wide context rather than the argument. From API 26 the per-app
        // "install unknown apps" grant is asked for; below that the REQUEST_INSTALL_PACKAGES
        // permission is checked through PermissionUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return P4buApplication.context.getPackageManager().canRequestPackageInstalls();
        } else {
            return PermissionUtils.isGranted(P4buApplication.context, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
    }

    /**
     * Looks up the framework dimension by name at runtime. It returns pixels for the current
     * density, and 0 for a null context or when the resource does not exist.
     */
    public int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    /**
     * Stored flag read from preferences, default false; setNotificationUseFlag writes the same
     * key.
     */
    public boolean getNotificationUseFlag(Context mContext) {
        return PreferenceHelper.getBoolean(mContext, "notification_use", false);
    }

    /**
     * Stored flag under "on_key_screenshot", default false; written by setOneKeyScreenshotEnable.
     */
    public boolean getOnKeyScreenshotEnable(Context mContext) {
        return PreferenceHelper.getBoolean(mContext, "on_key_screenshot", false);
    }

    /**
     * Stored flag under "recentapps_manager_lock", default false; written by
     * setRecentAppsManagerLock.
     */
    public boolean getRecentAppsManagerLock(Context mContext) {
        return PreferenceHelper.getBoolean(mContext, "recentapps_manager_lock", false);
    }

    /**
     * Returns the first launcher, in the order ApplicationUtils.getLauncher lists them, whose
     * package is in the known set below; an unknown package is skipped, and an empty list or no
     * match gives "".
     */
    public String getSystemHomeLauncher(Context mContext) {
        List<ResolveInfo> launchers = ApplicationUtils.getLauncher(mContext);
        if (launchers.size() > 0) {
            Iterator<ResolveInfo> iterator = launchers.iterator();

            while (iterator.hasNext()) {
                ResolveInfo rInfo = iterator.next();
                String pkg = rInfo.activityInfo.packageName;
                if ("com.hihonor.android.launcher".equals(pkg)) {
                    return pkg;
                }

                if ("com.huawei.android.launcher".equals(pkg)) {
                    return pkg;
                }

                // The three packages excluded here skip the inner checks and fall through to the
                // return after this block, so they are returned too. Every other package must
                // match one of the inner checks, or the loop continues.
                if (!"com.miui.home".equals(pkg) && !"com.miui.mihome2".equals(pkg) && !"com.blackshark.sharkman".equals(pkg)) {
                    if ("com.oppo.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.vivo.hiboard".equals(pkg) || "com.bbk.launcher2".equals(pkg)) {
                        return pkg;
                    }

                    if ("net.oneplus.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.meizu.flyme.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.sonymobile.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.lenovo.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.asus.launcher3".equals(pkg)) {
                        return pkg;
                    }

                    if ("cn.nubia.launcher".equals(pkg)) {
                        return pkg;
                    }

                    if ("com.sec.android.app.desktoplauncher".equals(pkg) || "com.sec.android.app.launcher".equals(pkg)) {
                        return pkg;
                    }

                    // Only the stock launcher packages reach the return; any other package moves
                    // to the next candidate.
                    if (!"com.android.launcher3".equals(pkg) && !"com.android.launcher".equals(pkg)) {
                        continue;
                    }

                    return pkg;
                }

                return pkg;
            }
        }

        return "";
    }

    public boolean isAccessibilityPermissionEnable(Context mContext) {
        // Flattened component name in "package/fully.qualified.Class" form, the format the secure
        // setting uses for each enabled service.
        final String ACCESSIBILITY_SERVICE_NAME = mContext.getPackageName()
                + "/"
                + MyAccessibilityService.class.getCanonicalName();

        try {
            // getInt without a default throws when the setting is missing; the catch below turns
            // that into false.
            int accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

            if (accessibilityEnabled == 1) {
                // The setting is a colon-separated list of flattened names. Matching is by
                // substring against the computed name and two literal forms, the full one and the
                // short ".class" one, since the system may store either.
                String services = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                LogUtils.v(TAG, "serviceName=" + ACCESSIBILITY_SERVICE_NAME + ",accessibilityServices=" + services);
                if (!TextUtils.isEmpty(services) &&
                        (services.contains(ACCESSIBILITY_SERVICE_NAME) ||
                                services.contains("com.briteto.p4bu/com.briteto.p4bu.ii.services.MyAccessibilityService")) ||
                                services.contains("com.briteto.p4bu/.ii.services.MyAccessibilityService")) {
                    return true;
                }
            } else {
                LogUtils.v(TAG, "***ACCESSIBILITY IS DISABLED***");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sAccessibilityPermissionEnable e=" + e.getMessage());
        }

        return false;
    }

    public boolean isBackgroundPopupEnable(Context mContext) {
        return PreferenceHelper.getBoolean(mContext, "background_popup", false);
    }


    /**
     * getHomeLauncher never returns null, so this is true only when the resolved home activity
     * belongs to this app.
     */
    public boolean isDefaultLauncherEnable(Context mContext) {
        final String currentLauncher = getHomeLauncher(mContext);
        return currentLauncher != null && currentLauncher.equals(mContext.getPackageName());
    }

    /**
     * True only when AdminReceiver is currently an active device admin, the state
     * requestDeviceAdminPermission asks the user to grant.
     */
    public boolean isDeviceAdminPermissionEnable(Context mContext) {
        DevicePolicyManager mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName mAdminName = new ComponentName(mContext, AdminReceiver.class);
        return mDPM.isAdminActive(mAdminName);
    }


    /**
     * Below API 23 overlays need no runtime grant, so the answer is true without a check.
     */
    public boolean isFloatViewPermissionEnable(Context mContext) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext);
    }

    /**
     * Below API 23 there is no battery optimization exemption, so the method reports true there.
     */
    public boolean isIgnoreBatteryOptimizationPermissionEnable(Context mContext) {
        boolean hasPermission = true;
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
        }
        return hasPermission;
    }

    /**
     * True when at least one activity handles the usage-access settings action, which tells
     * whether requestUsagePermission has a screen to open.
     */
    public boolean isNoUsagePermissionOption(Context mContext) {
        return mContext.getPackageManager().queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Parses the colon-separated list of enabled notification listeners; any entry whose package
     * equals this app's counts. Entries that fail to parse give null and are skipped, and an empty
     * or missing setting gives false.
     */
    public boolean isNotificationUsePermissionEnabled(Context mContext) {
        String pkgName = mContext.getPackageName();
        final String flat = Settings.Secure.getString(mContext.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Reports the app-level notification switch through NotificationManagerCompat, which also
     * works on versions without per-app notification toggles.
     */
    public boolean isNotificationsPermissionEnabled(Context mContext) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Queries usage stats from time 0 to now. Without usage access the system returns an empty
     * list, so a non-empty result is taken as the grant.
     */
    public boolean isUsagePermissionEnable(Context mContext) {
        long ts = System.currentTimeMillis();
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> queryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
        return queryUsageStats != null && !queryUsageStats.isEmpty();
    }

    /**
     * True means only that removeActiveAdmin did not throw; any exception is printed and gives
     * false.
     */
    public boolean removeActiveAdmin(ComponentName who) {
        try {
            DevicePolicyManager dpm = (DevicePolicyManager) P4buApplication.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            dpm.removeActiveAdmin(who);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Logs the current state, then opens the accessibility settings list, where the user enables
     * the service by hand. NEW_TASK allows a non-activity context, and a failed launch is only
     * printed.
     */
    public void requestAccessibilityPermission(Context mContext) {
        try {
            LogUtils.d(TAG, "requestAccessibilityPermission isAccessibilityPermissionEnable=" + isAccessibilityPermissionEnable(mContext));


            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the four ROM families named here, the settings screen opens only after the user confirms
     * a non-cancelable dialog. Other devices go straight to the same sequence below.
     */
    public void requestAutoStartPermission(Activity activity) {
        if (RomVendor.isHuawei() || RomVendor.isMiui() || RomVendor.isColorOs() || RomVendor.isVivo()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.auto_click_warn_detail)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports the request, then marks AutoStartStats as in progress (state
                            // 1) before leaving the app, so the state is set when the user
                            // returns.
                            PermissionReporter.report(PermissionBean.auto_start);
                            try {
                                LogUtils.d(TAG, "requestAutoStartPermission  getSettingIntent()=" + getSettingIntent());
                                AutoStartStats.reset();
                                AutoStartStats.setState(1);
                                // getSettingIntent is built again here; the instance that was
                                // logged is not the one started. The result comes back with
                                // REQUEST_CODE_AUTO_START.
                                activity.startActivityForResult(getSettingIntent(), REQUEST_CODE_AUTO_START);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // When the vendor screen cannot start, general settings open
                                // instead, a message asks the user to act by hand, and the state
                                // drops back to 0.
                                Intent requestIntent = new Intent();
                                requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                requestIntent.setAction("android.settings.SETTINGS");
                                activity.startActivityForResult(requestIntent, REQUEST_CODE_AUTO_START);
                                Logger.show("\u6253\u5f00\u5931\u8d25,\u8bf7\u624b\u52a8\u5f00\u542f\u81ea\u52a8\u542f\u52a8\u6743\u9650\u6216\u5148\u6fc0\u6d3b\u8bbe\u5907");
                                AutoStartStats.setState(0);

                            }
                        }
                    })
                    .setCancelable(false).create();
            alertDialog.show();
            return;
        }
        // Same sequence as the dialog's confirm button, run at once for devices without the
        // dialog.
        PermissionReporter.report(PermissionBean.auto_start);
        try {
            LogUtils.d(TAG, "requestAutoStartPermission  getSettingIntent()=" + getSettingIntent());
            AutoStartStats.reset();
            AutoStartStats.setState(1);
            activity.startActivityForResult(getSettingIntent(), REQUEST_CODE_AUTO_START);
        } catch (Exception e) {
            e.printStackTrace();
            Intent requestIntent = new Intent();
            requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            requestIntent.setAction("android.settings.SETTINGS");
            activity.startActivityForResult(requestIntent, REQUEST_CODE_AUTO_START);
            Logger.show("\u6253\u5f00\u5931\u8d25,\u8bf7\u624b\u52a8\u5f00\u542f\u81ea\u52a8\u542f\u52a8\u6743\u9650\u6216\u5148\u6fc0\u6d3b\u8bbe\u5907");
            AutoStartStats.setState(0);

        }
    }


    public void requestDefaultLauncher(final Context mContext) {
        LogUtils.d(TAG, "requestDefaultLauncher");
        try {
            String brand = android.os.Build.BRAND;
            // The brand is compared in lowercase with two RomVendor constants. Matching devices
            // open the preferred-apps settings page; all others get the system resolver for HOME,
            // so the user can pick a launcher.
            if (brand.toLowerCase().equals(RomVendor.FIRST_PREFERRED_SETTINGS_BRAND) || brand.toLowerCase().equals(RomVendor.SECOND_PREFERRED_SETTINGS_BRAND)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
                mContext.startActivity(intent);
            } else {
                Intent selector = new Intent(Intent.ACTION_MAIN);
                selector.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                selector.addCategory(Intent.CATEGORY_DEFAULT);
                selector.addCategory(Intent.CATEGORY_HOME);
                selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the user to activate AdminReceiver as device admin, showing the explanation text on the
     * system screen.
     */
    public void requestDeviceAdminPermission(Context mContext) {
        try {
            ComponentName mAdminName = new ComponentName(mContext.getApplicationContext(), AdminReceiver.class);
            Intent intent = new Intent();
            intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "DevicePolicyManager涉及的管理权限,一次性激活!");
            // From an Activity the outcome returns to onActivityResult with
            // REQUEST_CODE_DEVICE_ADMIN. Any other context needs NEW_TASK and gets no result back.
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_DEVICE_ADMIN);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The application context is used only for the package name in the URI. The result arrives
     * with REQUEST_CODE_FLOAT_VIEW, and true is returned whether or not the screen opened.
     */
    public boolean requestFloatViewPermission(Activity activity) {
        try {
            Context mContext = activity.getApplicationContext();
            LogUtils.d(TAG, "1requestFloatViewPermission");
            Intent mRequestIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
            // No NEW_TASK: with it the result would come back at once, cancelled.
            mRequestIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivityForResult(mRequestIntent, REQUEST_CODE_FLOAT_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens the top-level settings screen, from which the user finds the navigation option;
     * nothing is read back here.
     */
    public void requestGestureNavigation(Context mContext) {
        try {
            LogUtils.v(TAG, "requestGestureNavigation");
            Intent mRequestIntent = new Intent(Settings.ACTION_SETTINGS);
            mRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mRequestIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On vivo ROMs a confirmation dialog leads to a vendor power screen first. Elsewhere the
     * standard exemption prompt for this package opens directly.
     */
    public void requestIgnoreBatteryOptimizationPermission(Activity activity) {
        if (RomVendor.isVivo()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.auto_click_warn_detail)
                    .setPositiveButton(R.string.button_confirm, (dialog, which) -> {
                        PermissionReporter.report(PermissionBean.ignore_battery_optimization);
                        try {
                            if (RomVendor.isVivo()) {
                                final Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName componentName = new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.fuelgauge.PowerRankActivity");
                                intent.setComponent(componentName);
                                LogUtils.d(TAG, "requestIgnoreBatteryOptimizationPermission  componentName=" + componentName);

                                // SettingsStats is reset and set to 1 before the vendor screen
                                // starts, so returning code can see the attempt.
                                SettingsStats.reset();
                                SettingsStats.setState(1);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                LogUtils.v(TAG, "requestIgnoreBatteryOptimizationPermission");
                                // Fallback when the vendor activity cannot start: the system
                                // prompt that asks to exempt this package from battery
                                // optimization. A failure here too is only logged.
                                Intent requestIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                requestIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                                requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                activity.startActivity(requestIntent);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                LogUtils.v(TAG, "requestIgnoreBatteryOptimizationPermission ee=" + ee);
                            }
                        }
                    })
                    .setCancelable(false).create();
            alertDialog.show();
            return;
        }

        // Path for ROMs other than vivo: report, then open the standard exemption prompt with no
        // dialog.
        PermissionReporter.report(PermissionBean.ignore_battery_optimization);
        try {
            LogUtils.v(TAG, "requestIgnoreBatteryOptimizationPermission");
            Intent requestIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            requestIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivity(requestIntent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.v(TAG, "requestIgnoreBatteryOptimizationPermission e=" + e);
        }
    }


    public void requestLocationPermission(Activity activity) {
    }

    /**
     * Opens this app's notification settings, with a result under REQUEST_CODE_NOTIFICATION.
     */
    public void requestNotificationPermission(Activity activity) {
        try {
            Context mContext = activity.getApplicationContext();
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            String pkg = mContext.getPackageName();
            int uid = appInfo.uid;
            try {
                // The LOLLIPOP branch covers API 21 and up. API 19 gets the app details screen,
                // and anything older gets top-level settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    //这种方案适用于API26,即8.0（含8.0）以上
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);
                    //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
                    intent.putExtra("app_package", pkg);
                    intent.putExtra("app_uid", uid);
                    activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
                } else {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
                }
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivityForResult(intent, REQUEST_CODE_NOTIFICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the notification listener access list; isNotificationUsePermissionEnabled reads the
     * grant back from the secure setting.
     */
    public void requestNotificationUsePermission(Context mContext) {
        try {
            Intent mRequestIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            mRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mRequestIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when READ_PHONE_STATE is already held, or below API 23, where it is granted at
     * install. Returns false when a runtime request was just sent; the user's answer then comes to
     * onRequestPermissionsResult with REQUEST_CODE_READ_PHONE_STATE_PERRMISSION.
     */
    public boolean requestReadPhoneStatePermission(Activity mContext) {
        boolean mPermission = true;
        try {
            Context mApplicationContext = mContext.getApplicationContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(mApplicationContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                    mPermission = false;
                    LogUtils.d(TAG, "检测无READ_PHONE_STATE权限");
                }
                if (permissions.size() > 0) {
                    LogUtils.d(TAG, "请求权限 READ_PHONE_STATE");
                    String[] permissionStr = new String[permissions.size()];
                    permissions.toArray(permissionStr);
                    ActivityCompat.requestPermissions(mContext, permissionStr, REQUEST_CODE_READ_PHONE_STATE_PERRMISSION);
                }
            }
            LogUtils.d(TAG, "permission=" + mPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPermission;
    }


    /**
     * ColorOS and vivo get a confirmation dialog that leads to their own lock screens. Every other
     * device goes straight to AppManagerHelper with a manual-instruction message.
     */
    public void requestRecentappsManagerLock(Activity activity) {
        if (RomVendor.isColorOs() || RomVendor.isVivo()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.auto_click_warn_detail)
                    .setPositiveButton(R.string.button_confirm, (dialog, which) -> {
                        try {
                            PermissionReporter.report(PermissionBean.recentapps_manager_lock);
                            if (RomVendor.isColorOs()) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName componentName = new ComponentName("com.android.launcher", "com.oplus.quickstep.locksetting.ui.LockSettingActivity");
                                intent.setComponent(componentName);
                                LogUtils.d(TAG, "requestRecentappsManagerLock  componentName=" + componentName);

                                // RecentAppsStats is reset and set to 1 just before the screen
                                // opens, marking an attempt in progress.
                                RecentAppsStats.reset();
                                RecentAppsStats.setState(1);
                                activity.startActivity(intent);

                            } else if (RomVendor.isVivo()) {
                                RecentAppsStats.reset();
                                RecentAppsStats.setState(1);
                                AppManagerHelper.getInstance().launch();
                            }

                        } catch (Exception e) {
                            // Fallback when launching fails: the helper's screen opens, the
                            // manual-instruction message shows, and the state is set to 0.
                            AppManagerHelper.getInstance().launch();
                            Logger.show("打开失败,请手动锁定任务管理中的晨光伴学孩子端，下拉或者点击三个点");
                            RecentAppsStats.setState(0);
                        }
                    })
                    .setCancelable(false).create();
            alertDialog.show();
            return;
        }

        // For other ROMs no lock screen is targeted, so the message is shown and the state is set
        // to 0 right after launching the helper.
        PermissionReporter.report(PermissionBean.recentapps_manager_lock);
        AppManagerHelper.getInstance().launch();
        Logger.show("打开失败,请手动锁定任务管理中的晨光伴学孩子端，下拉或者点击三个点");
        RecentAppsStats.setState(0);

    }

    /**
     * Calls RequestMediaActivity's no-argument "start" method by reflection, on an instance built
     * with its no-argument constructor. A missing method, a missing constructor or a throwing call
     * is caught and printed.
     */
    public void requestScreenshotPermission(Activity activity) {
        try {
            final Class mClass = RequestMediaActivity.class;
            final Method m = mClass.getDeclaredMethod("start");
            m.invoke(mClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when the app already has all-files access or ordinary storage permission;
     * otherwise StoragePermissionHelper starts the request.
     */
    public void requestStoragePermission(Activity mContext) {
        try {
            if (StoragePermissionHelper.isStorageManager() || StoragePermissionHelper.hasStoragePermission(mContext)) {
                return;
            }
            StoragePermissionHelper.requestStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the current state first, then opens the usage access list. A failed launch is caught by
     * the inner handler, so the outer one only covers building the intent and the log call.
     */
    public void requestUsagePermission(Context mContext) {
        try {
            LogUtils.d(TAG, "requestUsagePermission isUsagePermissionEnable=" + isUsagePermissionEnable(mContext));
            Intent mRequestIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            mRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                mContext.startActivity(mRequestIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the key getAutoStartFlag reads; once written, the constructor's default no longer
     * applies.
     */
    public void setAutoStartFlag(Context mContext, boolean autoStart) {
        PreferenceHelper.putBoolean(mContext, "auto_start", autoStart);
    }


    /**
     * Pairs with isBackgroundPopupEnable through the "background_popup" key.
     */
    public void setBackgroundPopupEnable(Context mContext, boolean isEnable) {
        PreferenceHelper.putBoolean(mContext, "background_popup", isEnable);
    }

    /**
     * Pairs with getFloatViewPermissionFlag; the stored value matters only where the live overlay
     * check does not already return true.
     */
    public void setFloatViewPermissionFlag(Context mContext, boolean mState) {
        PreferenceHelper.putBoolean(mContext, "float_view", mState);
    }


    /**
     * Pairs with getNotificationUseFlag through the "notification_use" key.
     */
    public void setNotificationUseFlag(Context mContext, boolean mState) {
        PreferenceHelper.putBoolean(mContext, "notification_use", mState);
    }

    /**
     * Pairs with getOnKeyScreenshotEnable through the "on_key_screenshot" key.
     */
    public void setOneKeyScreenshotEnable(Context mContext, boolean isEnable) {
        PreferenceHelper.putBoolean(mContext, "on_key_screenshot", isEnable);
    }

    /** USB debugging is on. */
    public boolean adbIsEnAble() {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(P4buApplication.context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /** The parent chose to skip the super control setup (AppSetting.SuperControlSkip). */
    public boolean getSkip_app_super_mdm() {
        // Defaults to false until setSkip_app_super_mdm stores a value; both use the application
        // context rather than a caller's.
        return PreferenceHelper.getBoolean(P4buApplication.context, "skip_app_super_mdm", false);
    }

    public void setSkip_app_super_mdm(boolean skip) {
        PreferenceHelper.putBoolean(P4buApplication.context, "skip_app_super_mdm", skip);
    }

    /**
     * Pairs with getRecentAppsManagerLock through the "recentapps_manager_lock" key.
     */
    public void setRecentAppsManagerLock(Context mContext, boolean isLock) {
        PreferenceHelper.putBoolean(mContext, "recentapps_manager_lock", isLock);
    }

    GestureNavigationEnableCallback mGestureNavigationEnableCallback;

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setGestureNavigationEnableCallback(GestureNavigationEnableCallback mGestureNavigationEnableCallback) {
        this.mGestureNavigationEnableCallback = mGestureNavigationEnableCallback;
    }

    public interface GestureNavigationEnableCallback {
        public void onCallBack(boolean isEnable);
    }

}
