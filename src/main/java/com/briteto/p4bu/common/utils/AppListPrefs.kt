/*
 * Stores the force-uninstall package list as a JSON string in the p4bu_app_lists preferences file.
 */
package com.briteto.p4bu.common.utils

import android.content.Context

/** App lists kept in their own preferences file, as JSON. */
object AppListPrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("p4bu_app_lists", Context.MODE_PRIVATE)

    /**
     * A missing or unparsable entry gives an empty list.
     */
    fun getAppForceUninstallList(context: Context): ArrayList<String> =
        GsonUtils.json2BeanArrayPlus(prefs(context).getString("force_uninstall", "") ?: "", String::class.java)

    fun saveAppForceUninstallList(context: Context, json: String) {
        prefs(context).edit().putString("force_uninstall", json).apply()
    }
}
