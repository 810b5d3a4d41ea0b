/*
 * Runs the sign-in screen of the device. It fills the account form from saved preferences or from
 * UpdateMngr.updateCardNo, posts the typed credentials to UrlUtils.signin() and hands a returned
 * token to doSignIn. doSignIn broadcasts the token and stores it. The screen closes only when a
 * login-result broadcast reports success, or when the request fails and a saved token matches the
 * same account. EventBus events and onResume also close the screen when another login package is
 * configured or changes. The companion object decides whether to open this activity or launch that
 * other package instead.
 */
package com.briteto.p4bu.ii.activities

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseActivity
import com.briteto.p4bu.R
import com.briteto.p4bu.ii.DeviceFlags
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.data.MessageEvent
import com.briteto.p4bu.ii.lib.data.PackageEvent
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent
import com.briteto.p4bu.ii.lib.data.UpdateEvent
import com.briteto.p4bu.ii.lib.entities.LoginResponse
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils
import com.briteto.p4bu.ii.lib.utils.DeviceUtils
import com.briteto.p4bu.ii.lib.utils.EventBusUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.lib.utils.SecurityUtils
import com.briteto.p4bu.ii.lib.utils.UrlUtils
import com.briteto.p4bu.ii.lib.utils.Util
import com.briteto.p4bu.ii.managers.UpdateMngr
import com.briteto.p4bu.ii.services.DataService
import com.briteto.p4bu.ii.view.InputView
import com.briteto.p4bu.setting.activity.NetworkAuthActivity
import utils.AppManagerHelper
import helpers.LoginGuard
import com.briteto.p4bu.common.utils.PrefDelegate
import com.briteto.p4bu.common.utils.ToastHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.HttpRequest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import schedulers.SchedulerProvider

class LoginActivity : BaseActivity(R.layout.activity_login), View.OnClickListener  {
    /**
     * Starts true and is cleared by a manual sign-in or by the first delayed auto-login check.
     * Because onResume and UpdateEvent can both call loadUserInfo, several delayed checks may be
     * queued, but only the first one that still sees true can click the login button.
     */
    var autoLogin = true
    /**
     * Persisted under "LoginToken" with an empty default. doSignIn writes it in the form
     * "token,packageName" only when DeviceFlags.saveLoginToken is set. The request failure path
     * reuses it only when it is non-empty.
     */
    var loginToken: String by PrefDelegate("LoginToken", "")
    /** Hash of the account and password that got loginToken; an offline sign-in must match it. */
    var loginAccount: String by PrefDelegate("LoginAccount", "")

