package config

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.os.Bundle
import com.briteto.p4bu.appsetting.AppSetting
import com.briteto.p4bu.ii.lib.utils.PrefsHelper

/** The app's configuration. */
object AppConfig {
    /** Fixes come from the intranet address when one is set. */
    val useIntranetConfig: Boolean
        get() = getIntranetUrl().startsWith("http")

    /** Where auto-installed apps are downloaded: app files on USB builds, else the cache. */
    const val isUsb = false
    const val isExternalUsb = false

    @JvmStatic fun getIntranetUrl(): String = AppSetting.IntranetConfigUrl.value
    @JvmStatic fun setIntranetUrl(url: String) { AppSetting.IntranetConfigUrl.value = url }
    @JvmStatic fun getTrustedSsid(): String = AppSetting.TrustSsidList.value
    @JvmStatic fun setTrustedSsid(ssid: String) { AppSetting.TrustSsidList.value = ssid }

    /** false right after the device has booted. */
    @JvmStatic
    fun setBootState(booted: Boolean) {
        PrefsHelper.getInstance().putBoolean("boot_state", booted)
    }

    /** The two accounts whose sync adapters keep the app alive. */
    object sync {
        const val firstAccountName = "p4bu_first"
        const val secondAccountName = "p4bu_second"
        const val firstAccountType = "com.briteto.p4bu.account.first"
        const val secondAccountType = "com.briteto.p4bu.account.second"
        const val firstAuthority = "com.briteto.p4bu.sync.first"
        const val secondAuthority = "com.briteto.p4bu.sync.second"
        private val added = HashSet<String>()

        fun logPrefix(): String = "P4buSync"

        /** Adds the account and lets its adapter sync every hour. */
        fun addAccount(accountManager: AccountManager, name: String, type: String) {
            val account = Account(name, type)
            val authority = if (type == firstAccountType) firstAuthority else secondAuthority
            accountManager.addAccountExplicitly(account, null, null)
            ContentResolver.setIsSyncable(account, authority, 1)
            ContentResolver.setSyncAutomatically(account, authority, true)
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 3600L)
            added.add(name)
        }

        /** Forgets the accounts added by this process. */
        fun clear() {
            added.clear()
        }
    }
}
