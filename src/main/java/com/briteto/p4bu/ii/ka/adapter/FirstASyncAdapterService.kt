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
 * Service the sync framework binds to for the first account's sync adapter.
 */
class FirstASyncAdapterService : Service() {
    companion object {
        @Suppress("MemberVisibilityCanBePrivate")
        var logTag = "${AppConfig.sync.logPrefix()}_FirstASyncAdapterService"
            private set
    }

    private var syncAdapter: FirstSyncAdapter? = null
    private val lock = Any()

    init {
        LogUtils.i(logTag, "init")
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.i(
            logTag,
            "onBind firstASyncAdapter?.syncAdapterBinder is null =" + (syncAdapter?.syncAdapterBinder == null)
        )
        // Null only if onCreate has not built the adapter yet; the framework calls onCreate before
        // onBind.
        return syncAdapter?.syncAdapterBinder
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.i(logTag, "onCreate")
        // The null check reuses any adapter that already exists, so onBind keeps handing out the
        // same binder.
        synchronized(lock) {
            if (syncAdapter == null) {
                // autoInitialize true lets the framework mark the account as syncable for this
                // authority when that state is still unknown. Syncs can then be scheduled without
                // an explicit setIsSyncable call.
                syncAdapter = FirstSyncAdapter(P4buApplication.context, true)
            }
        }
        // Runs on every creation of this service, including when the sync framework binds to it to
        // run a sync.
        com.briteto.p4bu.ii.services.DataService.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(logTag, "onDestroy")
    }

    class FirstSyncAdapter(context: Context, autoInitialize: Boolean) :
        AbstractThreadedSyncAdapter(context, autoInitialize) {
        init {
            LogUtils.i(logTag, "FirstASyncAdapter init")
        }
        override fun onPerformSync(
            account: Account,
            extras: Bundle,
            authority: String,
            provider: ContentProviderClient,
            syncResult: SyncResult
        ) {
            UseLogUtils.record(DeviceUseType.AccountSyncAdapter,account.name, AppConfig.sync.firstAccountName)
            // The path is the first account name under the first authority. Each adapter queries
            // only its own authority/account pair.
            val uri =
                Uri.parse("content://${AppConfig.sync.firstAuthority}/${AppConfig.sync.firstAccountName}")
            // Query the provider and close the cursor at once
            val cursor: Cursor? =
                provider.query(uri, emptyArray<String>(), "", emptyArray<String>(), "")
            // close() returns Unit, so type is Unit when the query returned a cursor and null when
            // it returned null. No rows are ever read, and the log only shows which of the two
            // cases happened.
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
         * The default returns true, so sync goes ahead for the account.
         */
        override fun onUnsyncableAccount(): Boolean {
            LogUtils.i(logTag, "onUnsyncableAccount")
            return super.onUnsyncableAccount()
        }

        /**
         * super interrupts the given sync thread; the log line follows.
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