    /**
     * Runs from initView before the LoginGuard check, so an instance that finishes at once has
     * still registered; onDestroy undoes it. Any exception is printed and ignored, so a failed
     * registration does not stop initView.
     */
    private fun registerLoginReceiver() {
        try {
            val filter = IntentFilter()
            filter.addAction("com.briteto.p4bu.login-result")
            // Only this app sends the login result (UpdateMngr.sendLoginResult).
            registerReceiver(loginResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Wrapped in try so that onDestroy does not throw if the receiver was never registered or was
     * already removed.
     */
    private fun unregisterLoginReceiver() {
        try {
            unregisterReceiver(loginResultReceiver)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * The super call lets BootReceiver handle the intent first. A true "result" shows all four
     * system keys and unlocks the app manager. It then saves the remember flag and the encoded,
     * trimmed name and password from the fields as they are now, and closes the screen. A false
     * result only shows the optional message and leaves the screen open.
     */
    private val loginResultReceiver = object : BootReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            super.onReceive(context, intent)
            if ("com.briteto.p4bu.login-result" == intent.getAction()) {
                if (intent.getBooleanExtra("result", false)) {
                    P4buApplication.iMdmManager.setNavigationBarVisible(true)
                    P4buApplication.iMdmManager.setBackKeyVisible(true)
                    P4buApplication.iMdmManager.setHomeKeyVisible(true)
                    P4buApplication.iMdmManager.setRecentKeyVisible(true)
                    ToastHelper.showResource(R.string.login_success)
                    AppManagerHelper.getInstance().setLocked(false, P4buApplication.context)
                    try {
                        // The preference writes sit in their own try so that a failure there still
                        // reaches finish().
                        PrefsHelper.getInstance().putBoolean(
                            "login_remember_pwd",
                            findViewById<LinearLayout>(R.id.ll_remember_password)?.isSelected ?: false
                        )
                        PrefsHelper.getInstance()
                            .putString("login_name", SecurityUtils.encodeString(findViewById<InputView>(R.id.ll_name_input)?.text?.trim { it <= ' ' }?.toString()))
                        PrefsHelper.getInstance()
                            .putString("login_pwd", SecurityUtils.encodeString(findViewById<InputView>(R.id.ll_password_input)?.text?.trim { it <= ' ' }?.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    finish()
                } else {
                    val message = intent.getStringExtra("message")
                    if (message != null) {
                        ToastHelper.showMessage(message)
                    }
                }
            }
        }
    }
    /**
     * Holds the uptimes of the last three logo clicks, oldest first. Zeros until three clicks have
     * happened, so one or two quick clicks after start-up never open the admin page.
     */
    private var iconClickTimes = LongArray(3)
    private fun handleLogoClick() {
        LogUtils.d("LoginActivity", "handleIconClick")
        // Shifts every entry one slot left, dropping the oldest. For example, [a, b, c] becomes
        // [b, c, c], and the next line overwrites the last slot with now.
        System.arraycopy(iconClickTimes, 1, iconClickTimes, 0, iconClickTimes.size - 1)
        iconClickTimes[iconClickTimes.size - 1] = SystemClock.uptimeMillis()
        // three clicks within 500 ms open the admin page
        if (iconClickTimes[0] >= SystemClock.uptimeMillis() - 500) {
            LogUtils.d("LoginActivity", "handleIconClick start admin")
            openAdmin()
        }
    }

    /**
     * Has two modes. When login_desktop_package equals the fixed card package, the card number is
     * used as the name with a fixed password. Otherwise the last saved name, and if remembered the
     * password, are restored.
     */
    private fun loadUserInfo() {
        if (PrefsHelper.getInstance().getString("login_desktop_package") == "com.briteto.fdcardnologin") {
            val cardNo = UpdateMngr.updateCardNo
            findViewById<InputView>(R.id.ll_name_input)?.setText(cardNo)
            findViewById<InputView>(R.id.ll_password_input)?.setText("123456")

            // The name field stays editable only when no card number is known; the password field
            // is always locked in this mode.
            findViewById<InputView>(R.id.ll_name_input)?.isEnabled = cardNo.length == 0
            findViewById<InputView>(R.id.ll_password_input)?.isEnabled = false
            findViewById<LinearLayout>(R.id.ll_remember_password)?.isSelected = true

            if (autoLogin) {
                // After 500 ms it clicks login only if no manual sign-in cleared autoLogin
                // meanwhile and the name field is not empty. autoLogin is then set false either
                // way, so only one automatic attempt is made.
                MainScope().launch {
                    delay(500)
                    if (autoLogin) {
                        if (!findViewById<InputView>(R.id.ll_name_input)?.text.isNullOrEmpty())
                            findViewById<Button>(R.id.btn_login)?.performClick()
                        autoLogin = false
                    }
                }
            }
        } else {
            findViewById<InputView>(R.id.ll_password_input)?.isEnabled = true
            findViewById<LinearLayout>(R.id.ll_remember_password)?.isSelected = true
            // The values were stored through SecurityUtils.encodeString by the login-result
            // receiver, so they are decoded here before being shown.
            val mUserName = SecurityUtils.decodeString(PrefsHelper.getInstance().getString("login_name", ""))
            if (!TextUtils.isEmpty(mUserName)) {
                findViewById<InputView>(R.id.ll_name_input)?.setText(mUserName)
            }
            val isRemPwd = PrefsHelper.getInstance().getBoolean("login_remember_pwd", false)
            val mPwd = SecurityUtils.decodeString(PrefsHelper.getInstance().getString("login_pwd", ""))
            // The password is restored only when the remember flag is set and a stored password
            // exists. The flag then overrides the selection set two statements earlier.
            if (isRemPwd && !TextUtils.isEmpty(mPwd)) {
                findViewById<InputView>(R.id.ll_password_input)?.setText(mPwd)
            }
            findViewById<LinearLayout>(R.id.ll_remember_password)?.isSelected = isRemPwd
        }
    }

    private fun openAdmin() {
        LogUtils.d("LoginActivity", "openAdmin")
        val i = Intent(this@LoginActivity, AdminActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    /**
     * Tries three intents in order: Wi‑Fi settings in the settings package, then Wi‑Fi settings
     * with any handler, then the general settings page. Afterwards it shows the navigation bar and
     * back key but hides home and recent, whichever attempt worked.
     */
    fun openWifiSettings() {
        LogUtils.d("LoginActivity", "openWifi")
        var openSuccess = false
        try {
            val intentWifi = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
            intentWifi.`package` = "com.android.settings"
            intentWifi.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            P4buApplication.context.startActivity(intentWifi)
            openSuccess = true
        } catch (e: Exception) {
            LogUtils.e("LoginActivity", "Exception e", e)
        }

        if (!openSuccess) {
            try {
                val intentWifi = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                intentWifi.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                P4buApplication.context.startActivity(intentWifi)
                openSuccess = true
            } catch (e: Exception) {
                LogUtils.e("LoginActivity", "Exception e1", e)
            }

        }
        // This last attempt uses the activity context and never sets openSuccess, so the log line
        // reports false even when it opens.
        if (!openSuccess) {
            try {
                val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
                intent.`package` = "com.android.settings"
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (e: Exception) {
                ToastHelper.showMessage(e.localizedMessage)
            }

        }
        P4buApplication.iMdmManager.setNavigationBarVisible(true)
        P4buApplication.iMdmManager.setBackKeyVisible(true)
        P4buApplication.iMdmManager.setHomeKeyVisible(false)
        P4buApplication.iMdmManager.setRecentKeyVisible(false)
        LogUtils.d("LoginActivity", "openWifi openSuccess=$openSuccess")
    }

    /**
     * Back works only after a sign-in has stored dat_token; with no token the press is ignored and
     * the screen stays.
     */
    override fun handleBackPressed() {
        if (!TextUtils.isEmpty(PrefsHelper.getInstance().getString("dat_token"))) {
            super.onBackPressed()
        }
    }

    override fun initView() {
        LogUtils.d("LoginActivity", "initView")
        if (DeviceUtils.isPhone())
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        registerLoginReceiver()
        // When blocked, the activity finishes before DataService starts, EventBus registers or the
        // layout is set. Only the receiver registered above is left for onDestroy to undo.
        if (LoginGuard.isLoginBlocked(this))
        {
            finish()
            return
        }

        DataService.start()
        EventBusUtils.register(this)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.btn_login)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.logo)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_checkupdate)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_network_setting)?.setOnClickListener(this) //打开网络面板
        findViewById<TextView>(R.id.tv_network_auth)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_version)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_version)?.text = "版本：" +  ApplicationUtils.getInstance().getVersionNamePackageName(this@LoginActivity.packageName)
        findViewById<ImageView>(R.id.logo)?.setOnLongClickListener(View.OnLongClickListener { openAdmin();false })
        findViewById<LinearLayout>(R.id.ll_remember_password)?.setOnClickListener(this) //记住密码
        // Clearing the name field wipes the stored name, password and remember flag, and deselects
        // the checkbox, so a new account does not inherit saved credentials.
        findViewById<InputView>(R.id.ll_name_input)?.setTextChangeListener { if (TextUtils.isEmpty(it)) {
            PrefsHelper.getInstance().putString("login_name", "")
            PrefsHelper.getInstance().putString("login_pwd", "")
            PrefsHelper.getInstance().putBoolean("login_remember_pwd", false)
            findViewById<LinearLayout>(R.id.ll_remember_password)?.isSelected = false
        }} //记住密码

    }

    /**
     * Finds the clicked control by comparing v with each view looked up by id; the first match
     * handles the click.
     */
    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.btn_login)) { //sign in
            val userName = findViewById<InputView>(R.id.ll_name_input)?.text?.trim { it <= ' ' }?.toString()
            val pwd = findViewById<InputView>(R.id.ll_password_input)?.text?.trim { it <= ' ' }?.toString()
            if (userName.isNullOrEmpty()) {
                ToastHelper.showMessage("请输入账号")
                return
            }
            if (pwd.isNullOrEmpty()) {
                ToastHelper.showMessage("请输入密码")
                return
            }
            // A card number is sent only in card mode; otherwise the CardNo parameter is empty.
            var cardNo = ""
            if (PrefsHelper.getInstance().getString("login_desktop_package") == "com.briteto.fdcardnologin") {
                cardNo = UpdateMngr.updateCardNo
            }
            autoLogin = false
            // An MD5 hash of the name and password joined by a newline, for example "user\n1234".
            // It is compared with loginAccount so that a saved token is reused only for the same
            // credentials.
            val account = Util.md5("$userName\n$pwd")
            HttpRequest.post(UrlUtils.signin())
                .param("Channel", "GENERAL")
                .param("FlavorClass", "app")
                .param("CardNo", cardNo)
                .param("UserName", userName)
                .param("Password", pwd)
                .param("Model", DeviceUtils.getModel())
                .param("SN", P4buApplication.iMdmManager.serialNumber)
                .param("MAC", P4buApplication.iMdmManager.macAddress)
                .parseAs(LoginResponse::class.java)
                .observeOn(SchedulerProvider.main())
                .callback({
                    // onSuccess

                    if (it.code == 200) {
                        // Updated before doSignIn so that it pairs with the token doSignIn may
                        // save. A non-200 code shows the server message and leaves both values as
                        // they are.
                        loginAccount = account
                        doSignIn(it.data)
                    } else {
                        ToastHelper.showMessage(it.message)
                    }
                }, { // onFail
                    var msg = "登录失败:" + it.localizedMessage
                    ToastHelper.showMessage(msg)
                    // Offline fallback: it needs the flag on, a saved token, and a hash equal to
                    // the last successful account. It then restores dat_token, shows all keys,
                    // unlocks and closes the screen without any server reply.
                    if (DeviceFlags.saveLoginToken && loginToken.length > 0 && loginAccount == account) {
                        PrefsHelper.getInstance().putString("dat_token", loginToken)
                        P4buApplication.iMdmManager.setNavigationBarVisible(true)
                        P4buApplication.iMdmManager.setBackKeyVisible(true)
                        P4buApplication.iMdmManager.setHomeKeyVisible(true)
                        P4buApplication.iMdmManager.setRecentKeyVisible(true)
                        AppManagerHelper.getInstance().setLocked(false, P4buApplication.context)
                        finish()
                    }
                }).start()
        } else if (v == findViewById<View>(R.id.ll_remember_password)) { //remember password
            val rememberLayout: LinearLayout? = findViewById(R.id.ll_remember_password)
            if (rememberLayout != null) {
                // The selection state is the remember flag that the login-result receiver saves.
                rememberLayout.isSelected = !rememberLayout.isSelected
            }
        } else if (v == findViewById<View>(R.id.tv_network_setting)) {
            openWifiSettings()
        } else if (v == findViewById<View>(R.id.tv_network_auth)) {
            val authIntent = Intent(this@LoginActivity, NetworkAuthActivity::class.java)
            authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(authIntent)
        } else if (v == findViewById<View>(R.id.logo)) {
            handleLogoClick()
        } else if (v == findViewById<View>(R.id.tv_checkupdate)) {
            UpdateMngr.instance.checkUpdateByUser()
        } else if (v == findViewById<View>(R.id.tv_version)) {
            // Opens the input-method package when it is installed; otherwise it only shows a
            // toast.
            if (ApplicationUtils.isPackageInstalled("com.iflytek.inputmethod") && ("app" == "app" || P4buApplication.iMdmManager.isApplicationEnable("com.iflytek.inputmethod"))
            ) {
                ToastHelper.showMessage("打开输入法")
                AppManagerHelper.getInstance().launchApp(P4buApplication.context, "com.iflytek.inputmethod")
            } else {
                ToastHelper.showMessage("未安装对应输入法，检查更新")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("LoginActivity", "onDestroy")
        // Undoes the EventBus and receiver registrations from initView, so neither keeps a
        // reference to this finished activity.
        EventBusUtils.unregister(this@LoginActivity)
        unregisterLoginReceiver()
    }

    /**
     * A RecentAppsEvent closes the screen and also removes its task from recents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecentAppsEvent) {
        finishAndRemoveTask()
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("LoginActivity", "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("LoginActivity", "onResume")
        // If the configured login package is installed and is not a default one, the app is
        // unlocked and the screen finishes. loadUserInfo still runs afterwards, because finish()
        // does not return early.
        val pkgName = PrefsHelper.getInstance().getString("login_desktop_package")
        if (ApplicationUtils.isPackageInstalled(pkgName) && !isDefaultLoginPackage(pkgName)) {
            AppManagerHelper.getInstance().setLocked(false, this)
            finish()
        }
        loadUserInfo()
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("LoginActivity", "onStop")
    }

    /** 登录成功 */
    protected fun doSignIn(token: String) {
        // Clears the exit_register and lock_in_login flags and broadcasts the token and the caller
        // package. It also records the card number (empty outside card mode) and the token in the
        // database. With saveLoginToken set, it stores "token,package" in both dat_token and
        // loginToken: for token abc and package p that is "abc,p". The screen stays open here.
        LogUtils.v("LoginActivity", "doSignIn")
        ToastHelper.showResource(R.string.login_in)

        PrefsHelper.getInstance().putBoolean("exit_register", false)
        PrefsHelper.getInstance().putBoolean("lock_in_login", false)
        val intent = Intent("com.briteto.launcher.login")
        intent.putExtra("data", token)
        intent.putExtra("caller", P4buApplication.context.packageName)
        sendBroadcast(intent)
        val cardNo = if (PrefsHelper.getInstance().getString("login_desktop_package") == "com.briteto.fdcardnologin") {
            UpdateMngr.updateCardNo
        } else ""
        P4buApplication.db.saveIndex(cardNo, token, "")
        if (DeviceFlags.saveLoginToken) {
            var savedToken = String.format("%s,%s",token,P4buApplication.context.packageName)
            PrefsHelper.getInstance().putString("dat_token",savedToken)
            loginToken = savedToken
        }
    }

    /**
     * Closes only on the "msg:update_exit_mdm" id and only while the exit_mdm preference is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        Log.v("LoginActivity", "onEvent $event")
        if (event.id == "msg:update_exit_mdm" && PrefsHelper.getInstance().getBoolean("exit_mdm", false)) {
            finish()
        }
    }

    /**
     * Closes the screen and unlocks when the event is about the configured login package.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PackageEvent) {
        Log.v("LoginActivity", "onEvent $event")
        val pkgName = PrefsHelper.getInstance().getString("login_desktop_package")

        if (event.packageName == pkgName) {
            AppManagerHelper.getInstance().setLocked(false, this)
            finish()
        }
    }

    /**
     * Refills the form, which in card mode picks up the current UpdateMngr.updateCardNo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateEvent) {
        Log.v("LoginActivity", "onEvent $event")
        loadUserInfo()

    }

    companion object {

        /**
         * Does nothing while LoginGuard blocks login. Otherwise it runs the accessibility-service
         * check, then opens this activity for a default package or launches the configured
         * package.
         */
        fun start(mContext: Context) {
            if (!LoginGuard.isLoginBlocked(mContext)) {
                val loginPackage = PrefsHelper.getInstance().getString("login_desktop_package")
                LogUtils.d("LoginActivity", "startLoginActivity  loginPackage=$loginPackage")
                val iMdmManager = P4buApplication.iMdmManager
                if (iMdmManager != null) {
                    iMdmManager.checkAccessibilityServices()
                }
                if (isDefaultLoginPackage(loginPackage)) {
                    openLoginPage(mContext)
                } else {
                    openOtherLoginPage(mContext, loginPackage)
                }
            }
        }

        /**
         * True for null, empty, this app's own package or the card package; any other name counts
         * as a separate login app.
         */
        fun isDefaultLoginPackage(packageName: String?): Boolean {
            return packageName == null || packageName.isEmpty() ||
                    TextUtils.equals(packageName, "com.briteto.p4bu") ||
                    TextUtils.equals(packageName, "com.briteto.fdcardnologin")
        }

        private fun openLoginPage(context: Context) {
            LogUtils.d("LoginActivity", "goMyLoginPage")
            try {
                val intent = Intent(context, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.e("LoginActivity", "goMyLoginPage Exception", e)
            }

        }

        /**
         * First enables the package if it is disabled, in its own try so that a failure there does
         * not stop the launch. It then sends the package's launch intent through a PendingIntent.
         * With no launch intent it falls back to this activity and asks UpdateMngr for an early
         * update check.
         */
        private fun openOtherLoginPage(context: Context, packageName: String) {
            LogUtils.d("LoginActivity", "goOtherLoginPage")
            try {
                val iMdmManager = P4buApplication.iMdmManager
                if (iMdmManager != null) {
                    if (!iMdmManager.isApplicationEnable(packageName))
                        P4buApplication.iMdmManager.setApplicationEnable(packageName,true)
                }
            } catch (e: Exception) {
                LogUtils.e("LoginActivity","goOtherLoginPage isApplicationEnable Exception =" , e)
            }

            try {
                var i: Intent? = P4buApplication.context.getPackageManager().getLaunchIntentForPackage(packageName)
                if (i != null) {
                    LogUtils.d("LoginActivity", "goOtherLoginPage packageName=$packageName")
                    i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)

                    PendingIntent.getActivity(P4buApplication.context, 0, i, 0).send()
                }
                else
                {
                    LogUtils.w("LoginActivity", "goOtherLoginPage  intent == null goto LoadingActivity")
                    openLoginPage(context)
                    UpdateMngr.instance.checkUpdateSoon()
                }

            } catch (e: Exception) {
                LogUtils.e("LoginActivity", "goOtherLoginPage startActivity Exception = ", e)
            }

        }

        /** The other login app is the screen in front, so it must not be replaced now. */
        fun isLoginAppInUse(packageName: String): Boolean {
            // Scans the running processes for one at foreground importance whose package list
            // contains the name. A null process list or no match gives false.
            val am = P4buApplication.context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            return am.runningAppProcesses?.any {
                it.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && it.pkgList?.contains(packageName) == true
            } == true
        }

        @JvmStatic
        fun startLoginActivity(context: Context) {
            start(context)
        }
    }
}
