/*
 * Rebuilds a VPN whose only member apps are the given installed packages, so their traffic goes to
 * an interface nothing reads. Each start replaces the previous interface, and an empty list leaves
 * none. start passes the list as the "package_name" extra, and onDestroy closes the interface and
 * clears blockedPackages.
 */
package com.briteto.p4bu.netcontroller

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.briteto.p4bu.ii.lib.utils.LogUtils
import java.net.InetAddress

/**
 * Blocks the network of the listed apps: their traffic is routed into this VPN, whose interface
 * is never read, so nothing they send leaves the device. Other apps are not routed into it.
 */
class NetControlService : VpnService() {
    companion object {
        private const val TAG = "P4buNetControlService"

        @JvmStatic
        fun start(context: Context, packageNames: ArrayList<String>) {
            context.startService(Intent(context, NetControlService::class.java).putStringArrayListExtra("package_name", packageNames))
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, NetControlService::class.java))
        }
    }

    private var vpn: ParcelFileDescriptor? = null

    /** The apps blocked now. */
    var blockedPackages: List<String> = emptyList()
        private set

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Unknown packages are dropped because Builder.addAllowedApplication throws
        // NameNotFoundException for them; a null intent, as on a sticky restart, yields an empty
        // list.
        val packages = intent?.getStringArrayListExtra("package_name").orEmpty()
            .filter { isInstalled(it) && it != packageName }
        // The old interface is closed first so only the newest list applies.
        vpn?.close()
        vpn = null
        blockedPackages = packages
        LogUtils.d(TAG, "block $packages")
        if (packages.isNotEmpty()) {
            val builder = Builder().setSession("p4bu-netcontrol")
                .addAddress(InetAddress.getByName("10.123.0.1"), 32).addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addAddress(InetAddress.getByName("fd00:123::1"), 128).addRoute(InetAddress.getByName("::"), 0)
            packages.forEach { builder.addAllowedApplication(it) }
            // establish returns null while the user has not granted VPN consent, leaving vpn null.
            vpn = builder.establish()
        }
        return START_STICKY
    }

    private fun isInstalled(pkg: String) = try {
        packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    override fun onDestroy() {
        vpn?.close()
        vpn = null
        blockedPackages = emptyList()
        super.onDestroy()
    }
}
