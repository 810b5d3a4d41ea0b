package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper

object NetworkMngr {
    /** Takes the custom DNS setting ("" = the system's) into use. */
    @JvmStatic
    fun onDnsChanged() {
        // The pref is read only while the cache is empty; a cached value that is not empty is
        // logged unchanged.
        if (DnsCache.cachedValue.isEmpty()) {
            DnsCache.cachedValue = PrefsHelper.getInstance().getString("KEY_SETTINT_DNS_20230324", "")
        }
        LogUtils.d("P4buNetworkMngr", "dns=" + DnsCache.cachedValue.ifEmpty { "system" })
    }
}
