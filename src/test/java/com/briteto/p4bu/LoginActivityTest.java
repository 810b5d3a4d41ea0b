/*
 * Robolectric tests of the login screen against the test server. A sign-in stores "dat_token" as
 * the token, a comma and this app's package. It broadcasts the token on the launcher login action,
 * and the join page carries the token in its URL. Card mode signs in by itself with the stored
 * card number, and the admin page shows that number. The remaining tests cover error toasts, the
 * saved-token fallback when the server cannot be reached, and the login-result receiver.
 */
package com.briteto.p4bu;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.briteto.p4bu.ii.activities.AdminActivity;
import com.briteto.p4bu.ii.activities.JoinSchoolActivity;
import com.briteto.p4bu.ii.activities.LoginActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.UpdateMngr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps login without waiting. Callers that need the server's answer
     * await it themselves.
     */
    private static void fill(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.ll_name_input)).setText(name);
        ((EditText) activity.findViewById(R.id.ll_password_input)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void signInWithAnAccountOfTheServerBroadcastsTheToken() throws Exception {
        LoginActivity activity = open();
        fill(activity, "student01", "123456");
        TestServer.await(() -> !PrefsHelper.getInstance().getString("dat_token").isEmpty());
        String token = PrefsHelper.getInstance().getString("dat_token");
        // The stored value is the token, a comma and this app's package. The broadcast's "data"
        // extra carries only the part before the comma.
        assertTrue(token.endsWith(",com.briteto.p4bu"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent login = sent.stream().filter(i -> "com.briteto.launcher.login".equals(i.getAction())).findFirst().get();
        assertEquals(token.split(",")[0], login.getStringExtra("data"));
        assertEquals(activity.getString(R.string.login_in), ShadowToast.getTextOfLatestToast());
    }

    /** The join page carries the token of the last sign-in. */
    private static void assertJoinPageHasTheSignInsToken() throws Exception {
        // Blocks until some sign-in has stored a token, then opens the join page. The web view's
        // last URL must end with that token as its final query parameter.
        TestServer.await(() -> !PrefsHelper.getInstance().getString("dat_token").isEmpty());
        String token = PrefsHelper.getInstance().getString("dat_token").split(",")[0];
        JoinSchoolActivity join = Robolectric.buildActivity(JoinSchoolActivity.class).setup().get();
        String url = shadowOf((WebView) join.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&token=" + token));
    }

    @Test
    public void signInIsStoredForTheJoinPageAndTheCardForTheAdminPage() throws Exception {
        fill(open(), "student01", "123456");
        assertJoinPageHasTheSignInsToken();

        // Card mode: the screen signs in by itself with the card number.
        PrefsHelper.getInstance().putString("dat_token", "");
        // Clearing the token and choosing the card desktop package with a card number makes the
        // next LoginActivity sign in with no typed fields.
        PrefsHelper.getInstance().putString("login_desktop_package", "com.briteto.fdcardnologin");
        UpdateMngr.Companion.setUpdateCardNo("fd10001");
        open();
        assertJoinPageHasTheSignInsToken();
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // The admin page shows the card number after a full-width colon.
        assertEquals("：fd10001", ((TextView) admin.findViewById(R.id.device_cardno)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = open();
        fill(activity, "student01", "wrong");
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The toast text is the message from the server's reply, not text built by the app.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity activity = open();
        fill(activity, "", "");
        // Both refusals are immediate toasts with no request made, so no await is needed.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        fill(activity, "student01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallFallsBackOnTheSavedTokenOnlyForItsAccount() throws Exception {
        fill(open(), "student01", "123456");
        TestServer.await(() -> !PrefsHelper.getInstance().getString("dat_token").isEmpty());
        // "LoginToken" keeps the last successful sign-in. Clearing "dat_token" and pointing
        // "server_url" at a local port where nothing answers makes the next calls fail.
        String saved = PrefsHelper.getInstance().getString("LoginToken");
        PrefsHelper.getInstance().putString("dat_token", "");
        PrefsHelper.getInstance().putString("server_url", "http://127.0.0.1:1");

        LoginActivity activity = open();
        fill(activity, "student01", "other");
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败:"));
        assertFalse(activity.isFinishing());
        // A different password for the same account gets no fallback: the screen stays open and no
        // token is restored.
        assertEquals("", PrefsHelper.getInstance().getString("dat_token"));

        fill(activity, "student01", "123456");
        TestServer.await(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("登录失败:"));
        // The matching password restores the saved token and closes the screen, even though the
        // toast still reports the failed call.
        assertEquals(saved, PrefsHelper.getInstance().getString("dat_token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyThisAppsLoginResultUnlocks() {
        LoginActivity activity = open();
        // Every receiver for the login-result action must be registered with
        // RECEIVER_NOT_EXPORTED, so only this app can deliver it. If none is registered, allMatch
        // is still true.
        boolean closed = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("com.briteto.p4bu.login-result"))
                .allMatch(w -> (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        assertTrue(closed);
        UpdateMngr.getInstance().sendLoginResult(true, "");
        // Idling the main looper delivers the result broadcast before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
