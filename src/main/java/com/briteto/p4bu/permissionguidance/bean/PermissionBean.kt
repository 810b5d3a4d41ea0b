package com.briteto.p4bu.permissionguidance.bean

import rom.RomVendor
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import report.PermissionReporter
import com.briteto.p4bu.R
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.PermissionUtils
import com.briteto.p4bu.ii.lib.utils.SystemAlertWindow
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil

@Keep
enum class PermissionBean constructor(@JvmField val value: Int, @JvmField var isOpenState: Boolean, @JvmField var isAutoClick: Boolean, @JvmField var isInAutoClick: Boolean) {
    /**
     * 辅助服务
     */
    common_permission_isAccessibility(1, false, false, false),

    /**
     * 自启动
     */
    auto_start(2, false, false, false),

    /**
     * 最近任务管理锁定
     */
    recentapps_manager_lock(3, false, false, false),

    /**
     * 后台弹出界面
     */
    background_popup(4, false, false, false),

    /**
     * 悬浮窗
     */
    float_view_permission(5, false, false, false),

    /**
     * 安装应用权限
     */
    common_permission_install(6, false, false, false),

    /**
     * 电话权限
     */
    common_permission_phone(7, false, false, false),

    /**
     * 忽略电池优化
     */
    ignore_battery_optimization(8, false, false, false),

    /**
     * 位置权限
     */
    location_permission(9, false, false, false),

    /**
     * 一键截屏
     */
    one_key_sceenshot(10, false, false, false),

    /**
     * 应用通知权限
     */
    notification_use_permission(11, false, false, false),

    /**
     * 使用情况访问权限
     */
    usage_permission(12, false, false, false),

    /**
     * 设置默认桌面
     */
    set_default_launcher(13, false, false, false),

    /**
     * 设备管理
     */
    device_admin(14, false, false, false);

    /**
     * 是否需要自动点击
     */
    private fun needAutoClick(): Boolean {
        // The when has no else branch, so adding a constant fails compilation until it is listed
        // here. The same holds for checkOpenState, guidResId, label, requestPermission and
        // stepTip.
        return when (this) {
            common_permission_isAccessibility,
            float_view_permission,
            common_permission_install,
            common_permission_phone,
            ignore_battery_optimization,
            location_permission,
            one_key_sceenshot,
            notification_use_permission,
            usage_permission,
            set_default_launcher,
            device_admin -> {
                false
            }

            // Only these three constants set isAutoClick to true. Every other constant leaves it
            // false.
            auto_start,
            recentapps_manager_lock,
            background_popup -> {
                true
            }
        }
    }

