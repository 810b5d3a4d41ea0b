/*
 * Starts a permission request for the first entry in a list that is not yet marked open, and
 * writes a result back onto that entry's isOpenState flag. autoClick picks the entry, and
 * clickRequestPermission checks its live state through checkOpenState and then either returns
 * early or calls requestPermission on it.
 */
package com.briteto.p4bu.permissionguidance.model

import android.app.Activity
import android.content.Context
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.permissionguidance.bean.PermissionBean

/***
描述：  用于管理权限的引导和检查逻辑
 */
class PermissionGuidanceModel {
    companion object{
        const val TAG = "P4buPermissionModel"

        /**
         * 自动点击请求对应权限
         * @param permissionList 权限列表
         * @param context  上下文
         * @param activity 活动
         */
        fun autoClick(
            permissionList: ArrayList<PermissionBean>,
            context: Context,
            activity: Activity
        ) {
            // Only the first entry with isOpenState false is handled per call. The stored value is
            // the state read before the request, so an entry that was not granted stays false and
            // is picked again on the next call.
            for (permission: PermissionBean in permissionList) {
                val permissionName = permission.name
                val isHavePermission = permission.isOpenState
                // 打印权限名称和是否已开启
                if (!isHavePermission) {
                    LogUtils.d(
                        "P4buSetPermissionActivity",
                        "autoClick permission=$permissionName,isOpenState=$isHavePermission"
                    )
                    // Passing true for isBackApp skips the request for an entry that
                    // checkOpenState already reports as open.
                    permission.isOpenState = clickRequestPermission(permission,context,activity,true)
                    break
                }
            }
        }
        /**
         * 请求对应权限
         * @param permissionBean 权限实体
         * @param context  上下文
         * @param activity 活动
         * @param isBackApp 已有权限时是否直接返回而不再请求
         * @return Boolean 是否拥有对应权限
         */
        fun clickRequestPermission(
            permissionBean: PermissionBean,
            context: Context,
            activity: Activity,
            isBackApp: Boolean,
        ): Boolean {
            // For example, if state is false, the request is made and false is returned. If state
            // is true and isBackApp is false, the request is still made and true is returned.
            val state = permissionBean.checkOpenState(context)
            LogUtils.v(
                "P4buSetPermissionActivity",
                "clickRequestPermission permissionName=${permissionBean.name},isHavePermission=${state}"
            )
            if (state ) {
                if (isBackApp) {
                    return true
                }
            }
            permissionBean.requestPermission(context, activity)
            return state
        }
    }

}
