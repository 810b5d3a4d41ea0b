/*
 * Builds every server URL from host(), which is read again on each call, so a changed setting
 * takes effect on the next request. Device URLs add query parameters that identify the device and
 * this app's version. The join URL adds a channel and a token to the base it is given.
 */
package com.briteto.p4bu.ii.lib.utils

import android.net.Uri
import android.os.Build
import com.briteto.p4bu.ii.DeviceFlags
import com.briteto.p4bu.ii.P4buApplication

/**
 * URLs of the management server. The base address is a setting: the pref "server_url"
 * (or "test_server_url" on the test server), else the system property "p4bu.server.url",
 * else the built-in address.
 */
object UrlUtils {
    private const val ONLINE_HOST = "https://mdm.briteto.example"
    private const val TEST_HOST = "https://test-mdm.briteto.example"

    @JvmStatic
    fun host(): String {
        val test = DeviceFlags.isTestServer()
        val pref = PrefsHelper.getInstance().getString(if (test) "test_server_url" else "server_url", "")
        // trimEnd drops every trailing slash, so a stored value ending in "/" still joins with
        // "/api/time" using a single slash.
        if (pref.isNotEmpty()) return pref.trimEnd('/')
        // The system property is read only when no pref is set.
        return (System.getProperty("p4bu.server.url") ?: if (test) TEST_HOST else ONLINE_HOST).trimEnd('/')
    }

    private fun deviceQuery(path: String): String {
        val mdm = P4buApplication.iMdmManager
        // The Uri builder encodes each value; Version is this app's own version code, or 0 if the
        // lookup fails.
        return Uri.parse(host() + path).buildUpon()
            .appendQueryParameter("SN", mdm.serialNumber)
            .appendQueryParameter("MAC", mdm.macAddress)
            .appendQueryParameter("Model", Build.MODEL)
            .appendQueryParameter("Channel", "GENERAL")
            .appendQueryParameter(
                "Version",
                ApplicationUtils.getInstance().getVersionCodePackageName(P4buApplication.context.packageName).toString()
            )
            .build().toString()
    }

    @JvmStatic fun getUpdateApkUrl(): String = deviceQuery("/api/device/update")
    @JvmStatic fun getUpdateTimeUrl(): String = host() + "/api/time"
    @JvmStatic fun getFixesUrl(): String = deviceQuery("/api/device/fixes")
    @JvmStatic fun activeDevice(): String = host() + "/api/device/active"
    @JvmStatic fun signin(): String = host() + "/api/user/signin"
    @JvmStatic fun getToClass(): String = host() + "/toclass"

    /**
     * The builder URL-encodes channel and token and adds them after any query that baseUrl already
     * has.
     */
    @JvmStatic
    fun getJoinUrl(baseUrl: String, channel: String, token: String): String =
        Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("channel", channel)
            .appendQueryParameter("token", token)
            .build().toString()
}
