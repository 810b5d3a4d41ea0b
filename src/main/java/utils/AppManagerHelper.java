/*
 * Gathers device facts (model, Android release, memory, storage, app version) and starts apps by
 * their launcher intent. It also stores the login lock and shows or hides the home and recent keys
 * through the shared MDM manager. One shared instance is reached through getInstance. isReady is
 * static and combines the licence-check flag with the stored authority preference.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils;
import com.briteto.p4bu.ii.lib.utils.LogUtils;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.UpdateMngr;

/** Device facts and app launches for the settings, login and permission screens. */
public class AppManagerHelper {
    private static final String TAG = "P4buAppManagerHelper";
    private static final AppManagerHelper instance = new AppManagerHelper();

    public static AppManagerHelper getInstance() {
        return instance;
    }

    /** The licence check has passed and is stored. */
    public static boolean isReady() {
        // Both must hold: the latest check ended in FLAG_NORMAL and the "authority" preference was
        // stored as true. A stored true with any other flag still gives false.
        return UpdateMngr.checkFlag == UpdateMngr.FLAG_NORMAL
                && PrefsHelper.getInstance().getBoolean("authority", false);
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    /** Available and total memory. */
    public String getRunningMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Gives "available/total" as human-readable sizes from one MemoryInfo snapshot, so both
        // numbers come from the same moment.
        return Formatter.formatFileSize(context, info.availMem) + "/" + Formatter.formatFileSize(context, info.totalMem);
    }

    /** Available and total internal storage. */
    public String getPhoneMemory() {
        // Measures the data partition, where internal app storage lives, and formats it with the
        // application context rather than a caller's context.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        Context context = P4buApplication.context;
        return Formatter.formatFileSize(context, stat.getAvailableBytes()) + "/"
                + Formatter.formatFileSize(context, stat.getTotalBytes());
    }

    public String getSoftVersion(Context context) {
        return ApplicationUtils.getInstance().getVersionNamePackageName(context.getPackageName());
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "0101..." to {0, 1, 0, 1, ...}. */
    public int[] toIntArray(String digits) {
        int[] result = new int[digits.length()];
        for (int i = 0; i < digits.length(); i++) {
            // Character.digit gives -1 for anything that is not a decimal digit, so "01x" becomes
            // {0, 1, -1}. An empty string gives an empty array.
            result[i] = Character.digit(digits.charAt(i), 10);
        }
        return result;
    }

    /** Brings this app to the front, so the user can lock it in the recent apps. */
    public void launch() {
        launchApp(P4buApplication.context, P4buApplication.context.getPackageName());
    }

    /** Locks the device in the login screen until a user signs in. */
    public void setLocked(boolean locked, Context context) {
        // The flag is written before the keys change, so a reader of "lock_in_login" sees the new
        // state as soon as the keys are hidden. Locking hides both keys and unlocking shows them
        // again.
        PrefsHelper.getInstance().putBoolean("lock_in_login", locked);
        P4buApplication.iMdmManager.setHomeKeyVisible(!locked);
        P4buApplication.iMdmManager.setRecentKeyVisible(!locked);
    }

    public void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that case only logs a warning.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.w(TAG, "no launch intent for " + packageName);
            return;
        }
        // NEW_TASK is needed because the context may be an Application or Service, and starting an
        // activity from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openApp(Context context, String packageName) {
        // A null or empty package name is ignored without a log entry, unlike a missing launch
        // intent in launchApp.
        if (packageName != null && !packageName.isEmpty()) {
            launchApp(context, packageName);
        }
    }
}
