package com.briteto.p4bu;

import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ManagementServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the management-server stand-in once and points the app's server URL setting at it. */
public final class TestServer {
    private static ManagementServer server;

    public static synchronized String start() throws Exception {
        if (server == null) {
            try (Reader reader = new InputStreamReader(new FileInputStream("stubs/server/server.properties"), StandardCharsets.UTF_8)) {
                server = new ManagementServer(0, reader).start();
            }
            System.setProperty("p4bu.server.url", server.url());
        }
        return server.url();
    }

    /** Installs an (empty) app of this package name on the device. */
    public static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds (the app also works on real threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The app's clock only moves when the test moves it; its handler threads wait on it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
