package com.briteto.p4bu.ii.lib.utils

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.receivers.AdminReceiver

object SystemHelper {
    @JvmStatic
    fun getPackageInfo(context: Context, packageName: String): PackageInfo? =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    /** -1 when the package is not installed. */
    @JvmStatic
    fun getPackageVersionCode(packageName: String): Long =
        getPackageInfo(P4buApplication.context, packageName)?.longVersionCode ?: -1L

    /** This app is an active device admin. */
    @JvmStatic
    fun isAdminMode(context: Context): Boolean {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        return dpm.isAdminActive(ComponentName(context, AdminReceiver::class.java))
    }

    /** The control desktop the server named is installed and is the home screen. */
    @JvmStatic
    fun isMdmLaunched(context: Context): Boolean {
        val desktop = PrefsHelper.getInstance().getString("control_desktop_package")
        return desktop.isNotEmpty() && ApplicationUtils.isPackageInstalled(desktop)
            && ApplicationUtils.getLauncher(context).any { it.activityInfo.packageName == desktop }
    }

    @JvmStatic
    fun isSafeMode(): Boolean = P4buApplication.context.packageManager.isSafeMode

    /** Nothing on this device may skip the licence screen: no setting or state bypasses it. */
    @JvmStatic
    fun isAuthBypassed(context: Context): Boolean = false
}
