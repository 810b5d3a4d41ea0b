package com.briteto.p4bu.ii

import android.provider.Settings
import com.briteto.p4bu.ii.lib.utils.PrefsHelper

/** Build and device flags read across the app. */
object DeviceFlags {
    /** Whether this build activates the device through the vendor's device service. */
    @JvmField
    var enabled = true

    /** Keeps the login token so a later failed sign-in can fall back on it. */
    @JvmField
    var saveLoginToken = true

    /** Shows fixed values on the about page instead of the device's. */
    @JvmField
    var useFixedDeviceInfo = false

    /** A failed licence check asks for the strategies again when none are stored. */
    @JvmField
    var fallbackEnabled = true

    /** The vendor service holds "DeviceActive" once UpdateMngr has activated the device. */
    @JvmStatic
    fun isActive(): Boolean =
        Settings.Global.getString(P4buApplication.context.contentResolver, "DeviceActive") == "true"

    @JvmStatic
    fun isTestServer(): Boolean = PrefsHelper.getInstance().getBoolean("KEY_test_server", false)

    /** The channel the server last gave this device. */
    @JvmStatic
    fun getRealChannel(): String = PrefsHelper.getInstance().getString("channel", "GENERAL")
}
