package com.briteto.p4bu.ii.managers

import b5.a_2
import b5.g_2
import com.briteto.p4bu.ii.DeviceFlags
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.StrategyHelper
import com.briteto.p4bu.ii.activities.DeviceAuthActivity
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.Util
import s5.e0_2
import y4.r_2

/**
 * Exception handler for the update check. The failure is logged, and processing continues along
 * the fallback path.
 */
class UpdateMngrExceptionHandler(key: e0_2.a_2) : a_2(key), e0_2 {

    override fun l0(context: g_2, exception: Throwable) {
        val tag = UpdateMngr.tag
        val ctxName = context.toString()
        exception.printStackTrace()
        LogUtils.d(tag, "checkUpdate exceptionHandler ---$ctxName  ${r_2.a}")
        // A failed check still sets checkFlag to flagAuthorized and posts a false request state.
        UpdateMngr.checkFlag = UpdateMngr.flagAuthorized
        DeviceAuthActivity.postRequestState(false)
        Util.logException(Exception("checkUpdate异常", exception))
        FixesMngr.getInstance().applyFixes()
        // True for a null db, null strategies or an empty list, so any of these triggers
        // onStrategiesMissing.
        if (DeviceFlags.fallbackEnabled && P4buApplication.db?.strategies?.isNotEmpty()!=true) {
            StrategyHelper.onStrategiesMissing()
        }
    }
}
