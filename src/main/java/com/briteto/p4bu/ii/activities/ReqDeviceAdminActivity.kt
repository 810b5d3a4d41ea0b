/*
 * Asks the user to grant device-admin permission and closes itself once it is on or the request
 * ends. onCreate checks the current state and either starts the system request or finishes at
 * once. onResume repeats that check, so coming back with the permission already enabled also
 * closes the screen. A completed request posts an update event, and on success it notifies
 * DataService, clears the default launcher setting and resets the exit_mdm flag before finishing.
 * onDestroy posts the same update event, so listeners refresh however the screen closes.
 */
package com.briteto.p4bu.ii.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.data.MessageEvent
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.services.DataService
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import org.greenrobot.eventbus.EventBus
import tracker.ActivityStateTracker

class ReqDeviceAdminActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "P4buReqDeviceAdminActivity"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PermissionGuidanceUtil.REQUEST_CODE_DEVICE_ADMIN -> {
                // Posted before the result code is checked, so listeners hear of every completed
                // request, cancelled ones included; on success they get a second event from
                // onDestroy.
                EventBus.getDefault().post(MessageEvent("msg:update_DeviceAdmin"))
                when (resultCode) {
                    RESULT_OK -> {

                        DataService.onDeviceAdminEnabled()
                        P4buApplication.settings().defaultLauncher = ""
                        PrefsHelper.getInstance().putBoolean("exit_mdm", false)
                        // Posted only after the flag is written, so listeners that read exit_mdm
                        // on this event see false.
                        EventBus.getDefault().post(MessageEvent("msg:update_exit_mdm"))
                        finish()
                    }

                    // A result other than RESULT_OK only closes the screen and changes no stored
                    // state.
                    RESULT_CANCELED -> finish()
                    else -> finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_req_device_admin)
        val controlMode = P4buApplication.settings().controlMode
        val isDeviceAdminPermissionEnable =
            PermissionGuidanceUtil.getInstance().isDeviceAdminPermissionEnable(applicationContext)
        LogUtils.d(
            TAG,
            "onCreate APP controlMode=" + controlMode + ",isDeviceAdminPermissionEnable=" + isDeviceAdminPermissionEnable
        )
        // Exactly one of these two checks passes: when admin is off, the request is launched and
        // the activity stays open to receive its result.
        if (isDeviceAdminPermissionEnable == false) {
            PermissionGuidanceUtil.getInstance().requestDeviceAdminPermission(this@ReqDeviceAdminActivity)
        }
        if (isDeviceAdminPermissionEnable) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(MessageEvent("msg:update_DeviceAdmin"))
    }

    override fun onPause() {
        super.onPause()
        ActivityStateTracker.onPause(this@ReqDeviceAdminActivity)
    }

    override fun onResume() {
        super.onResume()
        ActivityStateTracker.onResume(this@ReqDeviceAdminActivity)
        // Covers the permission being turned on while this screen was in the background, when no
        // result reaches onActivityResult.
        if (PermissionGuidanceUtil.getInstance().isDeviceAdminPermissionEnable(applicationContext)) {
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ActivityStateTracker.onWindowFocusChanged(hasFocus, this@ReqDeviceAdminActivity)
    }
}
