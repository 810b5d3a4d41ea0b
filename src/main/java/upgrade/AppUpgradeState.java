package upgrade;

import com.briteto.p4bu.ii.lib.utils.PrefsHelper;

/** Whether the app has just been upgraded to a newer version. */
public class AppUpgradeState {
    private static final AppUpgradeState instance = new AppUpgradeState();

    public static AppUpgradeState getInstance() {
        return instance;
    }

    public void setUpgraded(boolean upgraded) {
        PrefsHelper.getInstance().putBoolean("app_upgraded", upgraded);
    }
}
