/*
 * Shows toasts with the application context. show and showRes use Toast.LENGTH_SHORT, and every
 * path ends in post.
 */
package com.briteto.p4bu.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.briteto.p4bu.ii.P4buApplication

/** Short messages to the user, from any thread. */
object ToastUtils {
    @JvmStatic
    fun show(message: String?) = post(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showRes(@StringRes res: Int) = show(P4buApplication.context.getString(res))

    @JvmStatic
    fun post(message: String?, duration: Int) {
        // Null or empty messages are dropped, so callers can pass optional text directly.
        if (message.isNullOrEmpty()) return
        val context = P4buApplication.context
        // Toasts must be created on the main thread, so calls from other threads are posted to its
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, duration).show() }
        }
    }
}
