package com.briteto.p4bu.setting.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import com.briteto.p4bu.R
import com.briteto.p4bu.common.base.BaseFragment
import com.briteto.p4bu.common.utils.ToastUtils
import com.briteto.p4bu.databinding.FragmentSuperControlWifiBinding
import com.briteto.p4bu.ii.AppUrls
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.data.MessageEvent
import com.briteto.p4bu.ii.lib.utils.DeviceOwnerUtils
import com.briteto.p4bu.ii.lib.utils.EventBusUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.permissionguidance.activity.SetPermissionActivity
import com.briteto.p4bu.setting.activity.FdWebViewActivity
import com.briteto.p4bu.setting.bean.SettingsBean
import com.briteto.p4bu.permissionguidance.bean.PermissionBean
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import device.DeviceBrandUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import viewbinding.FragmentBindingDelegate

class SuperControlWifiFragment : BaseFragment(R.layout.fragment_super_control_wifi) {

    /**
     * 使用 viewBinding 委托加载布局
     */
    private val binding by FragmentBindingDelegate(FragmentSuperControlWifiBinding::class.java, this)

    /**
     * 绑定事件监听
     */
    override fun setListeners() {
        binding.cbReadDoc.setOnClickListener { openWebGuide() }

        binding.btnWifiSettings.setOnClickListener { openWifiSettings() }
        binding.btnDeviceInfo.setOnClickListener { openDeviceInfo() }
        binding.btnDeveloperOptions.setOnClickListener { openDeveloperOptions() }
        binding.btnSyncSettings.setOnClickListener { openSyncSettings() }
        binding.btnSystemSettings.setOnClickListener { openSystemSettings() }
        EventBusUtils.register(this)
        binding.btnEnableDebug.setOnClickListener {
            onEnableDebugClick()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        LogUtils.i("SuperControlPcFragment", "messageEvent = ${messageEvent.id}")
        // Only the device admin update event is handled. The whole task is closed only when this
        // app is now device or profile owner, and that ends the guide.
        if (messageEvent.id == "msg:update_DeviceAdmin") {
            if (DeviceOwnerUtils.isDeviceOrProfileOwner()) {
                ToastUtils.show("超级管控激活成功，请继续后面的步骤")
                _mActivity.finishAndRemoveTask()
            }
        }
    }

    /**
     * 打开 Wi-Fi 设置页面
     */
    private fun openWifiSettings() {
        // Each settings launch is wrapped because startActivity throws when no activity handles
        // the action. In that case the user is told to follow the document instead.
        try {
            _mActivity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: Throwable) {
            //            打开失败，自行打开
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    /**
     * 打开超级管控帮助文档
     */
    private fun openWebGuide() {
        FdWebViewActivity.start(
            _mActivity, AppUrls.getSuperControlWifiUrl(),
            SettingsBean.supercontrolwifi.label()
        )

    }

    /**
     * 打开设备信息页面
     */
    private fun openDeviceInfo() {
        try {
            val intent = Intent("android.settings.DEVICE_INFO_SETTINGS")
            _mActivity.startActivity(intent)
        } catch (e: Throwable) {
            //            打开失败，自行打开
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    /**
     * 打开开发者选项页面
     */
    private fun openDeveloperOptions() {
        try {
            val intent = Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
            _mActivity.startActivity(intent)
        } catch (e: Throwable) {
            //            打开失败，自行打开
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    /**
     * 打开同步设置页面
     */
    private fun openSyncSettings() {
        try {
            val intent = Intent(Settings.ACTION_SYNC_SETTINGS)
            _mActivity.startActivity(intent)

        } catch (e: Throwable) {
            //            打开失败，自行打开
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    /**
     * 打开系统设置页面
     */
    private fun openSystemSettings() {
        try {
            val intent = Intent(Settings.ACTION_SETTINGS)
            _mActivity.startActivity(intent)

        } catch (e: Throwable) {
            //            打开失败，自行打开
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    /**
     * 点击开启无线调试，未开启辅助服务时先跳转权限设置页面
     */
    private fun onEnableDebugClick() {

        // Wireless debugging exists only from Android 11 (R). Older versions get a toast and
        // nothing else happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionBean.common_permission_isAccessibility.checkOpenState(P4buApplication.getContext())) {
                // With accessibility granted, the code display is switched on before developer
                // options opens, where wireless debugging is turned on.
                P4buApplication.getViewController().viewSuperControlWifiCodeShow(true)
                try {
                    val intent = Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS")
                    _mActivity.startActivity(intent)
                } catch (e: Throwable) {
                    //            打开失败，自行打开
                    ToastUtils.show("不支持打开，请按照文档操作")
                }
            } else {
                // Without accessibility, the launch flag is set before the permission page is
                // started, and developer options is not opened.
                SetPermissionActivity.setLaunchFlag(true)
                SetPermissionActivity.start(
                    _mActivity,
                    false, "SuperControlWifiFragment"
                )
            }
        } else {
            ToastUtils.show("当前安卓版本不支持无线调试")
        }

    }

    /**
     * Runs on every resume, so the step texts show current status again when the user comes back
     * from a settings page.
     */
    override fun onResume() {
        super.onResume()
        refreshGuideText()
    }

    private fun refreshGuideText() {
        var usbContent: String? = ""
        // Step 4 names the account each brand shows at the top of settings. Xiaomi mentions system
        // dual apps instead of private space, and other brands get a text listing all of them.
        if (DeviceBrandUtils.isHuawei()){
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if(DeviceBrandUtils.isHonor()){
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机设置中的荣耀账号和华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if(DeviceBrandUtils.isVivo()){
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的Vivo账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if(DeviceBrandUtils.isOppo()){
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的OPPO账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if(DeviceBrandUtils.isXiaomi()){
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的小米账号,如果仍然报错，关闭健康使用手机和手机系统分身"
        } else{
            binding.tvSuperControlWifi3.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的账号，如果仍然报错，关闭健康使用手机、手机系统分身、隐私空间"
        }
        // usbContent stays empty for brands not listed, so step 3 then has no extra brand toggle
        // in it.
        if (DeviceBrandUtils.isHonor()) {
            // 荣耀手机
            usbContent = "打开仅充电下允许调试，"
        } else if (DeviceBrandUtils.isOppo()) {
            // OPPO手机
            usbContent = "打开《禁止权限监控》，"
        } else if (DeviceBrandUtils.isXiaomi()) {
            // 小米手机
            usbContent = "打开《USB调试(安全设置)》,"
        }

        // When debugging is reported enabled, steps 2 and 3 are marked done. OPPO and Xiaomi still
        // ask the user to check their brand toggle, because this check does not cover it.
        if (PermissionGuidanceUtil.getInstance().adbIsEnAble()) {
            binding.tvSuperControlWifi2.text = "2️⃣、打开设备信息页面，连点7次版本号，打开开发者选项\n【已完成,USB调试已打开】"

            if (DeviceBrandUtils.isOppo()) {
                binding.tvSuperControlWifi5.text =
                    "3️⃣、打开开发者页面，打开USB调试，$usbContent" + "无法连接请切换USB连接方式\n【USB调试已打开,请检查《禁止权限监控》是否打开】"
            } else if (DeviceBrandUtils.isXiaomi()) {
                binding.tvSuperControlWifi5.text =
                    "3️⃣、打开开发者页面，打开USB调试，$usbContent" + "无法连接请切换USB连接方式\n【USB调试已打开,请检查《USB调试(安全设置)》打开】"
            } else {
                binding.tvSuperControlWifi5.text =
                    "3️⃣、打开开发者页面，打开USB调试，$usbContent" + "无法连接请切换USB连接方式\n【已完成,USB调试已打开】"
            }

        } else {
            binding.tvSuperControlWifi2.text = "2️⃣、打开设备信息页面，连点7次版本号，打开开发者选项"
            binding.tvSuperControlWifi5.text =
                "3️⃣、打开开发者页面，打开USB调试，$usbContent" + "无法连接请切换USB连接方式\n【未完成】"
        }

        val cm = P4buApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = cm.activeNetworkInfo

        // Step 1 counts as done only with an active, available Wi-Fi network. No network, or
        // mobile data, marks it not done.
        if (activeNetInfo != null && activeNetInfo.isAvailable && activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
            binding.tvSuperControlWifi1.text = "1️⃣、链接WiFi【已完成】"
        } else {
            binding.tvSuperControlWifi1.text = "1️⃣、链接WiFi【未完成】"
        }


        //       辅助服务权限状态
        if (PermissionBean.common_permission_isAccessibility.checkOpenState(P4buApplication.getContext())) {
            // On Huawei the label only states that the device is not supported.
            if (DeviceBrandUtils.isHuawei()) {
                binding.btnEnableDebug.setText("开始配对激活【华为手机不支持】")
            } else {
                binding.btnEnableDebug.setText("开始配对激活")
            }

        } else {
            binding.btnEnableDebug.setText("打开辅助服务后开始激活")
        }
    }
}
