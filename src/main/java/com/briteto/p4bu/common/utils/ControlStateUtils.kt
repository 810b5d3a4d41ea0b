package com.briteto.p4bu.common.utils

import android.content.Context
import com.briteto.p4bu.ii.lib.utils.PrefsHelper

object ControlStateUtils {
    /** The parent has paused control from the parent's app. */
    fun isControlPaused(context: Context): Boolean = PrefsHelper.getInstance().getBoolean("control_paused", false)
}
