/*
 * Shows a warning about one app and then hands control to that app. start writes an
 * AppManagerWarnModel as JSON into the "warnInfo" extra and launches the activity in a new task.
 * loadWarnInfo parses that extra, fills in the app's name, icon and message, opens the package
 * through AppManagerHelper and finishes. onNewIntent swaps in the new intent and parses again, and
 * while registered (initView to onDestroy) a RecentAppsEvent closes the task.
 */
package com.briteto.p4bu.appmanager

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.common.utils.GsonUtils
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent
import com.briteto.p4bu.ii.lib.utils.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import utils.AppManagerHelper
import com.briteto.p4bu.ii.lib.utils.LogUtils

class AppManagerWarnActivity : BaseActivity(R.layout.activity_app_manager_warn) {
    companion object {
        private const val TAG = "AppManagerWarnActivity"
        @JvmStatic
        fun start(context: Context, warnInfo: AppManagerWarnModel) {
            // The block runs later on the main thread, so start returns before the activity is
            // launched; errors from serializing or launching are printed, not thrown.
            MainScope().launch(Dispatchers.Main) {
                LogUtils.d(TAG, "")
                runCatching {
                    val modelStr = GsonUtils.jsonCreate(warnInfo)
                    val intent = Intent (
                        P4buApplication.context,
                        AppManagerWarnActivity::class.java
                    )
                    // NEW_TASK allows the launch from a context that is not an Activity, such as a
                    // service or the application.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // This key must match the one loadWarnInfo reads.
                    intent.putExtra("warnInfo", modelStr)
                    context.startActivity(intent)
                }.onFailure { it.printStackTrace() }
            }
        }
    }

    /**
     * Null until a valid extra has been parsed; until then the back button passes a null package
     * name.
     */
    private var warnModel: AppManagerWarnModel? = null
    private var warnImage: ImageView? = null

    override fun initView() {
        warnImage = findViewById(R.id.iv_warn_sj)
        findViewById<Button>(R.id.bt_back).setOnClickListener {
            AppManagerHelper.getInstance().openApp(
                this,
                warnModel?.packageName
            )
            finish()
        }
        loadWarnInfo()
        EventBusUtils.register(this)
    }

    /**
     * Called from initView and onNewIntent. It does nothing for a missing or empty extra, or for
     * a model whose packageName is empty.
     */
    fun loadWarnInfo() {
        if (intent != null) {
            val warnStr = intent.getStringExtra("warnInfo")
            if (warnStr != null && warnStr.isNotEmpty()) {
                warnModel = GsonUtils.json2Bean(warnStr, AppManagerWarnModel::class.java)
                if (warnModel != null && warnModel!!.packageName.isNotEmpty()) {
                    if (warnModel?.type==3) {
                        findViewById<Button>(R.id.bt_back).text = "打开专注应用"
                    }
                    // If the package is not installed, getPackageInfo throws and the layout's text
                    // and icon stay as they were, yet the app is still opened below. With name Foo
                    // and message bar, the text reads 《Foo》bar.
                    runCatching {
                        val pm = packageManager
                        val info = pm.getPackageInfo(warnModel!!.packageName, 0)
                        val appName = info.applicationInfo.loadLabel(pm)
                        val appIcon = info.applicationInfo.loadIcon(pm)
                        findViewById<TextView>(R.id.tv_meassage).text =
                            "《${appName}》${warnModel!!.message}"
                        findViewById<ImageView>(R.id.iv_warn_icon).setImageDrawable(appIcon)
                    }.onFailure { it.printStackTrace() }
                    AppManagerHelper.getInstance().openApp(
                        this,
                        warnModel!!.packageName
                    )
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(recentAppsEvent: RecentAppsEvent) {
        // Any RecentAppsEvent ends the activity and removes its whole task, whatever the event
        // holds.
        finishAndRemoveTask()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without replacing the stored intent, loadWarnInfo would parse the first launch's extra
        // again.
        this.intent = intent
        loadWarnInfo()
    }

}
