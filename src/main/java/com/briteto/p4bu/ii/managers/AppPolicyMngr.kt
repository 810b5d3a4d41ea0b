package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.lib.utils.PrefsHelper

/** Remembers which apps the policy has switched off, so they stay off. */
class AppPolicyMngr private constructor() {
    companion object {
        private val instance = AppPolicyMngr()

        @JvmStatic
        fun getInstance() = instance
    }

    fun setAppEnabled(packageName: String, enabled: Boolean) {
        // The list is stored as a Base64-encoded comma list. Removing packageName first keeps it
        // listed at most once: "a,b" with ("b", false) stays "a,b", and with ("a", true) it
        // becomes "b".
        val disabled = PrefsHelper.getInstance().getString("policy_disabled_apps").split(",")
            .filter { it.isNotEmpty() && it != packageName }.toMutableList()
        if (!enabled) disabled.add(packageName)
        PrefsHelper.getInstance().putString("policy_disabled_apps", disabled.joinToString(","))
    }
}
