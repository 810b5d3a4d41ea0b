/*
 * Handles exceptions that escape the update-check coroutine. It prints and logs them, updates the
 * check state, records the exception, starts a fix check and, when the device flag allows it,
 * falls back for missing strategies.
 */
package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.DeviceFlags
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.StrategyHelper
import com.briteto.p4bu.ii.activities.DeviceAuthActivity
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.Util
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Using CoroutineExceptionHandler as the element key lets coroutines find this object as their
 * handler in the context.
 */
class UpdateMngrExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        LogUtils.d(UpdateMngr.TAG, "checkUpdate exceptionHandler ---$context")
        // A failed check still sets checkFlag to FLAG_AUTHORIZED and posts a false request state.
        UpdateMngr.checkFlag = UpdateMngr.FLAG_AUTHORIZED
        DeviceAuthActivity.postRequestState(false)
        // Wrapping keeps the original exception as the cause.
        Util.logException(Exception("checkUpdate异常", exception))
        FixesMngr.getInstance().checkFixNow()
        // This is true when db or strategies is null or the list is empty.
        if (DeviceFlags.fallbackEnabled && P4buApplication.db?.strategies?.isNotEmpty()!=true) {
            StrategyHelper.onStrategiesMissing()
        }
    }
}
