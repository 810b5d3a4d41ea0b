/*
 * Static wrappers over android.util.Log, so Java code can call LogUtils.d and the rest directly;
 * each one passes its tag and message straight through.
 */
package com.briteto.p4bu.ii.lib.utils

import android.util.Log

object LogUtils {
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun v(tag: String, msg: String) { Log.v(tag, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String) { Log.w(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String) { Log.e(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String, t: Throwable?) { Log.e(tag, msg, t) }
}
