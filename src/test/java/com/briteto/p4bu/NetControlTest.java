/*
 * Robolectric test of network control through VpnService. A shadow builder records which apps
 * would be routed into the VPN and returns no interface, because Robolectric has none. While
 * consent is pending, the list goes to NetControlActivity. Once the service starts, only listed
 * packages that are installed are blocked and routed, and destroying the service clears the
 * blocked list.
 */
package com.briteto.p4bu;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.briteto.p4bu.ii.activities.NetControlActivity;
import com.briteto.p4bu.netcontroller.NetControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: network control through the VPN service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetControlTest.ShadowVpnBuilder.class)
public class NetControlTest {
    /** Robolectric has no VPN: the builder records which apps are routed into it. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        /**
         * Static, so it collects across every builder the service creates during the class.
         */
        static final List<String> routed = new ArrayList<>();
        @RealObject VpnService.Builder real;

        /**
         * Records the package and returns the real builder, so calls chained in the service keep
         * working.
         */
        @Implementation
        protected VpnService.Builder addAllowedApplication(String packageName) {
            routed.add(packageName);
            return real;
        }

        /**
         * No descriptor is made, so the service runs without a real interface.
         */
        @Implementation
        protected ParcelFileDescriptor establish() {
            return null;
        }
    }

    @Test
    public void consentIsAskedThenOnlyTheListedInstalledAppsAreBlocked() throws Exception {
        // A non-null prepare result means consent is still needed, so prepareAndStart must open
        // NetControlActivity instead of starting the service.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("com.example.game", "com.example.missing"));
        NetControlActivity.prepareAndStart(list);
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NetControlActivity.class.getName(), consent.getComponent().getClassName());
        assertEquals(list, consent.getStringArrayListExtra("package_name"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        // Only the game is installed. The missing package in the same list must be left out of
        // both the blocked list and the routing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent start = new Intent().putStringArrayListExtra("package_name", list);
        NetControlService service = Robolectric.buildService(NetControlService.class, start).create().startCommand(0, 1).get();
        assertEquals(Collections.singletonList("com.example.game"), service.getBlockedPackages());
        assertEquals(Collections.singletonList("com.example.game"), ShadowVpnBuilder.routed);
        // Destroying the service must empty the blocked list.
        service.onDestroy();
        assertEquals(Collections.emptyList(), service.getBlockedPackages());
    }
}
