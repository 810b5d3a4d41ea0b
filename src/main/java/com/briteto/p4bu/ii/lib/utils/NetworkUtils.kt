package com.briteto.p4bu.ii.lib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False when there is no active network; otherwise reports whether that network is
        // connected.
        return cm.activeNetworkInfo?.isConnected == true
    }
}
