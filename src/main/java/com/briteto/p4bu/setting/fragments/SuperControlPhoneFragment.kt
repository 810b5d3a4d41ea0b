package com.briteto.p4bu.setting.fragments

import android.content.Intent
import android.provider.Settings
import android.view.View
import viewbinding.FragmentBindingDelegate
import com.briteto.p4bu.R
import com.briteto.p4bu.common.base.BaseFragment
import device.DeviceBrandUtils
import com.briteto.p4bu.common.utils.ToastUtils
import com.briteto.p4bu.databinding.FragmentSuperControlPhoneBinding
import com.briteto.p4bu.ii.AppUrls
import com.briteto.p4bu.ii.lib.data.MessageEvent
import com.briteto.p4bu.ii.lib.utils.DeviceOwnerUtils
import com.briteto.p4bu.ii.lib.utils.EventBusUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.setting.activity.FdWebViewActivity
import com.briteto.p4bu.setting.bean.SettingsBean
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SuperControlPhoneFragment : BaseFragment(R.layout.fragment_super_control_phone) {

    private val binding by FragmentBindingDelegate(FragmentSuperControlPhoneBinding::class.java, this)

    override fun onResume() {
        super.onResume()

        // Brand-specific extra switch inserted into step two; empty for other brands so the
        // sentence still reads correctly.
        val developerSettings = if (DeviceBrandUtils.isHonor()) {
            "打开仅充电下允许调试，"
        } else if (DeviceBrandUtils.isOppo()) {
            "打开《禁止权限监控》，"
        } else if (DeviceBrandUtils.isXiaomi()) {
            "打开《USB调试(安全设置)》,"
        } else {
            ""
        }

        // Re-evaluated on every resume, so the step status refreshes after the user returns from
        // the settings screens.
        if (PermissionGuidanceUtil.getInstance().adbIsEnAble()) {
            binding.tvStepOne.text =
                "1️⃣、打开设备信息页面，连点7次版本号，打开开发者选项\n【已完成,USB调试已打开】"
            // On Oppo and Xiaomi, USB debugging being on does not confirm the extra brand switch,
            // so step two reminds the user to check it instead of marking it done.
            if(DeviceBrandUtils.isOppo()){
                binding.tvStepTwo.text =
                    "2️⃣、打开开发者页面，打开USB调试，" + developerSettings + "无法连接请切换USB连接方式\n【USB调试已打开,请检查《禁止权限监控》是否打开】"
            } else if( DeviceBrandUtils.isXiaomi()){
                binding.tvStepTwo.text =""+ "2️⃣、打开开发者页面，打开USB调试，" + developerSettings + "无法连接请切换USB连接方式" +"\n【USB调试已打开,请检查《USB调试(安全设置)》打开】"
            }else{
                binding.tvStepTwo.text =
                    "2️⃣、打开开发者页面，打开USB调试，" + developerSettings + "无法连接请切换USB连接方式\n【已完成,USB调试已打开】"
            }
        } else {
            binding.tvStepOne.text = "1️⃣、打开设备信息页面，连点7次版本号，打开开发者选项"
            binding.tvStepTwo.text =
                "2️⃣、打开开发者页面，打开USB调试，" + developerSettings + "无法连接请切换USB连接方式\n【未完成】"
        }
        // Step three depends only on the brand, not on the debugging state.
        updateGuideText()
    }

    /**
     * The account to sign out of differs by brand; Xiaomi mentions app cloning instead of the
     * private space.
     */
    private fun updateGuideText() {
        if (DeviceBrandUtils.isHuawei()) {
            // 华为：多账号名为 '华为账号'
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isHonor()) {
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机设置中的荣耀账号和华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isVivo()) {
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的Vivo账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isOppo()) {
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的OPPO账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isXiaomi()) {
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的小米账号,如果仍然报错，关闭健康使用手机和手机系统分身"
        } else {
            binding.tvStepThree.text =
                "3️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的账号，如果仍然报错，关闭健康使用手机、手机系统分身、隐私空间"
        }
    }

    override fun setListeners() {
        binding.btnGuide.setOnClickListener { v: View -> openWebView(v) }
        binding.btnDeviceInfo.setOnClickListener { v: View -> openDeviceInfo(v) }
        binding.btnDeveloperSettings.setOnClickListener { v: View -> openDeveloperSettings(v) }
        binding.btnSyncSettings.setOnClickListener { v: View -> openSyncSettings(v) }
        binding.btnSettings.setOnClickListener { v: View -> openSettings(v) }
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler shows a toast and finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        LogUtils.i("SuperControlPcFragment", "messageEvent = ${messageEvent.id}")
        // Both checks must hold: the event id alone does not close the screen unless the app is
        // now device or profile owner.
        if (messageEvent.id == "msg:update_DeviceAdmin"
            && DeviceOwnerUtils.isDeviceOrProfileOwner()
        ) {
            ToastUtils.show("超级管控激活成功，请继续后面的步骤")
            // Closes the whole task, not just this fragment, since setup has succeeded.
            _mActivity.finishAndRemoveTask()
        }
    }

    private fun openWebView(v: View) {
        FdWebViewActivity.start(
            _mActivity,
            AppUrls.superControlPhoneGuideUrl(),
            SettingsBean.supercontrolphone.label()
        )
    }

    private fun openDeviceInfo(v: View) {
        // startActivity throws when no activity handles the action on this device, so the user is
        // sent to the guide instead.
        try {
            var intent: Intent
            intent = Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
            _mActivity.startActivity(intent)

        } catch (e: Throwable) {
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    private fun openDeveloperSettings(v: View) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            _mActivity.startActivity(intent)
        } catch (e: Throwable) {
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    private fun openSyncSettings(v: View) {
        try {
            val intent = Intent(Settings.ACTION_SYNC_SETTINGS)
            _mActivity.startActivity(intent)
        } catch (e: Throwable) {
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }

    private fun openSettings(v: View) {
        try {
            // Same action string as Settings.ACTION_SETTINGS, opening the main settings screen.
            val intent = Intent("android.settings.SETTINGS")
            _mActivity.startActivity(intent)
        } catch (e: Throwable) {
            ToastUtils.show("不支持打开，请按照文档操作")
        }
    }
}
