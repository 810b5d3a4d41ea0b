/*
 * Offers two entry points for activation. applyActivationSettings makes the MDM service show the
 * navigation bar with its back, home and recent keys, and stores exit_mdm as false.
 * startActivationTasks asks FixesMngr to run its check now.
 */
package com.briteto.p4bu.ii

import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.managers.FixesMngr

/** Work done once when the licence first turns active. */
object ActivationHelper {
    fun applyActivationSettings() {
        LogUtils.d("P4buActivationHelper", "applyActivationSettings")
        P4buApplication.iMdmManager.setNavigationBarVisible(true)
        P4buApplication.iMdmManager.setBackKeyVisible(true)
        P4buApplication.iMdmManager.setHomeKeyVisible(true)
        P4buApplication.iMdmManager.setRecentKeyVisible(true)
        PrefsHelper.getInstance().putBoolean("exit_mdm", false)
    }

    fun startActivationTasks() {
        LogUtils.d("P4buActivationHelper", "startActivationTasks")
        FixesMngr.getInstance().checkFixNow()
    }
}
