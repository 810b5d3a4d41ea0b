package com.briteto.p4bu.ii.lib.utils

import java.security.MessageDigest

object Util {
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** Keeps letters and digits only. */
    @JvmStatic
    fun stringFilter(text: String): String = text.filter { it.isLetterOrDigit() }

    /** Logs an exception with its stack trace. */
    @JvmStatic
    fun logException(e: Exception) = LogUtils.e("P4buUtil", e.message ?: "", e)
}
