/*
 * Asks the package manager about installed packages: their version, the system flag, whether they
 * are present, and which apps are home screens. Every per-package lookup goes through
 * getPackageInfo, which turns a missing or blank name into null. Each caller then maps that null
 * to its own default.
 */
package com.briteto.p4bu.ii.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.briteto.p4bu.ii.P4buApplication;

import java.util.List;

public class ApplicationUtils {
    private static final ApplicationUtils instance = new ApplicationUtils();

    public static ApplicationUtils getInstance() {
        return instance;
    }

    /** Version of an installed package. */
    public static class AppInfo {
        public String versionName;
        public long versionCode;
    }

    public PackageInfo getPackageInfo(String packageName) {
        // A null or empty name returns null without asking the package manager.
        if (packageName == null || packageName.isEmpty()) return null;
        try {
            return P4buApplication.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public AppInfo getAppInfoPackageName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        if (info == null) return null;
        AppInfo appInfo = new AppInfo();
        appInfo.versionName = info.versionName;
        appInfo.versionCode = info.getLongVersionCode();
        return appInfo;
    }

    public String getVersionNamePackageName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // Gives an empty string when the package is missing or has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public long getVersionCodePackageName(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // Gives 0 when the package is not installed.
        return info == null ? 0L : info.getLongVersionCode();
    }

    public boolean isSystemApp(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info != null && isSystemApp(info);
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isPackageInstalled(String packageName) {
        return instance.getPackageInfo(packageName) != null;
    }

    /** The home screens installed on the device. */
    public static List<ResolveInfo> getLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Lists every activity that answers the home intent, so a device with several launchers
        // lists each of them.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
