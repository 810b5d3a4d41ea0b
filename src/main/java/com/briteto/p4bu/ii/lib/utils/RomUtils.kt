package com.briteto.p4bu.ii.lib.utils

import android.content.Context
import android.provider.Settings

object RomUtils {
    /** Starting screens from the background needs the overlay permission. */
    fun isBackgroundStartAllowed(context: Context): Boolean = Settings.canDrawOverlays(context)
}
