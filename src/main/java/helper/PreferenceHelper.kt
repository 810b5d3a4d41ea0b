package helper

import android.content.Context

/** Flags of the permission guidance, kept in their own preferences file. */
object PreferenceHelper {
    private fun prefs(context: Context) = context.getSharedPreferences("p4bu_permission", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, def: Boolean): Boolean = prefs(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
