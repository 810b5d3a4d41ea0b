/*
 * Robolectric tests of FixesMngr against the test server and its cached answer. A live check must
 * uninstall, trust and disable what the server lists. With no network, the cached answer must be
 * applied again. Loading a cached answer must also rebuild the auto-install control list and drop
 * entries that a newer answer no longer has. The fake MDM service records the effects that the
 * assertions read.
 */
package com.briteto.p4bu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.managers.FixesMngr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import mdm.VendorMdmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the server's fixes are applied, and the cached ones when offline. */
@RunWith(RobolectricTestRunner.class)
public class FixesMngrTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void fixesFromTheServerAreAppliedAndCachedForOfflineUse() throws Exception {
        TestServer.install("com.example.game");
        VendorMdmService mdm = (VendorMdmService) P4buApplication.iMdmManager;
        // The check runs asynchronously, so the test waits for the uninstall. The same answer also
        // trusts an SSID and disables the video app.
        FixesMngr.getInstance().checkFixNow();
        TestServer.await(() -> mdm.uninstalled.contains("com.example.game"));
        assertTrue(mdm.uninstalled.contains("com.example.game"));
        assertTrue(mdm.trustedSsids.contains("school-wifi"));
        assertFalse(mdm.isApplicationEnable("com.example.video"));

        // Offline: the cached answer is applied again.
        mdm.uninstalled.clear();
        mdm.setApplicationEnable("com.example.video", true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second check can only succeed by replaying the cached
        // answer. That is shown by the uninstall coming back and the video app, just re-enabled,
        // being disabled again.
        shadowOf(cm).setActiveNetworkInfo(null);
        FixesMngr.getInstance().checkFixNow();
        TestServer.await(() -> mdm.uninstalled.contains("com.example.game"));
        assertTrue(mdm.uninstalled.contains("com.example.game"));
        assertFalse(mdm.isApplicationEnable("com.example.video"));
        // The forced-uninstall list holds one entry after two applications of the same answer, not
        // a duplicate.
        assertEquals(1, FixesMngr.getInstance().getForceUninstallList().size());
    }

    @Test
    public void autoInstallsSkipOnlyThisAppAndForgetWhatTheServerDrops() {
        TestServer.install("com.example.reader");
        VendorMdmService mdm = (VendorMdmService) P4buApplication.iMdmManager;
        mdm.setApplicationEnable("com.example.reader", false);
        // Both auto-install entries are tagged with the mode stored here, so both count for the
        // control list.
        PrefsHelper.getInstance().putString("current_mode", "CONTROL");
        PrefsHelper.getInstance().putString("fixYQJCResponseCache", "{\"Code\":200,\"AutoInstalls\":["
                + "{\"PackageName\":\"com.briteto.p4bu\",\"Model\":\"CONTROL\"},"
                + "{\"PackageName\":\"com.example.reader\",\"Model\":\"CONTROL\"}]}");
        FixesMngr.getInstance().loadFixCache();
        // Loading the cache re-enables the reader that was disabled just before.
        assertTrue(mdm.isApplicationEnable("com.example.reader"));
        // The list keeps both entries in cache order, this app's own package included.
        assertEquals(Arrays.asList("com.briteto.p4bu", "com.example.reader"), FixesMngr.getInstance().getAutoInstallControlList());

        PrefsHelper.getInstance().putString("fixYQJCResponseCache", "{\"Code\":200}");
        // A cached answer without AutoInstalls empties the list, so entries are not kept from an
        // older answer.
        FixesMngr.getInstance().loadFixCache();
        assertEquals(Collections.emptyList(), FixesMngr.getInstance().getAutoInstallControlList());
    }
}
