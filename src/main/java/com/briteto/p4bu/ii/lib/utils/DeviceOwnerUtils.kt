/*
 * Device-policy checks and calls for this app, always made against its own package and the
 * AdminReceiver component. Each call fetches the DevicePolicyManager again from the application
 * context.
 */
package com.briteto.p4bu.ii.lib.utils

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.receivers.AdminReceiver

object DeviceOwnerUtils {
    private fun dpm() = P4buApplication.context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    private fun admin() = ComponentName(P4buApplication.context, AdminReceiver::class.java)

    @JvmStatic
    fun isDeviceOwner(): Boolean = dpm().isDeviceOwnerApp(P4buApplication.context.packageName)

    @JvmStatic
    fun isDeviceOrProfileOwner(): Boolean = isDeviceOwner() || dpm().isProfileOwnerApp(P4buApplication.context.packageName)

    @JvmStatic
    fun clearDeviceOwnerApp() {
        @Suppress("DEPRECATION")
        dpm().clearDeviceOwnerApp(P4buApplication.context.packageName)
    }

    /** Only the device owner may set them; otherwise nothing changes. */
    @JvmStatic
    fun setLockTaskPackages(packages: Array<String>) {
        // The call replaces the whole allowed list with the given packages.
        if (isDeviceOwner()) dpm().setLockTaskPackages(admin(), packages)
    }
}
