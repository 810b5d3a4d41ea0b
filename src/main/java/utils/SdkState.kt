package utils

import com.briteto.p4bu.ii.managers.HubMngr

object SdkState {
    /** The push hub client is connected. */
    fun isInitialized(): Boolean = HubMngr.isHubConnected()
}
