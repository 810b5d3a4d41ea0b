package com.briteto.p4bu.ii.lib.utils

object OverlayHelper {
    /** Hides the tips window the app shows over other screens. */
    @JvmStatic
    fun hide() {
        ToastUtil.getInstance().hideToast()
    }
}
