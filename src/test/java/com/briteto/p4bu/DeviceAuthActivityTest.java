/*
 * Robolectric tests of the activation screen. They cover sending a code and showing the server's
 * refusal, filtering the code field, and throttling a repeated tap. They also cover the status
 * text that follows UpdateMngr.checkFlag, closing on FLAG_NORMAL, back handling, the Wi-Fi button,
 * the launch from checkAuthorityTaskA and the hidden admin entry. checkFlag is static and shared,
 * so reset sets it before each test.
 */
package com.briteto.p4bu;

import android.content.Intent;
import android.widget.EditText;

import com.briteto.p4bu.ii.activities.AdminActivity;
import com.briteto.p4bu.ii.activities.DeviceAuthActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.UpdateMngr;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the activation screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void reset() {
        // FLAG_DISABLED opens every screen as unlicensed unless a test sets another flag first.
        UpdateMngr.checkFlag = UpdateMngr.FLAG_DISABLED;
    }

    private DeviceAuthActivity open() {
        ActivityController<DeviceAuthActivity> c = Robolectric.buildActivity(DeviceAuthActivity.class).setup();
        return c.get();
    }

    @Test
    public void activationCodeIsSentAndTheServersRefusalShown() throws Exception {
        DeviceAuthActivity activity = open();
        ((EditText) activity.findViewById(R.id.tv_cdkey)).setText("ABC123");
        activity.findViewById(R.id.btn_verify).performClick();
        // The answer arrives on another thread, so the test waits for the server's refusal toast
        // before asserting. A refusal must leave the screen open.
        TestServer.await(() -> "激活码无效，无法激活".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("激活码无效，无法激活", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeFieldKeepsOnlyLettersAndDigits() {
        DeviceAuthActivity activity = open();
        EditText code = activity.findViewById(R.id.tv_cdkey);
        // The input filter drops every character that is not a letter or digit: "A-b 1!" becomes
        // "Ab1".
        code.setText("A-b 1!");
        assertEquals("Ab1", code.getText().toString());
    }

    @Test
    public void emptyCodeRechecksAndASecondTapIsThrottled() {
        DeviceAuthActivity activity = open();
        // A tap with an empty code asks for a recheck. The second tap, made at once, must get the
        // throttle toast instead of another request.
        activity.findViewById(R.id.btn_verify).performClick();
        activity.findViewById(R.id.btn_verify).performClick();
        assertEquals("请求太频繁，请稍等一下再试。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusFollowsTheFlagAndNormalClosesTheScreen() {
        UpdateMngr.checkFlag = UpdateMngr.FLAG_OVERDUE;
        ActivityController<DeviceAuthActivity> c = Robolectric.buildActivity(DeviceAuthActivity.class).setup();
        DeviceAuthActivity activity = c.get();
        // The status text is chosen from the flag while the screen is created, so FLAG_OVERDUE
        // gives the overdue text.
        assertEquals(activity.getString(R.string.status_overdue),
                ((android.widget.TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        UpdateMngr.checkFlag = UpdateMngr.FLAG_NORMAL;
        // A new intent makes the screen read the flag again, and FLAG_NORMAL makes it finish.
        c.newIntent(new Intent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDoesNothingUntilAuthorised() {
        PrefsHelper.getInstance().putBoolean("authority", false);
        DeviceAuthActivity activity = open();
        // While "authority" is false, back is swallowed. Once it is true, back finishes the
        // screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        PrefsHelper.getInstance().putBoolean("authority", true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiButtonOpensWifiSettings() {
        DeviceAuthActivity activity = open();
        activity.findViewById(R.id.btn_network).performClick();
        // The Wi-Fi button must start the system Wi-Fi settings page.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, next.getAction());
    }

    @Test
    public void checkAuthorityOpensTheScreenWhileUnlicensed() {
        // With the flag left at FLAG_DISABLED, the check must start the activation screen through
        // the application context.
        com.briteto.p4bu.ii.managers.CheckAuthorityTaskAKt.checkAuthorityTaskA();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void threeQuickTapsOnTheTitleOpenTheAdminPage() {
        DeviceAuthActivity activity = open();
        // The taps run back to back with no clock advance, so they count as quick. The third one
        // must start AdminActivity.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.tv_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
    }
}
