/*
 * STAND-IN for the push-command hub client (its server commands other machines and cannot be had
 * here): it only keeps when it was last asked to connect.
 */
package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.lib.utils.LogUtils

class HubMngr {
    var reconnectDelay = -1L
        private set

    fun reInitHub(delay: Long) {
        reconnectDelay = delay
        LogUtils.d("P4buHubMngr", "reInitHub in $delay ms (no hub server here)")
    }

    companion object {
        /** There is no hub server, so the client is never connected. */
        fun isHubConnected(): Boolean = false
    }
}
