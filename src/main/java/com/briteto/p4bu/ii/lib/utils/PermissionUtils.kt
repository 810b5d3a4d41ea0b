package com.briteto.p4bu.ii.lib.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import rom.PermissionInterceptor

object PermissionUtils {
    /** Installing apps and usage access are special permissions: Android grants them on their own settings pages. */
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = when (permission) {
        Manifest.permission.REQUEST_INSTALL_PACKAGES -> context.packageManager.canRequestPackageInstalls()
        Manifest.permission.PACKAGE_USAGE_STATS -> (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
        else -> context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /** Asks for [permissions] at run time; [unchecked] skips the manifest check. */
    @JvmStatic
    fun requestXXP(
        activity: Activity, unchecked: Boolean, onGranted: (() -> Unit)?, onDenied: (() -> Unit)?,
        vararg permissions: String
    ) {
        var request = XXPermissions.with(activity).permission(*permissions)
        if (unchecked) request = request.unchecked()
        request.interceptor(PermissionInterceptor()).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) onGranted?.invoke()
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                onDenied?.invoke()
            }
        })
    }
}
