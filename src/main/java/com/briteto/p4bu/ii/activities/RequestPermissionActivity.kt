/*
 * Requests runtime permissions chosen by an integer type passed in the launch intent. start builds
 * that intent, and initView reads the type back. For type 2 it asks for storage read and write,
 * then records the grant in StorageManager and closes. Cancelling the request closes the screen.
 */
package com.briteto.p4bu.ii.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import base.BaseActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PermissionUtils
import com.briteto.p4bu.ii.managers.StorageManager

class RequestPermissionActivity : BaseActivity(R.layout.activity_req_permission) {
    companion object {
        private const val TAG = "P4buRequestPermissionActivity"
        fun start(context: Context, permission_type: Int) {
            val intent = Intent(context,RequestPermissionActivity::class.java)
            // NEW_TASK lets start be called with a non-activity context such as the application or
            // a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("permission_type", permission_type)
            context.startActivity(intent)
            LogUtils.i(TAG,"start permission_type = $permission_type")
        }
    }

    override fun initView() {
        // A missing extra reads as 0, which, like any value other than 2, matches no branch and
        // leaves the screen open until cancelled.
        when (intent?.getIntExtra("permission_type", 0)) {
            2 -> {
                PermissionUtils.requestXXP(
                    this,
                    true,
                    {
                        // Only the grant callback records storage access; the denial callback is
                        // empty, so the screen stays open after a refusal.
                        StorageManager.getInstance().setStorageGranted(true)
                        finish()
                    },
                    {},
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
        }
    }

    override fun onCancel() {
        super.onCancel()
        finish()
    }
}
