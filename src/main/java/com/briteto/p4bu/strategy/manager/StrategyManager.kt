package com.briteto.p4bu.strategy.manager

import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.managers.NetworkMngr

object StrategyManager {
    /** Takes changed settings (such as the DNS) into the running strategy. */
    fun reloadStrategy() {
        LogUtils.d("P4buStrategyManager", "reloadStrategy")
        NetworkMngr.onDnsChanged()
    }
}
