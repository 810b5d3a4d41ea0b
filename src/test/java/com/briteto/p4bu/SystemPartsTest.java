/*
 * Robolectric tests for system entry points: the boot receiver, the classroom lock, the join and
 * network portal web pages, the blocked-app warning, the sync adapter service and the account
 * authenticator. Most tests call the component directly or build it with Robolectric, then check
 * the activities and services it started, the use log file, the lock task packages or the accounts
 * it created. The join page tests walk through the login and offline dialogs, including a trip to
 * the WiFi settings and back. Prefs, database rows and shadowed system services are seeded before
 * each component starts, because they are read during startup.
 */
package com.briteto.p4bu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.briteto.p4bu.appmanager.AppManagerWarnActivity;
import com.briteto.p4bu.appmanager.AppManagerWarnModel;
import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.BootReceiver;
import com.briteto.p4bu.ii.activities.ClassRomLockActivity;
import com.briteto.p4bu.ii.activities.JoinSchoolActivity;
import com.briteto.p4bu.ii.ka.adapter.FirstASyncAdapterService;
import com.briteto.p4bu.ii.ka.service.SecondAService;
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.receivers.AdminReceiver;
import com.briteto.p4bu.ii.services.DataService;
import com.briteto.p4bu.log.uselog.UseLogUtils;
import com.briteto.p4bu.setting.activity.NetworkAuthActivity;
import com.briteto.p4bu.setting.activity.SimpleSettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.Arrays;

