package com.briteto.p4bu.ii.ka.adapter

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.log.uselog.DeviceUseType
import com.briteto.p4bu.log.uselog.UseLogUtils
import config.AppConfig

/**
 * Service the sync framework binds to for the second account's sync adapter.
 */
class SecondASyncAdapterService : Service() {

    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        var logTag = "${AppConfig.sync.logPrefix()}_SecondASyncAdapterService"
            private set
    }

    private var syncAdapter: SecondSyncAdapter? = null
    private val lock = Any()

    init {
        LogUtils.i(logTag, "init")
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.i(
            logTag,
            "onBind secondASyncAdapter?.syncAdapterBinder is null =" + (syncAdapter?.syncAdapterBinder == null)
        )
        // Null only before onCreate has built the adapter.
        return syncAdapter?.syncAdapterBinder
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(logTag, "onCreate")
        // A repeated onCreate keeps the existing adapter, so the binder returned by onBind does
        // not change.
        synchronized(lock) {
            if (syncAdapter == null) {
                // autoInitialize true lets the framework mark the account as syncable for this
                // authority while that state is unknown. Periodic or requested syncs then run
                // without an explicit setIsSyncable call.
                syncAdapter = SecondSyncAdapter(P4buApplication.context, true)
            }
        }
        // Runs every time this service is created, including when the framework binds to start a
        // sync.
        com.briteto.p4bu.ii.services.DataService.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(logTag, "onDestroy")
    }

    class SecondSyncAdapter(context: Context, autoInitialize: Boolean) :
        AbstractThreadedSyncAdapter(context, autoInitialize) {
        init {
            LogUtils.i(logTag, "SecondASyncAdapter init")
        }
        override fun onPerformSync(
            account: Account,
            extras: Bundle,
            authority: String,
            provider: ContentProviderClient,
            syncResult: SyncResult
        ) {
            UseLogUtils.record(DeviceUseType.AccountSyncAdapter,account.name, AppConfig.sync.secondAccountName)
            // The path is the second account name under the second authority, mirroring the first
            // adapter with the second pair of values.
            val uri =
                Uri.parse("content://${AppConfig.sync.secondAuthority}/${AppConfig.sync.secondAccountName}")
            // Query the provider and close the cursor at once
            val cursor: Cursor? =
                provider.query(uri, emptyArray<String>(), "", emptyArray<String>(), "")
            // close() returns Unit, so type is Unit when a cursor came back and null when the
            // query returned null. The log only tells the two cases apart; the cursor's contents
            // are never read.
            val type = cursor?.let {
                cursor.close()
            }

            LogUtils.i(
                logTag,
                "onPerformSync type = $type account = ${account.name},extras = $extras,authority = $authority,provider = $provider,syncResult = $syncResult"
            )
        }

        override fun onSecurityException(
            account: Account?,
            extras: Bundle?,
            authority: String?,
            syncResult: SyncResult?
        ) {
            super.onSecurityException(account, extras, authority, syncResult)
            LogUtils.i(
                logTag,
                "onSecurityException account = ${account?.name},extras = $extras,authority = $authority,syncResult = $syncResult"
            )
        }

        override fun onSyncCanceled() {
            super.onSyncCanceled()
            LogUtils.i(logTag, "onSyncCanceled")
        }

        /**
         * The default returns true, letting the sync proceed.
         */
        override fun onUnsyncableAccount(): Boolean {
            LogUtils.i(logTag, "onUnsyncableAccount")
            return super.onUnsyncableAccount()
        }

        /**
         * super interrupts the sync thread passed in.
         */
        override fun onSyncCanceled(thread: Thread?) {
            super.onSyncCanceled(thread)
            LogUtils.i(
                logTag,
                "onSyncCanceled thread.name = ${thread?.name}, thread.id = ${thread?.id.toString()}"
            )
        }
    }
}