    /**
     * 检查开启状态
     */
    fun checkOpenState(context: Context): Boolean {
        val isGranted: Boolean = when (this) {
            common_permission_isAccessibility -> {
                //辅助服务权限
                PermissionGuidanceUtil.getInstance().isAccessibilityPermissionEnable(context)
            }

            auto_start -> {
                //自启动权限
                PermissionGuidanceUtil.getInstance().getAutoStartFlag(context)
            }

            recentapps_manager_lock -> {
                //最近任务管理锁定
                PermissionGuidanceUtil.getInstance().getRecentAppsManagerLock(context)
            }

            background_popup -> {
                //后台弹出界面
                PermissionGuidanceUtil.getInstance().isBackgroundPopupEnable(context)
            }

            float_view_permission -> {
                //悬浮窗权限
                PermissionGuidanceUtil.getInstance().getFloatViewPermissionFlag(context)
            }

            // This reads the application-wide context rather than the context argument. It still
            // checks the permission for this package.
            common_permission_install -> {
                //安装应用权限
                PermissionUtils.isGranted(P4buApplication.context, Manifest.permission.REQUEST_INSTALL_PACKAGES)
            }

            // Only READ_PHONE_STATE is checked for this package. Other phone permissions do not
            // affect the result.
            common_permission_phone -> {
                //电话权限
                context
                        .packageManager
                        .checkPermission(
                            Manifest.permission.READ_PHONE_STATE,
                            context.packageName
                        ) == PackageManager.PERMISSION_GRANTED
            }

            ignore_battery_optimization -> {
                //忽略电池优化
                PermissionGuidanceUtil.getInstance().isIgnoreBatteryOptimizationPermissionEnable(context)
            }

            // Only ACCESS_COARSE_LOCATION is checked, so a coarse-only grant counts as open.
            location_permission -> {
                //位置权限
                context
                        .packageManager
                        .checkPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            context.packageName
                        ) == PackageManager.PERMISSION_GRANTED
            }

            one_key_sceenshot -> {
                //一键截屏
                PermissionGuidanceUtil.getInstance().getOnKeyScreenshotEnable(context)
            }

            notification_use_permission -> {
                //应用通知权限
                PermissionGuidanceUtil.getInstance().isNotificationUsePermissionEnabled(context)
            }

            usage_permission -> {
                //应用使用权限
                PermissionGuidanceUtil.getInstance().isUsagePermissionEnable(context)
            }

            set_default_launcher -> {
                //设置默认桌面
                PermissionGuidanceUtil.getInstance().isDefaultLauncherEnable(context)
            }

            device_admin -> {
                //设备管理
                PermissionGuidanceUtil.getInstance().isDeviceAdminPermissionEnable(context)
            }
        }
        // checkOpenState has a side effect: every call overwrites isOpenState with the fresh
        // result, so the field only reflects the most recent check.
        isOpenState = isGranted
        // isInAutoClick is cleared only once the permission is granted. A failed check leaves it
        // unchanged, so an auto-click flow still in progress stays marked.
        if (isGranted) {
            isInAutoClick = false
        }
        return isGranted
    }

    /**
     * 引导对应的图片
     */
    fun guidResId(): Int {
        // Vendor checks run in this order, and the first match wins. A device that matches none
        // falls through to the final else table.
        if (RomVendor.isHuawei()) {
            return when (this) {
                common_permission_isAccessibility -> R.mipmap.permission_guid_1
                common_permission_install -> R.mipmap.permission_guid_2
                common_permission_phone -> R.mipmap.permission_guid_3
                ignore_battery_optimization -> R.mipmap.permission_guid_4
                location_permission -> R.mipmap.permission_guid_5
                one_key_sceenshot -> R.mipmap.permission_guid_6
                notification_use_permission -> R.mipmap.permission_guid_7
                auto_start -> R.mipmap.permission_guid_8
                float_view_permission -> R.mipmap.permission_guid_9
                device_admin -> R.mipmap.permission_guid_10
                usage_permission -> R.mipmap.permission_guid_11
                recentapps_manager_lock -> R.mipmap.mi_permission_guid_12
                set_default_launcher -> R.mipmap.permission_guid_13
                background_popup -> R.mipmap.mi_permission_guid_3
            }
        } else if (RomVendor.isMiui()) {
            return when (this) {
                common_permission_isAccessibility -> R.mipmap.permission_guid_1
                common_permission_install -> R.mipmap.mi_permission_guid_2
                ignore_battery_optimization -> R.mipmap.mi_permission_guid_4
                location_permission -> R.mipmap.mi_permission_guid_5
                one_key_sceenshot -> R.mipmap.mi_permission_guid_6
                notification_use_permission -> R.mipmap.mi_permission_guid_7
                auto_start -> R.mipmap.mi_permission_guid_8
                float_view_permission -> R.mipmap.mi_permission_guid_9
                usage_permission -> R.mipmap.mi_permission_guid_11
                device_admin -> R.mipmap.mi_permission_guid_10
                // On this vendor, background_popup and common_permission_phone share the same
                // guide image.
                background_popup, common_permission_phone -> R.mipmap.mi_permission_guid_3
                set_default_launcher -> R.mipmap.permission_guid_13
                recentapps_manager_lock -> R.mipmap.mi_permission_guid_12
            }
        } else if (RomVendor.isColorOs()) {
            return when (this) {
                common_permission_isAccessibility -> R.mipmap.permission_guid_1
                common_permission_install -> R.mipmap.permission_guid_2
                common_permission_phone -> R.mipmap.permission_guid_3
                ignore_battery_optimization -> R.mipmap.permission_guid_4
                location_permission -> R.mipmap.permission_guid_5
                one_key_sceenshot -> R.mipmap.permission_guid_6
                notification_use_permission -> R.mipmap.permission_guid_7
                auto_start -> R.mipmap.mi_permission_guid_8
                float_view_permission -> R.mipmap.permission_guid_9
                device_admin -> R.mipmap.permission_guid_10
                usage_permission -> R.mipmap.permission_guid_11
                background_popup -> R.mipmap.mi_permission_guid_3
                set_default_launcher -> R.mipmap.permission_guid_13
                // Only this vendor uses permission_guid_12 for recentapps_manager_lock. The other
                // tables use mi_permission_guid_12.
                recentapps_manager_lock -> R.mipmap.permission_guid_12
            }
        } else if (RomVendor.isVivo()) {
            return when (this) {
                common_permission_isAccessibility -> R.mipmap.permission_guid_1
                common_permission_install -> R.mipmap.permission_guid_2
                common_permission_phone -> R.mipmap.permission_guid_3
                ignore_battery_optimization -> R.mipmap.permission_guid_4
                location_permission -> R.mipmap.permission_guid_5
                one_key_sceenshot -> R.mipmap.permission_guid_6
                notification_use_permission -> R.mipmap.permission_guid_7
                auto_start -> R.mipmap.mi_permission_guid_8
                float_view_permission -> R.mipmap.permission_guid_9
                usage_permission -> R.mipmap.permission_guid_11
                device_admin -> R.mipmap.permission_guid_10
                background_popup -> R.mipmap.mi_permission_guid_3
                set_default_launcher -> R.mipmap.permission_guid_13
                recentapps_manager_lock -> R.mipmap.mi_permission_guid_12
            }
        } else {
            return when (this) {
                common_permission_isAccessibility -> R.mipmap.permission_guid_1
                common_permission_install -> R.mipmap.permission_guid_2
                common_permission_phone -> R.mipmap.permission_guid_3
                ignore_battery_optimization -> R.mipmap.permission_guid_4
                location_permission -> R.mipmap.permission_guid_5
                one_key_sceenshot -> R.mipmap.permission_guid_6
                notification_use_permission -> R.mipmap.permission_guid_7
                auto_start -> R.mipmap.mi_permission_guid_8
                float_view_permission -> R.mipmap.permission_guid_9
                device_admin -> R.mipmap.permission_guid_10
                usage_permission -> R.mipmap.permission_guid_11
                background_popup -> R.mipmap.mi_permission_guid_3
                set_default_launcher -> R.mipmap.permission_guid_13
                recentapps_manager_lock -> R.mipmap.mi_permission_guid_12
            }
        }
    }

    /**
     * 提示标题
     */
    fun label(): String {
        // These strings are shown as titles. Their wording can differ from the KDoc on each
        // constant, such as location_permission and device_admin.
        return when (this) {
            common_permission_isAccessibility -> "辅助服务"
            common_permission_install -> "安装应用权限"
            common_permission_phone -> "电话权限"
            ignore_battery_optimization -> "忽略电池优化"
            location_permission -> "位置访问权限"
            one_key_sceenshot -> "一键截屏"
            notification_use_permission -> "通知使用权"
            auto_start -> "自启动"
            float_view_permission -> "悬浮窗"
            device_admin -> "设备管理器"
            usage_permission -> "使用情况访问权限"
            background_popup -> "后台弹出界面"
            recentapps_manager_lock -> "最近任务管理锁定"
            set_default_launcher -> "设置默认桌面"
        }
    }

    /**
     * 请求权限
     */
    fun requestPermission(context: Context, activity: Activity): Boolean {
        // isAutoClick is reset from needAutoClick() on every request, before any branch runs. This
        // includes background_popup, which returns early below.
        isAutoClick = needAutoClick()
        when (this) {
            common_permission_isAccessibility ->                 //辅助服务权限
                PermissionGuidanceUtil.getInstance().requestAccessibilityPermission(activity)

            // PermissionReporter.report runs before the request is launched. The accessibility,
            // battery optimization, auto_start, background_popup and recentapps_manager_lock
            // branches never report.
            common_permission_install -> {
                //安装应用权限
                PermissionReporter.report(this)
                PermissionUtils.requestXXP(activity, true, null, null, Manifest.permission.REQUEST_INSTALL_PACKAGES)
            }

            common_permission_phone -> {
                //电话权限
                PermissionReporter.report(this)
                PermissionUtils.requestXXP(activity, true, null, null, Manifest.permission.READ_PHONE_STATE)
            }

            ignore_battery_optimization ->                 //忽略电池优化
                PermissionGuidanceUtil.getInstance().requestIgnoreBatteryOptimizationPermission(activity)

            location_permission -> {
                //位置权限
                PermissionReporter.report(this)
                PermissionGuidanceUtil.getInstance().appRequestLocationPermission(activity)
            }

            one_key_sceenshot -> {
                PermissionReporter.report(this)
                PermissionGuidanceUtil.getInstance().requestScreenshotPermission(activity)
            }

            notification_use_permission -> {
                PermissionReporter.report(this)
                // This receives the plain context argument, not the activity. The same is true for
                // set_default_launcher below.
                PermissionGuidanceUtil.getInstance().requestNotificationUsePermission(context)
            }

            auto_start -> PermissionGuidanceUtil.getInstance().requestAutoStartPermission(activity)
            float_view_permission -> {
                //悬浮窗权限
                PermissionReporter.report(this)
                PermissionGuidanceUtil.getInstance().requestFloatViewPermission(activity)
            }

            usage_permission -> {
                //使用情况访问权限
                PermissionReporter.report(this)
                PermissionUtils.requestXXP(
                    activity,
                    true,
                    null,
                    null,
                    Manifest.permission.PACKAGE_USAGE_STATS
                )
            }

            // This branch goes through SystemAlertWindow rather than PermissionGuidanceUtil, and
            // it never reports.
            background_popup -> {
                //后台弹出界面
                SystemAlertWindow.getInstance().start(activity)
                // This early return and the fall-through both yield false, so requestPermission
                // always returns false. Callers must call checkOpenState to learn the outcome.
                return false
            }

            recentapps_manager_lock -> {
                //最近任务管理锁定
                PermissionGuidanceUtil.getInstance().requestRecentappsManagerLock(activity)
            }

            set_default_launcher -> {
                //设置默认桌面
                PermissionReporter.report(this)
                PermissionGuidanceUtil.getInstance().requestDefaultLauncher(context)
            }

            device_admin -> {
                //设备管理
                PermissionReporter.report(this)
                PermissionGuidanceUtil.getInstance().requestDeviceAdminPermission(activity)
            }
        }
        return false
    }

    /**
     * 步骤帮助文本
     */
    fun stepTip(): String {
        // app_name is read from resources on each call, so the text follows the current locale.
        // trimIndent drops the blank first and last lines and removes the common leading spaces.
        // For example, the ignore_battery_optimization block becomes "1.打开忽略电池优化\n2.点击关闭".
        return when (this) {
            common_permission_isAccessibility -> "1.辅助服务"
            // MIUI gets an extra step for finding the app in the list, giving three steps
            // instead of two.
            common_permission_install -> if (RomVendor.isMiui()) {
                """
                   1.打开安装应用权限
                   2.找到${P4buApplication.context.getString(R.string.app_name)}
                   3.打开开关
                   """.trimIndent()
            } else {
                "1.打开安装应用权限\n2.打开开关"
            }

            common_permission_phone -> "1.点击允许"
            ignore_battery_optimization -> """
   1.打开忽略电池优化
   2.点击关闭
   """.trimIndent()

            location_permission -> """
   1.打开位置访问权限
   2.点击允许
   """.trimIndent()

            one_key_sceenshot -> """
   1.打开一键截屏
   2.点击允许
   """.trimIndent()

            notification_use_permission -> """
   1.打开通知使用权
   2.找到${P4buApplication.context.getString(R.string.app_name)}
   3.点击允许
   """.trimIndent()

            auto_start -> """
   1.打开设置应用
   2.打开应用启动管理
   3.允许自启动和后台启动
   """.trimIndent()

            float_view_permission -> """
   1.打开显示在其他应用上层
   2.找到${P4buApplication.context.getString(R.string.app_name)}
   3.打开开关
   """.trimIndent()

            // Vivo gets an extra step for ticking every option before activating.
            device_admin -> if (RomVendor.isVivo()) {
                """
                   1.打开设备管理器
                   2.勾选清除数据等所有选项
                   3.点击激活
                   """.trimIndent()
            } else {
                """
                   1.打开设备管理器
                   2.点击激活
                   """.trimIndent()
            }

            // This uses explicit \n rather than trimIndent. The space before the first \n is kept
            // in the text.
            usage_permission -> "1.打开使用情况访问权限 \n2.找到${P4buApplication.context.getString(R.string.app_name)}\n3.打开允许访问使用记录的开关"

            background_popup -> "1.打开管控设置页面\n2.找到权限允许后台弹出界面\n3.打开开关"
            recentapps_manager_lock -> """
   1.打开应用列表页面
   2.点击应用更多按钮
   3.点击锁定
   """.trimIndent()

            set_default_launcher -> """
   1.打开设置默认桌面
   2.点击${P4buApplication.context.getString(R.string.app_name)}
   """.trimIndent()
        }
    }
}
