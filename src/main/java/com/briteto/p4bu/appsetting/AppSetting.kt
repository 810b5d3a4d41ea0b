package com.briteto.p4bu.appsetting

import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import helper.PreferenceHelper

/** The app's typed settings. */
object AppSetting {
    object IntranetConfigUrl {
        var value: String
            get() = PrefsHelper.getInstance().getString("intranet_config_url", "")
            set(v) = PrefsHelper.getInstance().putString("intranet_config_url", v)
    }

    /** Trusted Wi-Fi names, comma separated. */
    object TrustSsidList {
        var value: String
            get() = PrefsHelper.getInstance().getString("trust_ssid_list", "")
            set(v) = PrefsHelper.getInstance().putString("trust_ssid_list", v)

        fun valueStringList(): List<String> = value.split(",").filter { it.isNotEmpty() }
    }

    /** The parent chose to skip the super control setup; shared with PermissionGuidanceUtil. */
    object SuperControlSkip {
        val value: Boolean
            get() = PreferenceHelper.getBoolean(P4buApplication.context, "skip_app_super_mdm", false)
    }
}
