package com.briteto.p4bu.ii.managers

/** The DNS in use; emptied when the DNS setting changes so it is read again. */
object DnsCache {
    @JvmField
    var cachedValue: String = ""
}
