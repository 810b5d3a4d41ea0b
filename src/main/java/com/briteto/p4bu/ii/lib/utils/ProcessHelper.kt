/*
 * For every package in the running-process list other than this app, asks the system to kill its
 * background processes. A null list does nothing.
 */
package com.briteto.p4bu.ii.lib.utils

import android.app.ActivityManager
import android.content.Context
import com.briteto.p4bu.ii.P4buApplication

object ProcessHelper {
    /** Ends the background processes of the other apps. */
    @JvmStatic
    fun clear() {
        val context = P4buApplication.context
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.runningAppProcesses?.forEach { process ->
            process.pkgList?.filter { it != context.packageName }?.forEach { am.killBackgroundProcesses(it) }
        }
    }
}