import config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8, 9, 13, 20, 22: boot, classroom lock, web pages, blocked-app warning, account services. */
@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {
    /**
     * The application context shared by the tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRecordsOpensSettingsAndStartsTheDataService() throws Exception {
        // Clearing the earlier service starts means the next started service read below can only
        // come from the receiver.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Booting appends a PowerOn entry to the use log file.
        assertTrue(new String(Files.readAllBytes(UseLogUtils.file().toPath())).contains("PowerOn"));
        assertEquals(SimpleSettingsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DataService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void relievedDeviceDoesNothingOnBoot() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // With device_relieve_mdm set, boot starts nothing and does not even create the use log
        // file.
        PrefsHelper.getInstance().putBoolean("device_relieve_mdm", true);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(UseLogUtils.file().exists());
    }

    @Test
    public void classroomLockLocksTheTwoAppsUntilNavShow() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        // Lock task packages can be set only by a device owner, so ownership is set before the
        // activity starts.
        shadowOf(dpm).setDeviceOwner(admin);
        ClassRomLockActivity activity = Robolectric.buildActivity(ClassRomLockActivity.class).setup().get();
        // Setup allows exactly two packages in lock task mode, with the app's own package first.
        assertEquals(Arrays.asList(app.getPackageName(), "com.datedu.classroom"), Arrays.asList(dpm.getLockTaskPackages(admin)));
        // The broadcast is limited to this package. Idling the looper then delivers it to the
        // activity's receiver.
        activity.sendBroadcast(new Intent("com.briteto.p4bu.nav-show").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The nav-show broadcast empties the lock task list and closes the page.
        assertEquals(0, dpm.getLockTaskPackages(admin).length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinPageLoadsTheJoinUrlWithTheUserToken() {
        // A user row with a token is what the join page reads to build its URL.
        P4buApplication.db.getWritableDatabase().execSQL(
                "INSERT INTO user_index (id, CardNo, UserToken, UserId) VALUES (?, ?, ?, ?)",
                new Object[]{1, "C-1", "tok-9", "u-1"});
        JoinSchoolActivity activity = Robolectric.buildActivity(JoinSchoolActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The token from the user row ends the query string, after channel=GENERAL.
        assertTrue(url, url.endsWith("/school/join?channel=GENERAL&token=tok-9"));
    }

    @Test
    public void joinPageAsksForLoginOrNetworkFirst() {
        ActivityController<JoinSchoolActivity> c = Robolectric.buildActivity(JoinSchoolActivity.class).setup();
        // With no user row, the page opens a dialog asking the user to log in instead of loading
        // anything.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.tips_please_login), shadowOf(dialog).getMessage().toString());
        // The negative button closes the page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the page first shows a dialog whose title reports that there is
        // no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<JoinSchoolActivity> offline = Robolectric.buildActivity(JoinSchoolActivity.class).setup();
        assertEquals(app.getString(R.string.network_not_connected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The WiFi settings it opens come back to it, and it loads again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wifi = shadowOf(offline.get()).getNextStartedActivityForResult().intent;
        // Leaving for the settings page pauses and stops the activity without closing it.
        offline.pause().stop();
        assertFalse(offline.get().isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is back before the result arrives. The result code is CANCELED, as when the
        // user backs out of settings, and the page still tries again.
        shadowOf(offline.get()).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The user table is still empty, so the retry ends at the login dialog.
        assertEquals(app.getString(R.string.tips_please_login),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void networkPortalBackGoesBackOrCloses() {
        NetworkAuthActivity activity = Robolectric.buildActivity(NetworkAuthActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The portal page loads a URL that contains auth-portal.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("auth-portal"));
        // A new WebView has no history, so the back button closes the page.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warningShowsTheAppReopensItAndEmptyPackageDoesNothing() {
        TestServer.install("com.example.reader");
        // The model holds the package, the message and a type number. start() serialises it into
        // the intent that launches the warning.
        AppManagerWarnActivity.start(app, new AppManagerWarnModel("com.example.reader", "已被禁止使用", 3));
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is reused so the activity reads the same warnInfo extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppManagerWarnActivity activity = Robolectric.buildActivity(AppManagerWarnActivity.class, started).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_meassage)).getText().toString().endsWith("已被禁止使用"));
        assertEquals("打开专注应用", ((Button) activity.findViewById(R.id.bt_back)).getText().toString());
        // With a real package, the warning closes again during setup.
        assertTrue(activity.isFinishing());

        // The same extra is given as raw JSON with an empty packageName.
        Intent empty = new Intent().putExtra("warnInfo", "{\"packageName\":\"\",\"message\":\"x\",\"type\":0}");
        ActivityController<AppManagerWarnActivity> c = Robolectric.buildActivity(AppManagerWarnActivity.class, empty).setup();
        // With an empty package the warning stays open until a recent-apps event arrives on the
        // default bus.
        assertFalse(c.get().isFinishing());
        EventBus.getDefault().post(new RecentAppsEvent());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void syncServiceHandsOutItsBinderAndSyncsItsOwnAuthority() throws Exception {
        // Creating the sync service starts the data service, and binding returns a non-null
        // binder.
        FirstASyncAdapterService service = Robolectric.buildService(FirstASyncAdapterService.class).create().get();
        assertNotNull(service.onBind(new Intent()));
        assertEquals(DataService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(AppConfig.sync.firstAuthority);
        // Performing a sync with the first account and authority writes an AccountSyncAdapter
        // entry to the use log.
        new FirstASyncAdapterService.FirstSyncAdapter(app, true).onPerformSync(
                new Account(AppConfig.sync.firstAccountName, AppConfig.sync.firstAccountType), new Bundle(),
                AppConfig.sync.firstAuthority, client, new SyncResult());
        assertTrue(new String(Files.readAllBytes(UseLogUtils.file().toPath())).contains("AccountSyncAdapter"));
    }

    @Test
    public void authenticatorAddsTheAccountOfTheTypeAndReturnsTheSettings() throws Exception {
        SecondAService.SecondAuthenticator authenticator = new SecondAService.SecondAuthenticator(app);
        // One call uses the first account type and the other uses an unrelated type. After both
        // calls, the first and second accounts both exist.
        Bundle first = authenticator.addAccount(null, AppConfig.sync.firstAccountType, null, null, null);
        authenticator.addAccount(null, "other", null, null, null);
        Account[] accounts = AccountManager.get(app).getAccounts();
        assertTrue(Arrays.asList(accounts).contains(new Account(AppConfig.sync.firstAccountName, AppConfig.sync.firstAccountType)));
        assertTrue(Arrays.asList(accounts).contains(new Account(AppConfig.sync.secondAccountName, AppConfig.sync.secondAccountType)));
        // The bundle returned for the first type carries an intent to the settings page.
        Intent settings = first.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(SimpleSettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
