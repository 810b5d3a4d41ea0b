/*
 * Lists the launchable apps on the device, split by whether they are system apps and whether the
 * MDM service reports them enabled. It also turns the system Settings app on or off. The three
 * public lists run the same launcher query through apps and differ only in the two flags they
 * pass. Callers share one instance through getInstance.
 */
package appcontrol;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.setting.bean.AppManagerBean;

import java.util.ArrayList;

/**
 * The apps on the device as the app manager shows them: third-party apps switched off through the
 * MDM service wait for the parent's approval; the others are allowed.
 */
public class AppControlManager {
    private static final AppControlManager instance = new AppControlManager();

    public static AppControlManager getInstance() {
        return instance;
    }

    /**
     * The preference is written before the MDM call, so it is stored even if that call fails.
     */
    public void setSettingsAllowed(boolean allowed) {
        PrefsHelper.getInstance().putBoolean("settings_allowed", allowed);
        P4buApplication.iMdmManager.setApplicationEnable("com.android.settings", allowed);
    }

    /**
     * Non-system apps that the MDM service reports as disabled.
     */
    public ArrayList<AppManagerBean> getWaitApprovalApps() {
        return apps(false, false);
    }

    public ArrayList<AppManagerBean> getThirdPartyApps() {
        return apps(false, true);
    }

    public ArrayList<AppManagerBean> getSystemApps() {
        return apps(true, true);
    }

    /**
     * Keeps an app only when its system flag equals system and its MDM enabled state equals
     * enabled. For example, (false, true) gives enabled third-party apps. This app itself is
     * always skipped.
     */
    private ArrayList<AppManagerBean> apps(boolean system, boolean enabled) {
        PackageManager pm = P4buApplication.context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppManagerBean> list = new ArrayList<>();
        // Each launcher activity yields one entry, so an app with two launcher activities is
        // listed twice.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            String pkg = app.packageName;
            if (pkg.equals(P4buApplication.context.getPackageName())) continue;
            boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem != system || P4buApplication.iMdmManager.isApplicationEnable(pkg) != enabled) continue;
            list.add(new AppManagerBean(pkg, String.valueOf(app.loadLabel(pm))));
        }
        return list;
    }
}
