package com.briteto.p4bu.setting.fragments

import android.content.Intent
import android.provider.Settings
import viewbinding.FragmentBindingDelegate
import com.briteto.p4bu.R
import com.briteto.p4bu.common.base.BaseFragment
import com.briteto.p4bu.common.utils.ToastUtils
import com.briteto.p4bu.ii.AppUrls
import com.briteto.p4bu.ii.lib.data.MessageEvent
import com.briteto.p4bu.ii.lib.utils.DeviceOwnerUtils
import com.briteto.p4bu.ii.lib.utils.EventBusUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.setting.activity.FdWebViewActivity
import com.briteto.p4bu.setting.bean.SettingsBean
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import com.briteto.p4bu.databinding.FragmentSuperControlPcBinding
import device.DeviceBrandUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SuperControlPcFragment : BaseFragment(R.layout.fragment_super_control_pc) {

    private val binding by FragmentBindingDelegate(FragmentSuperControlPcBinding::class.java, this)

    override fun setListeners(): Unit = binding.run {

        btnFirstGuide.setOnClickListener {
            // Both guides open in the in-app web view under this setting's label.
            FdWebViewActivity.start(_mActivity, AppUrls.firstGuide(), SettingsBean.supercontrolpc.label())
        }
        btnSecondGuide.setOnClickListener {
            FdWebViewActivity.start(_mActivity, AppUrls.secondGuide(), SettingsBean.supercontrolpc.label())
        }

        btnDeviceInfo.setOnClickListener {
            // startActivity throws when no activity handles the action, so the toast replaces a
            // crash and sends the user to the written guide.
            try {
                val intent = Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
                _mActivity.startActivity(intent)
            } catch (t: Throwable) {
                ToastUtils.show("不支持打开，请按照文档操作")
            }
        }
        btnDeveloper.setOnClickListener {
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                _mActivity.startActivity(intent)
            } catch (t: Throwable) {
                ToastUtils.show("不支持打开，请按照文档操作")
            }
        }
        ivSyncSettings.setOnClickListener {
            try {
                val intent = Intent(Settings.ACTION_SYNC_SETTINGS)
                _mActivity.startActivity(intent)
            } catch (t: Throwable) {
                ToastUtils.show("不支持打开，请按照文档操作")
            }
        }
        ivSystemSettings.setOnClickListener {
            try {
                val intent = Intent(Settings.ACTION_SETTINGS)
                _mActivity.startActivity(intent)
            } catch (t: Throwable) {
                ToastUtils.show("不支持打开，请按照文档操作")
            }
        }

        EventBusUtils.register(this@SuperControlPcFragment)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the step texts pick up USB debugging changes made in the system
        // settings screens these buttons open.
        updateGuideText()
    }

    private fun updateGuideText(): Unit = binding.run {
        // The first matching brand wins; any unlisted brand falls through to the generic text.
        if (DeviceBrandUtils.isHuawei()) {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isHonor()) {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机设置中的荣耀账号和华为账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isVivo()) {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的Vivo账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isOppo()) {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的OPPO账号,如果仍然报错，关闭健康使用手机和隐私空间"
        } else if (DeviceBrandUtils.isXiaomi()) {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的小米账号,如果仍然报错，关闭健康使用手机和手机系统分身"
        } else {
            tvNotice4.text = "4️⃣、退出手机多账号后点击开启超级管控，如果报错，继续退出手机系统设置顶部的账号，如果仍然报错，关闭健康使用手机、手机系统分身、隐私空间"
        }

        // Only Honor, OPPO and Xiaomi get an extra instruction; every other brand gets an empty
        // string, so step 2 simply has no extra clause.
        val disableRestriction = when {
            DeviceBrandUtils.isHonor() -> {
                "打开仅充电下允许调试，"
            }

            DeviceBrandUtils.isOppo() -> {
                "打开《禁止权限监控》，"
            }

            DeviceBrandUtils.isXiaomi() -> {
                "打开《USB调试(安全设置)》,"
            }

            else -> {
                ""
            }
        }

        // When USB debugging is on, steps 1 and 2 are marked done, but OPPO and Xiaomi still get a
        // reminder to check their extra switch.
        if (PermissionGuidanceUtil.getInstance().adbIsEnAble()) {
            tvNotice1.text = "1️⃣、打开设备信息页面，连点7次版本号，打开开发者选项" + "\n【已完成,USB调试已打开】"
            if (DeviceBrandUtils.isOppo()) {
                tvNotice2.text = "2️⃣、打开开发者页面，打开USB调试，${disableRestriction}无法连接请切换USB连接方式" + "\n【USB调试已打开,请检查《禁止权限监控》是否打开】"
            } else if (DeviceBrandUtils.isXiaomi()) {
                tvNotice2.text = "2️⃣、打开开发者页面，打开USB调试，${disableRestriction}无法连接请切换USB连接方式" + "\n【USB调试已打开,请检查《USB调试(安全设置)》打开】"
            } else {
                tvNotice2.text = "2️⃣、打开开发者页面，打开USB调试，${disableRestriction}无法连接请切换USB连接方式" + "\n【已完成,USB调试已打开】"
            }
        } else {
            tvNotice1.text = "1️⃣、打开设备信息页面，连点7次版本号，打开开发者选项"
            tvNotice2.text = "2️⃣、打开开发者页面，打开USB调试，${disableRestriction}无法连接请切换USB连接方式" + "\n【未完成】"
        }

    }

    /** 规则：必须注册订阅方法，否则onEvent不会被调用 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        LogUtils.i("SuperControlPcFragment", "messageEvent = ${messageEvent.id}")
        //更新超管激活状态
        if (messageEvent.id == "msg:update_DeviceAdmin"
            && DeviceOwnerUtils.isDeviceOrProfileOwner()
        ) {
            ToastUtils.show("超级管控激活成功，请继续后面的步骤")
            // Removes the whole task, not just this fragment, once owner status is confirmed.
            _mActivity.finishAndRemoveTask()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
