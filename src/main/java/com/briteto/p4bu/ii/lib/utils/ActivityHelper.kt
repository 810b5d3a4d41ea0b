/*
 * Sets window flags. The screen is always kept on, and full screen is either added or cleared, so
 * a call can switch it in either direction.
 */
package com.briteto.p4bu.ii.lib.utils

import android.app.Activity
import android.view.WindowManager

object ActivityHelper {
    /** Keeps the screen on, full screen or not. */
    @JvmStatic
    fun apply(activity: Activity, fullScreen: Boolean) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (fullScreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
