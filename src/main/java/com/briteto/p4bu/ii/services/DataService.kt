/*
 * Runs as a started, unbound service that keeps one HubMngr for the process and asks UpdateMngr
 * for a check each time it is started. start and stopAll go through the application context, so
 * callers need no activity.
 */
package com.briteto.p4bu.ii.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.managers.HubMngr
import com.briteto.p4bu.ii.managers.UpdateMngr

/** Keeps the licence check running and the hub client alive. */
class DataService : Service() {
    companion object {
        private const val TAG = "P4buDataService"

        @JvmStatic
        fun start() {
            val context = P4buApplication.context
            context.startService(Intent(context, DataService::class.java))
        }

        @JvmStatic
        fun stopAll() {
            val context = P4buApplication.context
            context.stopService(Intent(context, DataService::class.java))
        }

        /** Device admin was just granted: check the licence again. */
        @JvmStatic
        fun onDeviceAdminEnabled() {
            UpdateMngr.instance.checkUpdateSoon()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.d(TAG, "onStartCommand")
        // The null check keeps a single HubMngr across repeated start calls, so a second start
        // only triggers the check again.
        if (P4buApplication.hubMngr == null) {
            P4buApplication.hubMngr = HubMngr()
        }
        UpdateMngr.instance.checkUpdateSoon()
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY
    }
}
