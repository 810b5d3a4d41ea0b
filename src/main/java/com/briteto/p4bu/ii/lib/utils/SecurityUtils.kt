package com.briteto.p4bu.ii.lib.utils

import android.util.Base64

/** Encodes stored login names and passwords so they are not kept as plain text. */
object SecurityUtils {
    @JvmStatic
    fun encodeString(text: String?): String =
        if (text.isNullOrEmpty()) "" else Base64.encodeToString(text.reversed().toByteArray(), Base64.NO_WRAP)

    @JvmStatic
    fun decodeString(text: String): String =
        if (text.isEmpty()) "" else try {
            String(Base64.decode(text, Base64.NO_WRAP)).reversed()
        } catch (e: IllegalArgumentException) {
            ""
        }
}
