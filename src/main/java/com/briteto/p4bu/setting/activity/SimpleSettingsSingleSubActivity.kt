/*
 * Shows one of the three super control fragments, chosen by the SettingsBean name in the intent,
 * under that bean's label.
 */
package com.briteto.p4bu.setting.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.setting.bean.SettingsBean
import com.briteto.p4bu.setting.fragments.SuperControlPcFragment
import com.briteto.p4bu.setting.fragments.SuperControlPhoneFragment
import com.briteto.p4bu.setting.fragments.SuperControlWifiFragment

/** One settings page, under its label. */
class SimpleSettingsSingleSubActivity : AppCompatActivity() {
    companion object {
        fun start(activity: Activity, bean: SettingsBean) {
            // The enum's name travels in the extra, so onCreate's valueOf depends on the constant
            // names staying the same.
            activity.startActivity(Intent(activity, SimpleSettingsSingleSubActivity::class.java).putExtra("bean", bean.name))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_host)
        // A missing extra falls back to supercontrolpc; an unknown name makes valueOf throw
        // IllegalArgumentException.
        val bean = SettingsBean.valueOf(intent.getStringExtra("bean") ?: SettingsBean.supercontrolpc.name)
        title = bean.label()
        // Only the first creation adds the fragment; after recreation the manager restores it,
        // while the title is set every time.
        if (savedInstanceState == null) {
            // The when is exhaustive over SettingsBean, so a new constant needs a branch here
            // before this compiles.
            val fragment = when (bean) {
                SettingsBean.supercontrolpc -> SuperControlPcFragment()
                SettingsBean.supercontrolphone -> SuperControlPhoneFragment()
                SettingsBean.supercontrolwifi -> SuperControlWifiFragment()
            }
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }
}
