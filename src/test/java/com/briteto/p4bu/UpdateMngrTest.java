/*
 * Runs UpdateMngr's licence check under Robolectric and checks what it leaves behind: the static
 * checkFlag, the card number, prefs, posted DeviceAuthEvents, MDM uninstalls and the hub reconnect
 * delay. A test that needs a given answer starts its own loopback server with answer and writes
 * its URL to the server_url pref. Each test calls checkUpdateSoon and then TestServer.await, which
 * may simply run out of rounds, so the assertions after it repeat the awaited condition to fail
 * visibly on a timeout.
 */
package com.briteto.p4bu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.DeviceAuthActivity;
import com.briteto.p4bu.ii.lib.data.DeviceAuthEvent;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.HubMngr;
import com.briteto.p4bu.ii.managers.UpdateMngr;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mdm.VendorMdmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the licence check sets checkFlag and the prefs from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMngrTest {
    /**
     * The test's own server, set only by answer; JUnit makes a new instance per test, so it is
     * null in tests that never call answer.
     */
    private HttpServer other;

    @BeforeClass
    public static void server() throws Exception {
        // TestServer keeps one static server, so later test classes reuse it and its URL system
        // property.
        TestServer.start();
    }

    @Before
    public void reset() {
        // checkFlag and the card number are static, so they are reset before every test; the empty
        // server_url drops a port left by an earlier test's own server.
        UpdateMngr.checkFlag = UpdateMngr.FLAG_UNSET;
        UpdateMngr.Companion.setUpdateCardNo("");
        PrefsHelper.getInstance().putString("server_url", "");
    }

    @After
    public void stopOther() {
        if (other != null) other.stop(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled on whatever thread posts the event, since the subscriber uses EventBus's default
     * posting mode, and read on the test thread, hence a copy-on-write list.
     */
    private final List<Integer> requestStates = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onRequestState(DeviceAuthEvent event) {
        requestStates.add(event.getReqState());
    }

    /** A server of the test's own that answers every request with this status and body. */
    private void answer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; the URL set
        // below reads the chosen port back.
        other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        other.start();
        PrefsHelper.getInstance().putString("server_url", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    @Test
    public void refusedLicenceDisablesTheDevice() throws Exception {
        PrefsHelper.getInstance().putBoolean("authority", true);
        UpdateMngr.getInstance().checkUpdateSoon();
        TestServer.await(() -> UpdateMngr.checkFlag == UpdateMngr.FLAG_DISABLED);
        assertEquals(UpdateMngr.FLAG_DISABLED, UpdateMngr.checkFlag);
        assertFalse(PrefsHelper.getInstance().getBoolean("authority", true));
        assertTrue(PrefsHelper.getInstance().getBoolean("first_login", false));
    }

    @Test
    public void overdueLicenceKeepsTheCardNumber() throws Exception {
        answer(200, "{\"Code\":520,\"CardNo\":\"C-42\"}");
        PrefsHelper.getInstance().putBoolean("authority", true);
        UpdateMngr.getInstance().checkUpdateSoon();
        TestServer.await(() -> UpdateMngr.checkFlag == UpdateMngr.FLAG_OVERDUE);
        assertEquals(UpdateMngr.FLAG_OVERDUE, UpdateMngr.checkFlag);
        assertEquals("C-42", UpdateMngr.getUpdateCardNo());
        assertFalse(PrefsHelper.getInstance().getBoolean("authority", true));
    }

    @Test
    public void serverErrorIsShownAndTheCachedFixesAreApplied() throws Exception {
        answer(500, "oops");
        PrefsHelper.getInstance().putBoolean("authority", true);
        // A cached fixes reply; with the server failing, the test expects its ForceUninstalls list
        // to reach the MDM service.
        PrefsHelper.getInstance().putString("fixYQJCResponseCache", "{\"Code\":200,\"ForceUninstalls\":[\"com.example.game\"]}");
        TestServer.install("com.example.game");
        // The cast fails unless the test application set iMdmManager to this MDM class.
        VendorMdmService mdm = (VendorMdmService) P4buApplication.iMdmManager;
        // A fresh hub client starts with reconnectDelay -1, so the 1500 checked below comes from
        // this run.
        P4buApplication.hubMngr = new HubMngr();
        EventBus.getDefault().register(this);
        UpdateMngr.getInstance().checkUpdateSoon();
        TestServer.await(() -> mdm.uninstalled.contains("com.example.game"));
        assertEquals(2, UpdateMngr.checkFlag);
        // Only the last state is checked; with no event at all, get(-1) throws and the test fails.
        assertEquals(DeviceAuthEvent.REQ_END, requestStates.get(requestStates.size() - 1).intValue());
        DeviceAuthActivity launcher = Robolectric.buildActivity(DeviceAuthActivity.class).setup().get();
        assertEquals(launcher.getString(R.string.status_server_error),
                ((TextView) launcher.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(mdm.uninstalled.contains("com.example.game"));
        assertEquals(1500L, P4buApplication.hubMngr.getReconnectDelay());
        // Unlike the refusal and overdue cases, a server error leaves authority true; the default
        // false makes the check meaningful.
        assertTrue(PrefsHelper.getInstance().getBoolean("authority", false));
    }

    @Test
    public void noNetworkAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateMngr.getInstance().checkUpdateSoon();
        // A condition that never holds runs all 200 rounds, about 20 s of looper time, so any
        // request the app might still make has time to change checkFlag.
        TestServer.await(() -> false);
        assertEquals(UpdateMngr.FLAG_UNSET, UpdateMngr.checkFlag);
    }
}
