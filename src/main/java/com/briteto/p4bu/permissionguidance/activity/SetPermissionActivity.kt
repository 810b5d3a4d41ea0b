/*
 * Builds one row per PermissionBean value when created and refreshes every row's state on each
 * resume, so returning from a settings page shows the new state. A tap hands the permission to
 * PermissionGuidanceModel.clickRequestPermission; each resume stores the overall result as
 * "set_permission_complete" through PreferenceHelper, and with auto_click the model's autoClick
 * runs over the same list.
 */
package com.briteto.p4bu.permissionguidance.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.permissionguidance.bean.PermissionBean
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceModel
import helper.PreferenceHelper

/** The permission guidance: each permission with its guide image, steps and state; a tap requests it. */
class SetPermissionActivity : AppCompatActivity() {
    companion object {
        /** Set when a guide sends the user here and expects to be returned to afterwards. */
        private var launchFlag = false

        @JvmStatic
        fun setLaunchFlag(flag: Boolean) {
            launchFlag = flag
        }

        /** [autoClick] requests the first permission not yet open on arrival. */
        @JvmStatic
        fun start(context: Context, autoClick: Boolean, from: String) {
            LogUtils.d("P4buSetPermissionActivity", "start from $from autoClick=$autoClick")
            context.startActivity(
                Intent(context, SetPermissionActivity::class.java).putExtra("auto_click", autoClick)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * A copy of all enum values in declaration order, which fixes the row order.
     */
    private val permissions = ArrayList(PermissionBean.values().toList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_permission)
        LogUtils.d("P4buSetPermissionActivity", "onCreate launchFlag=$launchFlag")
        val list = findViewById<LinearLayout>(R.id.permission_list)
        for (permission in permissions) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_permission, list, false)
            // The tag carries the bean so onResume can recover it from the view alone.
            row.tag = permission
            row.findViewById<TextView>(R.id.tv_label).text = permission.label()
            row.findViewById<TextView>(R.id.tv_tip).text = permission.stepTip()
            row.findViewById<ImageView>(R.id.iv_guide).setImageResource(permission.guidResId())
            row.setOnClickListener {
                PermissionGuidanceModel.clickRequestPermission(permission, this, this, false)
            }
            list.addView(row)
        }
    }

    override fun onResume() {
        super.onResume()
        val list = findViewById<LinearLayout>(R.id.permission_list)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val permission = row.tag as PermissionBean
            // The state is read from the device again and written back to the enum constant, which
            // every user of PermissionBean shares.
            permission.isOpenState = permission.checkOpenState(this)
            val state = row.findViewById<TextView>(R.id.tv_state)
            state.text = if (permission.isOpenState) "已开启" else "去开启"
            state.setTextColor(if (permission.isOpenState) Color.rgb(0x2e, 0x7d, 0x32) else Color.rgb(0xc6, 0x28, 0x28))
        }
        // True only when every permission is open; rewritten on each resume, so a permission
        // closed later turns it false again.
        PreferenceHelper.putBoolean(this, "set_permission_complete", permissions.all { it.isOpenState })
        // The extra stays on the intent, so autoClick runs again on every resume, such as after
        // returning from each settings page.
        if (intent.getBooleanExtra("auto_click", false)) {
            PermissionGuidanceModel.autoClick(permissions, this, this)
        }
    }
}
