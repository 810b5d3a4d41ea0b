/*
 * Singleton that opens the system overlay-permission settings page for this app. The "package:"
 * URI makes the page open on this app instead of the full list.
 */
package com.briteto.p4bu.ii.lib.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The overlay ("display over other apps") permission page. */
class SystemAlertWindow private constructor() {
    companion object {
        private val instance = SystemAlertWindow()

        @JvmStatic
        fun getInstance() = instance
    }

    fun start(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }
}
