package com.briteto.p4bu.ii.lib.utils

import android.os.Build
import android.provider.Settings
import com.briteto.p4bu.ii.P4buApplication

object DeviceUtils {
    @JvmStatic
    fun getModel(): String = Build.MODEL

    @JvmStatic
    fun getAndroidID(): String =
        Settings.Secure.getString(P4buApplication.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** A phone is a device whose smallest width is under 600dp; tablets are the rest. */
    @JvmStatic
    fun isPhone(): Boolean = P4buApplication.context.resources.configuration.smallestScreenWidthDp < 600
}
