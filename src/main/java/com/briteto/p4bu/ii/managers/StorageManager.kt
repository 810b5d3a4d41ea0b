/*
 * Singleton that records in preferences, under "storage_granted", whether storage access was
 * granted.
 */
package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.lib.utils.PrefsHelper

class StorageManager private constructor() {
    companion object {
        private val instance = StorageManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun setStorageGranted(granted: Boolean) {
        PrefsHelper.getInstance().putBoolean("storage_granted", granted)
    }
}
