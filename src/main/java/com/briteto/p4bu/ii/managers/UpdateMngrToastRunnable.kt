/*
 * Runnable that, when run, shows message through ToastUtil with the application context, passing
 * isLong along.
 */
package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.ToastUtil

class UpdateMngrToastRunnable(private val message: String, private val isLong: Boolean) : Runnable {
    override fun run() {
        ToastUtil.getInstance().showToast(
            P4buApplication.context,
            message, isLong
        )
    }
}
