/*
 * Posts one EventBus notice each time this app's device-admin rights are granted or removed.
 */
package com.briteto.p4bu.ii.receivers

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.briteto.p4bu.ii.lib.data.MessageEvent
import org.greenrobot.eventbus.EventBus

/** This app's device admin. */
class AdminReceiver : DeviceAdminReceiver() {
    override fun onEnabled(context: Context, intent: Intent) {
        // Enabling and disabling post the same event, so listeners must read the admin state
        // themselves to learn which one happened.
        EventBus.getDefault().post(MessageEvent("msg:update_DeviceAdmin"))
    }

    override fun onDisabled(context: Context, intent: Intent) {
        EventBus.getDefault().post(MessageEvent("msg:update_DeviceAdmin"))
    }
}
