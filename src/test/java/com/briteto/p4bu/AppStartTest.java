/*
 * Robolectric tests of app start-up as the launcher would do it. Application start-up must set the
 * MDM manager and start DataService. The launcher intent must resolve to the licence screen. With
 * the flag reset, that screen's check against the test server must end in FLAG_DISABLED with
 * authority stored as false. The screen must then show the inactive status, the model line and a
 * 600-pixel QR code. collectTexts prints every visible text on the screen to help when an
 * assertion fails.
 */
package com.briteto.p4bu;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.DeviceAuthActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.UpdateMngr;
import com.briteto.p4bu.ii.services.DataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts as Android starts it, and shows the licence screen while unlicensed. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void server() throws Exception {
        // The shared test server is started once for the class, before any screen sends a request.
        // Routing ShadowLog to stdout makes the app's log lines visible in test output.
        TestServer.start();
        ShadowLog.stream = System.out;
    }

    @Test
    public void launcherShowsLicenceScreenWithTheRefusal() throws Exception {
        P4buApplication app = (P4buApplication) RuntimeEnvironment.getApplication();
        assertNotNull(P4buApplication.iMdmManager);
        // Application onCreate has already run under Robolectric, so DataService must be the first
        // service it started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), started.getComponent().getClassName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(DeviceAuthActivity.class.getName(), info.activityInfo.name);

        // FLAG_UNSET makes the screen run a fresh check. The await then blocks until the server's
        // answer has set FLAG_DISABLED.
        UpdateMngr.checkFlag = UpdateMngr.FLAG_UNSET;
        ActivityController<DeviceAuthActivity> controller = Robolectric.buildActivity(DeviceAuthActivity.class, launcher).setup();
        DeviceAuthActivity activity = controller.get();
        TestServer.await(() -> UpdateMngr.checkFlag == UpdateMngr.FLAG_DISABLED);
        assertEquals(UpdateMngr.FLAG_DISABLED, UpdateMngr.checkFlag);
        // The default of true means this passes only if false was actually stored.
        assertFalse(PrefsHelper.getInstance().getBoolean("authority", true));

        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== launcher screen ==\n" + texts);
        String status = ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
        assertEquals(activity.getString(R.string.status_inactive), status);
        assertTrue(((TextView) activity.findViewById(R.id.tv_model)).getText().toString().startsWith("设备型号"));
        ImageView qr = activity.findViewById(R.id.iv_qrcode);
        assertEquals(600, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertFalse(activity.isFinishing());
    }

    static void collectTexts(View view, StringBuilder out) {
        // Depth-first walk that skips whole subtrees which are INVISIBLE or GONE. Buttons are
        // TextViews too, so their labels are collected along with plain text, one per line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
