package com.briteto.p4bu.ii

/** Keeps the control strategies that the parent side sends. */
object StrategyHelper {
    /** No strategy is stored: asks the parent side for them again through the hub. */
    fun onStrategiesMissing() {
        P4buApplication.hubMngr?.reInitHub(1500L)
    }
}
