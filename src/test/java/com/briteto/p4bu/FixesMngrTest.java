package com.briteto.p4bu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.managers.FixesMngr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        shadowOf(cm).setActiveNetworkInfo(null);
        FixesMngr.getInstance().checkFixNow();
        TestServer.await(() -> mdm.uninstalled.contains("com.example.game"));
        assertTrue(mdm.uninstalled.contains("com.example.game"));
        assertFalse(mdm.isApplicationEnable("com.example.video"));
        assertEquals(1, FixesMngr.getInstance().getForceUninstallList().size());
    }
}
