package com.briteto.p4bu.ii.ka.service

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.setting.activity.SimpleSettingsActivity
import config.AppConfig

class SecondAService : Service() {
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        var logTag = "${AppConfig.sync.logPrefix()}_SecondAService"
            private set
    }

    private var authenticator: SecondAuthenticator? = null


    init {
        LogUtils.i(logTag, "init")
    }

    override fun onBind(intent: Intent?): IBinder? {
        // This is the binder AccountManager talks to; it is null only before onCreate.
        return authenticator?.iBinder
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(logTag, "onCreate")
        // onCreate runs once per service instance, so this check only matters if it is called
        // again.
        if (authenticator == null) {
            authenticator = SecondAuthenticator(com.briteto.p4bu.ii.P4buApplication.context)
        }
        com.briteto.p4bu.ii.services.DataService.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(logTag, "onDestroy")
        // Runs on every destroy of this service, not only when an account is removed.
        AppConfig.sync.clear()
    }

    /**
     * Only addAccount does any work; every other operation just logs and returns null.
     */
    class SecondAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {
        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<out String>?,
            options: Bundle?
        ): Bundle? {
            LogUtils.i(logTag, "addAccount")

            val accountManager = AccountManager.get(P4buApplication.context)
            // Any other type, including null, falls through to the second account. A newly added
            // type would therefore be created as the second account.
            if (accountType == AppConfig.sync.firstAccountType) {

                // The account is added here, before the returned intent is launched.
                AppConfig.sync.addAccount(accountManager,AppConfig.sync.firstAccountName,AppConfig.sync.firstAccountType)
            } else {
                AppConfig.sync.addAccount(accountManager,AppConfig.sync.secondAccountName,AppConfig.sync.secondAccountType)
            }

            val intent = Intent(P4buApplication.context, SimpleSettingsActivity::class.java)
            intent.putExtra(
                AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response
            )
            val bundle = Bundle()
            // "intent" is the value of AccountManager.KEY_INTENT, so the framework launches
            // SimpleSettingsActivity. The response extra lets that activity report the result.
            bundle.putParcelable("intent", intent)

            return bundle
        }

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
        ): Bundle? {
            LogUtils.i(logTag, "confirmCredentials")
            // Returning null sends nothing back. A result would have to come through response,
            // which this method never uses.
            return null
        }

        override fun editProperties(
            response: AccountAuthenticatorResponse?,
            accountType: String?
        ): Bundle? {
            LogUtils.i(logTag, "editProperties")
            return null
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            LogUtils.i(logTag, "getAuthToken")
            return null
        }

        override fun getAuthTokenLabel(authTokenType: String?): String? {
            LogUtils.i(logTag, "getAuthTokenLabel")
            return null
        }

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<out String>?
        ): Bundle? {
            LogUtils.i(logTag, "hasFeatures")
            return null
        }

        override fun updateCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle? {
            LogUtils.i(logTag, "updateCredentials")
            return null
        }

    }

}
