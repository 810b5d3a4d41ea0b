/*
 * Builds guide page addresses by appending fixed paths to UrlUtils.host(). The host is read on
 * every call, so each address uses the host current at that moment.
 */
package com.briteto.p4bu.ii

import com.briteto.p4bu.ii.lib.utils.UrlUtils

/** Guide pages on the management server. */
object AppUrls {
    fun firstGuide(): String = UrlUtils.host() + "/guide/supercontrol/pc/first"
    fun secondGuide(): String = UrlUtils.host() + "/guide/supercontrol/pc/second"
    fun superControlPhoneGuideUrl(): String = UrlUtils.host() + "/guide/supercontrol/phone"
    fun getSuperControlWifiUrl(): String = UrlUtils.host() + "/guide/supercontrol/wifi"
}
