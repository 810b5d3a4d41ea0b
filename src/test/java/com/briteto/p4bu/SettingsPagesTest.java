/*
 * Robolectric tests for the about page, the password gate in the advanced settings, the app
 * manager lists and the weekly time plan. Each test seeds prefs, the database, the package manager
 * or the MDM manager and then builds the page. It then reads the page's text views, list adapters
 * or started intents. Time plan data is built with the day helper and stored by openTimePlan as a
 * strategy row for the current mode. selectDay lays out the week RecyclerView so that a day can be
 * tapped.
 */
package com.briteto.p4bu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.setting.activity.AboutActivity;
import com.briteto.p4bu.setting.activity.AdvanceSettingActivity;
import com.briteto.p4bu.setting.activity.MyAppManagerActivity;
import com.briteto.p4bu.timeplan.TimePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17, 18, 19, 21: about, advanced settings, app manager, time plan. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Reads the current text of a TextView on the given activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheDevicesFacts() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The model line starts with the localized label, and the value follows it.
        assertTrue(text(about, R.id.tv_phone_model).startsWith(about.getString(R.string.phone_model)));
        assertTrue(text(about, R.id.tv_android_version).endsWith(android.os.Build.VERSION.RELEASE));
        // The shown version must end with this literal, so it has to change whenever the app's
        // version name changes.
        assertTrue(text(about, R.id.tv_soft_version).endsWith("5.2.1"));
    }

    @Test
    public void parentsPasswordOpensSystemSettingsAndAWrongOneIsRefused() {
        // The stored password is what an entry is compared with.
        PrefsHelper.getInstance().putString("parent_password", "8642");
        AdvanceSettingActivity page = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        EditText input = page.findViewById(R.id.et_password);
        input.setText("1111");
        page.findViewById(R.id.bt_sure).performClick();
        // A wrong entry shows this toast and clears the field for another try.
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        input.setText("<MASTER_PASSWORD>");
        page.findViewById(R.id.bt_sure).performClick();
        // The field is cleared after this tap as well.
        assertEquals("", input.getText().toString());
        input.setText("8642");
        page.findViewById(R.id.bt_sure).performClick();
        // Only the matching password opens the system settings and stores settings_allowed. The
        // default false means the key was really written.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(PrefsHelper.getInstance().getBoolean("settings_allowed", false));
    }

    /**
     * Installs the package and registers a MAIN/LAUNCHER activity for it, so launcher queries
     * return the app.
     */
    private static void installLauncherApp(String pkg) {
        TestServer.install(pkg);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is registered first because the shadow package manager attaches an intent
        // filter only to an activity it already knows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void appManagerSplitsWaitingAndAllowedApps() {
        installLauncherApp("com.example.wait");
        installLauncherApp("com.example.ok");
        // Disabling one package through the MDM manager is what puts it in the waiting list. The
        // other stays allowed.
        P4buApplication.iMdmManager.setApplicationEnable("com.example.wait", false);
        MyAppManagerActivity page = Robolectric.buildActivity(MyAppManagerActivity.class).setup().get();
        ListView wait = page.findViewById(R.id.lv_wait_app_list);
        assertEquals(1, wait.getAdapter().getCount());
        assertTrue(wait.getAdapter().getItem(0).toString().contains("com.example.wait"));
        // The allow-use tab fills the list of third-party apps, which holds only the enabled
        // package.
        page.findViewById(R.id.tv_allow_use).performClick();
        ListView third = page.findViewById(R.id.lv_thrid_app_list);
        assertEquals(1, third.getAdapter().getCount());
        assertTrue(third.getAdapter().getItem(0).toString().contains("com.example.ok"));
    }

    /**
     * Turns 24 hourly flags into 48 half-hour slots by doubling each one. For example, "10"
     * becomes "1100".
     */
    private static String day(String hours24) {
        StringBuilder sb = new StringBuilder();
        for (char c : hours24.toCharArray()) sb.append(c).append(c);
        return sb.toString();
    }

    /** Stores the strategy of this mode, makes it the current mode and opens the time plan. */
    private static TimePlanActivity openTimePlan(String currentMode, String modePoints, String usePoints) {
        // Both the current_mode pref and the strategy row must exist before the build, because the
        // page reads them during setup.
        PrefsHelper.getInstance().putString("current_mode", currentMode);
        // The JSON holds two point strings of 48 slots per day, with Monday first. Mode points
        // mark home or school, and use points are the second grid.
        P4buApplication.db.getWritableDatabase().execSQL("INSERT INTO strategy (mode, json) VALUES (?, ?)",
                new Object[]{currentMode, "{\"ModeTimePoints\":\"" + modePoints + "\",\"UseTimePoints\":\"" + usePoints + "\"}"});
        return Robolectric.buildActivity(TimePlanActivity.class).setup().get();
    }

    private static void selectDay(TimePlanActivity page, int day) {
        RecyclerView week = page.findViewById(R.id.rv_week);
        // A RecyclerView creates child views only during layout. Without measure and layout,
        // getChildAt would return null.
        week.measure(0, 0);
        week.layout(0, 0, 2000, 200);
        week.getChildAt(day).performClick();
    }

    @Test
    public void timePlanShowsMondaysRangesAndSwitchesDays() {
        // Hours 7 to 15 are 1, which gives slots 14 to 31, that is 7:00 to 16:00.
        String monday = day("000000011111111100000000");
        String rest = day("111111111111111111111111");
        StringBuilder mode = new StringBuilder(monday);
        // Monday plus six full days makes 7 × 48 = 336 mode slots.
        for (int i = 0; i < 6; i++) mode.append(rest);
        StringBuilder use = new StringBuilder();
        for (int i = 0; i < 7; i++) use.append(day("111111111111000000000000"));
        TimePlanActivity page = openTimePlan("FREE", mode.toString(), use.toString());
        // In FREE mode a 1 counts as home, so Monday's home range is the run from slot 14 to slot
        // 31. The rest of the day goes to school.
        assertEquals("7:00-16:00", text(page, R.id.tv_home_time_txt));
        // Two school ranges are joined with four spaces.
        assertEquals("0:00-7:00    16:00-24:00", text(page, R.id.tv_school_time_txt));
        assertEquals(7, ((RecyclerView) page.findViewById(R.id.rv_week)).getAdapter().getItemCount());
        assertEquals(12, ((RecyclerView) page.findViewById(R.id.rv_pm_time)).getAdapter().getItemCount());
        // Tuesday's points are all 1, so home covers the whole day and school is empty.
        selectDay(page, 1);
        assertEquals("0:00-24:00", text(page, R.id.tv_home_time_txt));
        assertEquals("", text(page, R.id.tv_school_time_txt));
    }

    @Test
    public void controlModeRangesFollowTheGridAndADayWithoutPointsShowsNone() {
        // In CONTROL mode "11" is at school. Tuesday's points stop half way.
        String monday = day("000000011111111100000000");
        StringBuilder use = new StringBuilder();
        for (int i = 0; i < 7; i++) use.append(day("111111111111111111111111"));
        // The mode string is 48 + 24 = 72 slots, so Tuesday gets only the first 24.
        TimePlanActivity page = openTimePlan("CONTROL", monday + monday.substring(0, 24), use.toString());
        // The grid is the same as in the FREE test, but the meaning is reversed: the 1 run now
        // shows as school and the 0 runs as home.
        assertEquals("0:00-7:00    16:00-24:00", text(page, R.id.tv_home_time_txt));
        assertEquals("7:00-16:00", text(page, R.id.tv_school_time_txt));
        selectDay(page, 1);
        // A day with fewer than 48 slots shows no ranges at all.
        assertEquals("", text(page, R.id.tv_home_time_txt));
        assertEquals("", text(page, R.id.tv_school_time_txt));
    }

    @Test
    public void timePlanWithoutAStrategyIsEmpty() {
        // With no strategy row and no current mode, the week list is empty and the page stays
        // open.
        TimePlanActivity page = Robolectric.buildActivity(TimePlanActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_week)).getAdapter().getItemCount());
        assertFalse(page.isFinishing());
    }
}
