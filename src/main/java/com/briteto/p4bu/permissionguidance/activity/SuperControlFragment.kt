/*
 * Offers super-control setup routes (PC, phone, wireless) plus a skip option. A route proceeds
 * only when control is paused on the parent side or the SuperControlSkip setting is on; otherwise
 * a toast tells the user to pause control there first. When control is paused, choosing a route
 * clears the skip flag held by PermissionGuidanceUtil. refreshState then repaints the skip item
 * from that flag. onResume repaints as well, so the highlight matches the stored flag after
 * returning from a settings screen.
 */
package com.briteto.p4bu.permissionguidance.activity

import android.os.Build
import viewbinding.FragmentBindingDelegate
import com.briteto.p4bu.R
import com.briteto.p4bu.appsetting.AppSetting
import com.briteto.p4bu.common.base.BaseFragment
import com.briteto.p4bu.common.utils.ControlStateUtils
import com.briteto.p4bu.common.utils.ToastUtils
import com.briteto.p4bu.databinding.FragmentSuperControlBinding
import com.briteto.p4bu.setting.activity.SimpleSettingsSingleSubActivity
import com.briteto.p4bu.setting.bean.SettingsBean
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import resources.ResourceUtils

class SuperControlFragment : BaseFragment(R.layout.fragment_super_control) {
    private val tag = "SuperControlFragment"
    private val binding: FragmentSuperControlBinding by FragmentBindingDelegate(FragmentSuperControlBinding::class.java, this)
    override fun setListeners() {
        binding.pcItem.setOnClickListener {
            // The route proceeds if control is paused, or if SuperControlSkip is true even when
            // control is not paused; in that second case the skip flag below is left unchanged.
            if (!ControlStateUtils.isControlPaused(_mActivity) && !(AppSetting.SuperControlSkip.value)) {
                ToastUtils.show("请先在家长端暂停管控，才能进行下一步")
            } else {
                if (ControlStateUtils.isControlPaused(_mActivity)) {
                    // Clearing skip deselects the skip item when a route is chosen; the
                    // refreshState call right after makes that visible before the settings screen
                    // opens.
                    PermissionGuidanceUtil.getInstance().setSkip_app_super_mdm(false)
                }
                refreshState()
                SimpleSettingsSingleSubActivity.start(
                    _mActivity,
                    SettingsBean.supercontrolpc
                )
            }
        }
        binding.phoneItem.setOnClickListener {
            if (!ControlStateUtils.isControlPaused(_mActivity) && !(AppSetting.SuperControlSkip.value)) {
                ToastUtils.show("请先在家长端暂停管控，才能进行下一步")
            } else {
                if (ControlStateUtils.isControlPaused(_mActivity)) {
                    PermissionGuidanceUtil.getInstance().setSkip_app_super_mdm(false)
                }
                refreshState()
                SimpleSettingsSingleSubActivity.start(
                    _mActivity,
                    SettingsBean.supercontrolphone
                )
            }
        }
        binding.wifiItem.setOnClickListener {

            if (!ControlStateUtils.isControlPaused(_mActivity) && !(AppSetting.SuperControlSkip.value)) {
                ToastUtils.show("请先在家长端暂停管控，才能进行下一步")
            } else {

                if (ControlStateUtils.isControlPaused(_mActivity)) {
                    PermissionGuidanceUtil.getInstance().setSkip_app_super_mdm(false)
                }
                refreshState()
                // The wireless route needs Android 11 (API 30) or later. On older versions only a
                // toast is shown, but the skip flag was already cleared and repainted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    SimpleSettingsSingleSubActivity.start(
                        _mActivity,
                        SettingsBean.supercontrolwifi
                    )
                } else {
                    ToastUtils.show("当前安卓版本不支持无线调试")
                }

            }
        }
        binding.skipItem.setOnClickListener {
            // The toggle only happens while control is paused; otherwise the tap just repaints the
            // current state.
            if (ControlStateUtils.isControlPaused(_mActivity)) {
                PermissionGuidanceUtil.getInstance().setSkip_app_super_mdm(!PermissionGuidanceUtil.getInstance().getSkip_app_super_mdm())
            }
            refreshState()
        }
    }

    private fun refreshState() {
        // A set flag shows the _s background with white title and subtitle; a clear flag shows the
        // _n background with two black text shades.
        if (PermissionGuidanceUtil.getInstance().getSkip_app_super_mdm()) {
            binding.skipItem.setBackground(ResourceUtils.getDrawable(this, R.drawable.background_supercontrol_s))
            binding.skipTitle.setTextColor(ResourceUtils.getColor(this, R.color.text_white))
            binding.skipSubtitle.setTextColor(ResourceUtils.getColor(this, R.color.text_white))
        } else {
            binding.skipItem.setBackground(ResourceUtils.getDrawable(this, R.drawable.background_supercontrol_n))
            binding.skipTitle.setTextColor(ResourceUtils.getColor(this, R.color.text_black_3))
            binding.skipSubtitle.setTextColor(ResourceUtils.getColor(this, R.color.text_black_6))
        }
    }

    override fun onResume() {
        super.onResume()
        // Repaints here because the flag can change on other screens while this fragment is not
        // visible.
        refreshState()
    }
}
