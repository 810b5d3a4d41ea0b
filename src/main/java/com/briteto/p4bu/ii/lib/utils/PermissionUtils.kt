package com.briteto.p4bu.ii.lib.utils

import android.app.Activity
import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import rom.PermissionInterceptor

object PermissionUtils {
    /** Installing apps and usage access are special permissions: Android grants them on their own settings pages. */
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = XXPermissions.isGranted(context, permission)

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
