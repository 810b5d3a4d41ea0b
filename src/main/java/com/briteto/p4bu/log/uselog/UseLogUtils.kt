/*
 * Appends tab-separated lines of time, event type name and details to one file, starting a fresh
 * file once it grows past a size cap; null details become empty fields.
 */
package com.briteto.p4bu.log.uselog

import com.briteto.p4bu.ii.P4buApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The device use log: one line per event, in the app's files. */
object UseLogUtils {
    /**
     * 512 KiB, checked before each append, so the file exceeds it by at most one line before being
     * deleted.
     */
    private const val MAX_BYTES = 512 * 1024L

    @JvmStatic
    fun file(): File = File(P4buApplication.context.filesDir, "use_log.txt")

    @JvmStatic
    @Synchronized
    fun record(type: DeviceUseType, vararg details: String?) {
        val file = file()
        if (file.length() > MAX_BYTES) file.delete()
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        file.appendText((listOf(time, type.name) + details.map { it ?: "" }).joinToString("\t") + "\n")
    }
}
