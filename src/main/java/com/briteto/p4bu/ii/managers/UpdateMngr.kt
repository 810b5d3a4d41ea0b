/*
 * Asks the update server for this device's authorization state and for the versions of this app
 * and of its login, control-desktop and free-desktop packages, then downloads and installs
 * whichever is behind. Checks are queued on a private handler thread, which launches one coroutine
 * per check on the main scope; each scheduling method first removes any queued check message, so
 * at most one is pending, and each run of checkUpdate ends by scheduling the next. The response
 * updates shared companion state (checkFlag, package names, installingPackages, updateCardNo) and
 * several preferences read elsewhere. A broadcast receiver follows up installs of tracked packages
 * and regained connectivity, and a main-thread handler shows tips and sends the login broadcasts.
 */
package com.briteto.p4bu.ii.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.annotation.Keep
import com.briteto.p4bu.R
import com.briteto.p4bu.common.utils.GsonUtils
import com.briteto.p4bu.ii.ActivationHelper
import com.briteto.p4bu.ii.ChannelConfig
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.activities.DeviceAuthActivity
import com.briteto.p4bu.ii.activities.LoginActivity
import com.briteto.p4bu.ii.lib.data.UpdateEvent
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.NetworkUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.lib.utils.RomUtils
import com.briteto.p4bu.ii.lib.utils.SystemHelper
import com.briteto.p4bu.ii.lib.utils.ToastUtil
import com.briteto.p4bu.ii.lib.utils.UrlUtils
import com.briteto.p4bu.ii.services.DataService
import com.briteto.p4bu.log.uselog.DeviceUseType
import com.briteto.p4bu.log.uselog.UseLogUtils
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil
import http.Downloader
import http.HttpApi
import http.HttpState
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.toAwait
import rxhttp.tryAwait
import upgrade.AppUpgradeState
import com.briteto.p4bu.common.utils.PrefDelegate
import helper.PreferenceHelper
import utils.SdkState
import utils.TipHelper

/**
 * Private constructor: the only instance comes from SingletonHolder through the companion's
 * instance property, and constructing it starts the "update" thread and registers the receivers,
 * so a second instance would run its own periodic checks.
 */
class UpdateMngr private constructor() {
    /**
     * Refreshed at the start of each checkUpdate; false skips the request so that only FixesMngr
     * runs.
     */
    private var isNetAvailable: Boolean = false //网络是否可用
    /**
     * Read from the exit_mdm preference on every check; when true, the check stops before the
     * launcher handling and the app installs, and upload_user_app is not set to true at the end.
     */
    private var exitMdm: Boolean = false //是否已退出 MDM
    /**
     * While true, login and desktop updates are held back; it is reset to false when this app's
     * version code is not newer than the recorded one.
     */
    private var needReboot: Boolean = false //是否等待重启
    /**
     * Counts calls of checkUpdate; with checkFlag at FLAG_NET_ERROR, calls made while it is 0
     * through 10 reschedule after 2 s instead of 180 s.
     */
    private var checkCount: Int = 0 //检测次数
    /**
     * Set by checkUpdateByUser so that result tips are shown; cleared once a tip has been shown,
     * so later automatic checks stay silent.
     */
    private var checkByUser: Boolean = false //是否点击用户刷新二维码
    private var checkInterval: Long = 180000L //重新请求的间隔时间
    /**
     * Rebuilt on each 200 response from the non-empty login, control-desktop and free-desktop
     * package names, in that order; it decides which of the two launcher packages named in
     * checkUpdate is hidden or installed.
     */
    private val managedPackages = mutableListOf<String>() //登录、控制桌面及免费版桌面的包名
    private val mContext: Context
    private val mPackageManager: PackageManager
    private val mPackageInstaller: PackageInstaller
    private val mHandlerThread: HandlerThread
    private val mUpdateHandler: UpdateHandler
    private var mMainHandler: Handler
    private val msgCheckUpdate: Int = 1
    private val msgReboot: Int = 2

    // init 中注册，须在 init 之前初始化
    private var packageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Serves both registrations made in registerPackageReceiver. An added package that is in
        // installingPackages is handed to the main handler as MSG_MAIN_THREAD_LAUNCHER; a
        // connectivity change that is not the sticky replay delivered at registration calls
        // checkUpdateNow when the network is up, so a check runs 2 s after the device comes
        // online.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A connectivity change carries no data.
            val packageName = intent.data?.schemeSpecificPart ?: ""
            LogUtils.d(TAG, "onReceive action=$action,packageName=$packageName")
            if (action == "android.intent.action.PACKAGE_ADDED") {
                // Only packages in installingPackages are followed up; any other install is only
                // logged.
                if (installingPackages.contains(packageName)) {
                    val msg = Message.obtain(mMainHandler, MSG_MAIN_THREAD_LAUNCHER)
                    msg.obj = packageName
                    mMainHandler.sendMessage(msg)
                }
            } else if (action == "android.net.conn.CONNECTIVITY_CHANGE" && !isInitialStickyBroadcast) {
                if (NetworkUtils.isNetworkAvailable(P4buApplication.context)) {
                    checkUpdateNow()
                }
            }
        }
    }

    @Keep
    inner class UpdateResponse {
        /**
         * 200 means authorized; 512 is handled as disabled and 520 as overdue, and any other value
         * only ends the check.
         */
        var Code: Int = 0
            private set
        var Version: String? = null
            private set
        var DownloadUrl: String? = null //本应用安装包下载地址
            private set
        var Channel: String? = null
            private set
        /**
         * May be null in the response; applyForceUninstalls puts an empty FixesC in its place
         * before reading it.
         */
        var Fixes: FixesC? = null

        //控制桌面
        var DesktopVersion: String? = null
            private set
        var DesktopPackageName: String? = null
            private set
        var DesktopDownloadUrl: String? = null
            private set
        var CardNo: String? = null
            private set
        /**
         * Stored as the hub_interval preference on each 200 response.
         */
        var HubInterval: String? = null
            private set
        //免费版桌面
        var FreeDesktopVersion: String? = null
            private set
        var FreeDesktopPackageName: String? = null
            private set
        /**
         * Writable so that checkUpdate can blank it when the free desktop is replaced by the
         * system launcher, which then skips the free-desktop download.
         */
        var FreeDesktopDownloadUrl: String? = null
        //登录
        var LoginVersion: String? = null
            private set
        var LoginPackageName: String? = null
            private set
        var LoginDownloadUrl: String? = null
            private set

    }

    /**
     * Fix instructions from the server; forceUninstalls is copied into forceUninstallPackages by
     * applyForceUninstalls.
     */
    @Keep
    inner class FixesC {
        var forceUninstalls: List<String>? = null
        var autoStarts: List<AutoStart>? = null
    }

    /**
     * Element type of FixesC.autoStarts, filled from the JSON list.
     */
    @Keep
    inner class AutoStart {
        var code: Int = 0
        var packageName: String? = null
        var action: String? = null
        var downloadUrl: String? = null
    }

    /**
     * Runs on the "update" HandlerThread. msgCheckUpdate runs checkUpdate; msgReboot hides the
     * current toast and reboots through iMdmManager, 5 s after scheduleReboot posted it.
     */
    private inner class UpdateHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == msgCheckUpdate) {
                checkUpdate()
            } else if (what == msgReboot) {
                ToastUtil.getInstance().hideToast()
                P4buApplication.iMdmManager.reboot()
            }
        }
    }

    /**
     * Companion state shared with other classes: the checkFlag authorization states, the managed
     * package names and the package sets used while installing.
     */
    companion object {
        const val FLAG_NORMAL = 0 //授权正常
        internal val TAG = "P4buUpdateMngr"
        /**
         * Parses the server time string from the time endpoint; a string in another shape throws
         * ParseException, which turns the retried response into null.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        @JvmField
        var controlDesktopPackage: String = "" //控制桌面包名
        var freeDesktopPackage: String = "" //免费版桌面包名
        var loginPackage: String = "" //登录应用包名
        /**
         * Packages whose PACKAGE_ADDED broadcast should be followed up; filled just before each
         * install and on every 200 response for the control desktop, cleared when the server sends
         * no control desktop.
         */
        @JvmField
        var installingPackages: MutableSet<String> = HashSet()
        /**
         * Replaced, not merged, with the server's forceUninstalls list on checks where this app
         * has not just been upgraded.
         */
        @JvmField
        var forceUninstallPackages: MutableSet<String> = HashSet()

        /**
         * 表示服务启动刚刚开始还未检测网络
         */
        const val FLAG_UNSET = -1
        const val FLAG_DISABLED = 1 //授权被禁用
        const val FLAG_OVERDUE = 4 //授权过期
        internal val FLAG_AUTHORIZED = 2
        const val FLAG_NET_ERROR = 3 //开机检测网络异常
        /**
         * Starts at FLAG_UNSET; checkUpdate sets FLAG_NORMAL, FLAG_DISABLED or FLAG_OVERDUE from
         * the response code, and FLAG_NET_ERROR selects the short retry interval.
         */
        @JvmField
        var checkFlag = FLAG_UNSET
        /**
         * Backed by PrefDelegate under the key updateCardNo; cleared on code 512 and set from
         * CardNo, or empty, on 520 and 200.
         */
        @get:JvmStatic
        var updateCardNo: String by PrefDelegate("updateCardNo", "")
        private val MSG_MAIN_THREAD_LAUNCHER = 1
        private val MSG_BROADCAST = 4
        private val MSG_TIME_ERROR = 6
        @JvmStatic
        val instance: UpdateMngr = SingletonHolder.getInstance()
        /**
         * Starts at -1; each check sets it before the request and again from the package info once
         * a 200 response arrives.
         */
        private var localVersionCode = -1L //本地记录APP版本号
        /**
         * Coroutine of the running check; cancelled before a new one is launched so an earlier
         * check does not keep going beside it.
         */
        private var checkJob: Job? = null
        /**
         * Time of the last call to checkUpdateByUser, whether or not that call started a check.
         */
        private var lastUserCheckTime: Long = 0
    }

    /**
     * Starts the "update" HandlerThread before building its handler, since getLooper gives no
     * looper for a thread that has not started, and registers the receiver last because onReceive
     * posts to mMainHandler, which must exist by then.
     */
    init {
        mContext = P4buApplication.context
        mPackageManager = mContext.packageManager
        mPackageInstaller = mPackageManager.packageInstaller
        mHandlerThread = HandlerThread("update")
        mHandlerThread.start()
        mUpdateHandler = UpdateHandler(mHandlerThread.looper)
        // Main-thread handler: shows tips after tracked installs, sends the broadcasts built by
        // sendLoginResult and sendLoginSuccess, and shows the time-error tip posted after SSL
        // failures.
        mMainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val what = msg.what
                if (what == MSG_MAIN_THREAD_LAUNCHER) {
                    val packageName = msg.obj as String
                    LogUtils.d(TAG, "MSG_MAIN_THREAD_LAUNCHER packageName=$packageName")
                    // The installed name is compared with the preferences written by the last
                    // check, not with the companion fields.
                    if (packageName == PrefsHelper.getInstance().getString("control_desktop_package")
                        || packageName == PrefsHelper.getInstance().getString("home_desktop_package")
                    ) {
                        val installResult =
                            mContext.resources.getText(R.string.launcher_install_success).toString()
                        TipHelper.showText(installResult)
                    }
                    //非控制桌面时，特定版本的 com.datedu.study.launcher 安装后被禁用并重新检测
                    if ("com.datedu.study.launcher" == packageName
                        && PrefsHelper.getInstance()
                            .getString("control_desktop_package") != "com.datedu.study.launcher"
                    ) {
                        // When that launcher is not the control desktop and sits at exactly this
                        // version code, it is disabled both on the device and in AppPolicyMngr,
                        // then a new check runs 200 ms later; errors from the disable calls are
                        // only printed.
                        if (SystemHelper.getPackageVersionCode("com.datedu.study.launcher") == 2010000294L) {
                            try {
                                P4buApplication.iMdmManager.setApplicationEnable(
                                    packageName,
                                    false
                                )
                                AppPolicyMngr.getInstance().setAppEnabled(packageName, false)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            checkUpdateSoon()
                        }
                    }

                } else if (what == MSG_BROADCAST) {
                    // Broadcasts go out from the main thread whichever thread called
                    // sendLoginResult or sendLoginSuccess.
                    val intent = msg.obj as Intent
                    P4buApplication.context.sendBroadcast(intent)
                } else if (what == MSG_TIME_ERROR) {
                    TipHelper.showTextRes(R.string.tips_time_error)
                }
            }
        }
        registerPackageReceiver()
    }

    /**
     * Holds the instance; the object is initialized on first access through getInstance.
     */
    private object SingletonHolder {
        private val instance = UpdateMngr()
        fun getInstance() = instance
    }

    /**
     * Runs on the update thread. Without network it reports failure and runs FixesMngr; otherwise
     * it launches a coroutine on MainScope that fetches the update response and applies it. The
     * next check is scheduled right after the launch, not after the coroutine ends, so a check
     * still running 180 s later is cancelled through checkJob by its successor.
     */
    private fun checkUpdate() {
        // Drops any queued check, since this run schedules its own successor at the end.
        mUpdateHandler.removeMessages(msgCheckUpdate)
        // Marks a request in progress; each path below that finishes without throwing posts false
        // again.
        DeviceAuthActivity.postRequestState(true)
        isNetAvailable = NetworkUtils.isNetworkAvailable(P4buApplication.context)
        exitMdm = PrefsHelper.getInstance().getBoolean("exit_mdm", false)
        LogUtils.d(TAG, "checkUpdate isNetAvailable=$isNetAvailable,exitMmd=$exitMdm")
        if (!isNetAvailable) {
            LogUtils.e(TAG, "checkUpdate network is not available.")
            // A user-started check gets a connect-to-network tip, and the flag is cleared.
            if (checkByUser) {
                TipHelper.showText(mContext.resources.getText(R.string.tips_connect_net).toString())
                checkByUser = false
            }
            DeviceAuthActivity.postRequestState(false)
            FixesMngr.getInstance().checkFixNow()
        } else {
            val exceptionHandler = UpdateMngrExceptionHandler()
            checkJob?.cancel()
            // Exceptions not caught inside the block go to UpdateMngrExceptionHandler.
            checkJob = MainScope().launch(exceptionHandler) {
                // return@check leaves only this run block, so the upload_user_app step after it
                // still runs on every early exit.
                run check@{
                    localVersionCode = ApplicationUtils.getInstance()
                        .getVersionCodePackageName(P4buApplication.context.packageName).toLong()
                    // https 请求失败时可能是平板时间不正确，先同步服务器时间再重试
                    val response: UpdateResponse? = try {
                        // SSL failures are taken as a possibly wrong device clock: each handler
                        // fetches the server time, sets the system clock from it and requests the
                        // update once more. The subclasses SSLPeerUnverifiedException and
                        // SSLHandshakeException are caught before SSLException.
                        HttpApi.get(UrlUtils.getUpdateApkUrl()).toAwait<UpdateResponse>().await()
                    } catch (e: SSLPeerUnverifiedException) {
                        LogUtils.e(TAG, "可能的平板时间不正确，导致https请求异常：$e")
                        // Removing the pending message first keeps repeated failures to one
                        // time-error tip, shown 100 ms later on the main thread.
                        mMainHandler.removeMessages(MSG_TIME_ERROR)
                        mMainHandler.sendEmptyMessageDelayed(MSG_TIME_ERROR, 100L)
                        HttpState.setSslError(true)
                        try {
                            // tryAwait gives null on failure, so with no time the clock is left as
                            // it is and the update request is still retried.
                            val time = HttpApi.get(UrlUtils.getUpdateTimeUrl()).toAwait<String>().tryAwait()
                            val date = time?.let { dateFormat.parse(it) }
                            LogUtils.d(TAG, "date =$date")
                            date?.let { P4buApplication.iMdmManager.setSystemTime(it) }
                            // This retry uses tryAwait, so a second failure gives a null response
                            // instead of an exception.
                            HttpApi.get(UrlUtils.getUpdateApkUrl()).toAwait<UpdateResponse>()
                                .tryAwait { it.printStackTrace() }
                        } catch (pe: ParseException) {
                            pe.printStackTrace()
                            null
                        }
                    } catch (e: SSLHandshakeException) {
                        LogUtils.e(TAG, "可能的平板时间不正确，导致https请求异常：$e")
                        mMainHandler.removeMessages(MSG_TIME_ERROR)
                        mMainHandler.sendEmptyMessageDelayed(MSG_TIME_ERROR, 100L)
                        HttpState.setSslError(true)
                        try {
                            val time = HttpApi.get(UrlUtils.getUpdateTimeUrl()).toAwait<String>().tryAwait()
                            val date = time?.let { dateFormat.parse(it) }
                            LogUtils.d(TAG, "date =$date")
                            date?.let { P4buApplication.iMdmManager.setSystemTime(it) }
                            // This retry uses await, so a second failure goes to the exception
                            // handler instead of giving null.
                            HttpApi.get(UrlUtils.getUpdateApkUrl()).toAwait<UpdateResponse>().await()
                        } catch (pe: ParseException) {
                            pe.printStackTrace()
                            null
                        }
                    } catch (e: SSLException) {
                        LogUtils.e(TAG, "可能的平板时间不正确，导致https请求异常：$e")
                        mMainHandler.removeMessages(MSG_TIME_ERROR)
                        mMainHandler.sendEmptyMessageDelayed(MSG_TIME_ERROR, 100L)
                        HttpState.setSslError(true)
                        try {
                            val time = HttpApi.get(UrlUtils.getUpdateTimeUrl()).toAwait<String>().tryAwait()
                            val date = time?.let { dateFormat.parse(it) }
                            LogUtils.d(TAG, "date =$date")
                            date?.let { P4buApplication.iMdmManager.setSystemTime(it) }
                            HttpApi.get(UrlUtils.getUpdateApkUrl()).toAwait<UpdateResponse>().await()
                        } catch (pe: ParseException) {
                            pe.printStackTrace()
                            null
                        }
                    }

                    // Null comes from a failed tryAwait retry or a time string that did not parse;
                    // the check then only runs FixesMngr.
                    if (response == null) {
                        LogUtils.e(TAG, "checkUpdate response is null")
                        DeviceAuthActivity.postRequestState(false)
                        FixesMngr.getInstance().checkFixNow()
                        return@check
                    }
                    // The whole response is written to the use log as JSON before its code is
                    // looked at.
                    UseLogUtils.record(DeviceUseType.Update, GsonUtils.jsonCreate(response))
                    LogUtils.v(TAG, "checkUpdate server versionInfo=" + GsonUtils.jsonCreate(response))
                    if (response.Code != 200) {
                        // Disabled: the card number and authority are cleared and first_login is
                        // set, then UpdateEvent is posted on the main thread so listeners refresh.
                        if (response.Code == 512) {
                            checkFlag = FLAG_DISABLED
                            DeviceAuthActivity.postRequestState(false)
                            updateCardNo = ""
                            LogUtils.w(TAG, "This device license has been disabled.")
                            PrefsHelper.getInstance().putBoolean("authority", false)
                            PrefsHelper.getInstance().putBoolean("first_login", true)
                            withContext(Dispatchers.Main) {
                                EventBus.getDefault().post(UpdateEvent())
                            }
                            return@check
                        }
                        // Overdue keeps the server's card number, empty if absent, and otherwise
                        // mirrors the disabled case; control then falls through to the common
                        // non-200 exit.
                        if (response.Code == 520) {
                            checkFlag = FLAG_OVERDUE
                            updateCardNo = response.CardNo ?: ""
                            LogUtils.w(TAG, "This device license has been overdue.")
                            PrefsHelper.getInstance().putBoolean("authority", false)
                            PrefsHelper.getInstance().putBoolean("first_login", true)
                            DeviceAuthActivity.postRequestState(false)
                            withContext(Dispatchers.Main) {
                                EventBus.getDefault().post(UpdateEvent())
                            }
                        }
                        // Any other non-200 code leaves checkFlag and the preferences unchanged.
                        DeviceAuthActivity.postRequestState(false)
                        return@check
                    }
                    // From here on the response code is 200.
                    updateCardNo = response.CardNo ?: ""
                    if (response.Channel != "GENERAL" && "GENERAL" != "GENERAL") {
                        LogUtils.w(TAG, "error channel.")
                        val tip = String.format(
                            P4buApplication.context.resources.getText(R.string.tip_channel_error).toString(),
                            "GENERAL", response.Channel
                        )
                        TipHelper.showText(tip)
                        return@check
                    }
                    ChannelConfig.setChannel(response.Channel)
                    checkFlag = FLAG_NORMAL
                    DeviceAuthActivity.postRequestState(false)
                    // Trimmed so that surrounding whitespace does not yield a different package
                    // name; null becomes empty, which means no control desktop.
                    controlDesktopPackage = response.DesktopPackageName?.trim() ?: ""
                    PrefsHelper.getInstance().putString("hub_interval", response.HubInterval)
                    // First 200 response while authority is false: the device is activated, the
                    // data service and hub start, and with no control desktop this app becomes the
                    // default launcher. Later checks only start the data service when the hub
                    // manager is null, or reinitialize the hub in 1500 ms when it is not
                    // connected.
                    if (!PrefsHelper.getInstance().getBoolean("authority", false)) {
                        val model = Build.MODEL
                        if (model == "HITV201C" || model == "HITV102C") {
                            P4buApplication.iMdmManager.putRemoteString("setNavBartype", "")
                        }
                        PrefsHelper.getInstance().putBoolean("authority", true)
                        DataService.start()
                        DeviceAuthActivity.postRequestState(false)
                        P4buApplication.hubMngr?.reInitHub(1500L)
                        P4buApplication.iMdmManager.putRemoteString("DeviceActive", "true")
                        if (!RomUtils.isBackgroundStartAllowed(P4buApplication.context)) {
                            LogUtils.d(TAG, "show dialog to grant background start allow permission.")
                        }
                        if (TextUtils.isEmpty(controlDesktopPackage)) {
                            P4buApplication.iMdmManager.setDefaultLauncher(mContext.packageName)
                        }
                        ActivationHelper.applyActivationSettings()
                        ActivationHelper.startActivationTasks()
                    } else if (P4buApplication.hubMngr == null) {
                        DataService.start()
                    } else if (!HubMngr.isHubConnected()) {
                        P4buApplication.hubMngr?.reInitHub(1500L)
                    }
                    // Written for the main handler, which compares installed package names with
                    // these preferences.
                    PrefsHelper.getInstance().putString("control_desktop_package", controlDesktopPackage)
                    freeDesktopPackage = response.FreeDesktopPackageName?.trim() ?: ""
                    // When the free desktop is this app's own package at version 100, the system
                    // home launcher becomes the free desktop instead and its download URL is
                    // emptied, so no free-desktop download follows.
                    if (freeDesktopPackage == "com.briteto.p4bu") {
                        val freeDesktopVersion = response.FreeDesktopVersion?.toLongOrNull() ?: 0L
                        if (freeDesktopVersion == 100L) {
                            freeDesktopPackage =
                                PermissionGuidanceUtil.getInstance().getSystemHomeLauncher(mContext)
                            response.FreeDesktopDownloadUrl = ""
                        }
                    }
                    PrefsHelper.getInstance().putString("home_desktop_package", freeDesktopPackage)
                    loginPackage = response.LoginPackageName?.trim() ?: ""
                    PrefsHelper.getInstance().putString("login_desktop_package", loginPackage)
                    // No control desktop clears the preference again and empties
                    // installingPackages; otherwise the control desktop is kept in the set so its
                    // PACKAGE_ADDED is followed up.
                    if (TextUtils.isEmpty(controlDesktopPackage)) {
                        PrefsHelper.getInstance().putString("control_desktop_package", "")
                        installingPackages.clear()
                    } else if (!installingPackages.contains(controlDesktopPackage)) {
                        installingPackages.add(controlDesktopPackage)
                    }
                    managedPackages.clear()
                    if (!TextUtils.isEmpty(loginPackage)) {
                        managedPackages.add(loginPackage)
                    }
                    if (!TextUtils.isEmpty(controlDesktopPackage)) {
                        managedPackages.add(controlDesktopPackage)
                    }
                    if (!TextUtils.isEmpty(freeDesktopPackage)) {
                        managedPackages.add(freeDesktopPackage)
                    }
                    val downloadUrl = response.DownloadUrl
                    // A missing or non-numeric Version becomes 0: Version "abc" gives 0, and a
                    // local code of 0 or more then takes the up-to-date branch.
                    val remoteVersionCode = response.Version?.toLongOrNull() ?: 0L
                    LogUtils.d(TAG, "checkUpdate remoteVersionCode=$remoteVersionCode")
                    val appInfo = ApplicationUtils.getInstance()
                        .getAppInfoPackageName(P4buApplication.context.packageName)
                    val versionName = appInfo?.versionName ?: ""
                    localVersionCode = appInfo?.versionCode ?: 0L
                    LogUtils.d(TAG, "checkUpdate local versionCode=$localVersionCode,versionName=$versionName")
                    val localVersion = localVersionCode.toString()
                    val remoteVersion = response.Version ?: ""
                    // 9 位版本号的首位不同表示配置的版本错误
                    val versionError = if (localVersion.length == 9 && remoteVersion.length == 9) {
                        // Only compared when both codes have nine digits: local "123456789"
                        // against remote "223456789" differ in the first digit, so the update is
                        // refused and handled as up to date; an eight-digit local code skips the
                        // comparison.
                        if (localVersion.substring(0, 1) != remoteVersion.substring(0, 1)) {
                            TipHelper.showText("配置版本错误。")
                            LogUtils.e(TAG, "配置版本错误，不更新")
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    // Posted on every 200 response before the version branch, so listeners refresh
                    // even when an install follows.
                    EventBus.getDefault().post(UpdateEvent())
                    // Up to date, or refused through versionError: report a just-finished
                    // self-upgrade, refresh force uninstalls and handle the launcher packages.
                    // Otherwise the self-update branch downloads and installs this app and ends
                    // the check.
                    if (localVersionCode >= remoteVersionCode || versionError) {
                        val tip = "当前已是最新版本。$versionName($localVersionCode)"
                        LogUtils.d(TAG, tip)
                        if (checkByUser) {
                            TipHelper.showText(tip)
                            checkByUser = false
                        }
                        // version_code is written just before a self-install, so once the new
                        // build runs its code exceeds the stored one: stored 5 and installed 6
                        // means an upgrade was applied, 6 is stored and the upgrade is flagged.
                        // With nothing stored the default equals the local code and no upgrade is
                        // reported.
                        val oldVersionCode = PrefsHelper.getInstance().getLong("version_code", localVersionCode)
                        LogUtils.d(TAG, "oldVersionCode=$oldVersionCode")
                        if (localVersionCode > oldVersionCode) {
                            LogUtils.d(TAG, "update version code=$localVersionCode")
                            PrefsHelper.getInstance().putLong("version_code", localVersionCode)
                            AppUpgradeState.getInstance().setUpgraded(true)
                            P4buApplication.iMdmManager.setDefaultLauncher("")
                            if ("app" != "app") {
                                postToastMessage(
                                    P4buApplication.context.resources
                                        .getText(R.string.control_install_success).toString(), false
                                )
                                needReboot = true
                                scheduleReboot()
                            } else {
                                TipHelper.showText(
                                    P4buApplication.context.resources
                                        .getText(R.string.p4bu_install_success).toString()
                                )
                                // Upgrades from a stored code below this value reset
                                // upload_user_app, reinitialize the hub in 1 s and schedule
                                // another check in 5 s.
                                if (oldVersionCode < 521052801L) {
                                    PrefsHelper.getInstance().putBoolean("upload_user_app", false)
                                    LogUtils.d(TAG, "this version update,need upload app again.")
                                    P4buApplication.hubMngr?.reInitHub(1000L)
                                    checkUpdateDelayed(5000L)
                                }
                                FixesMngr.getInstance().checkFixNow()
                            }
                        } else {
                            // No fresh upgrade: the reboot hold is released and
                            // forceUninstallPackages is refreshed before FixesMngr runs.
                            needReboot = false
                            applyForceUninstalls(response)
                            FixesMngr.getInstance().checkFixNow()
                        }
                        LogUtils.d(
                            TAG,
                            "getToClass = " + UrlUtils.getToClass() + ",mDesktopPackageName=" + controlDesktopPackage
                        )
                        // After MDM exit nothing further is hidden, downloaded or installed.
                        if (exitMdm) {
                            return@check
                        }
                        // If only the second package is managed, the first is hidden or
                        // uninstalled unless it sits at exactly the version code also checked by
                        // the main handler, and when it is a system app below that code a fixed
                        // APK is downloaded and installed over it. If only the first is managed,
                        // the second is hidden or uninstalled.
                        if (!managedPackages.contains("com.datedu.study.launcher")
                            && managedPackages.contains("com.wyt.wangkexueximvvm")
                        ) {
                            if (SystemHelper.getPackageVersionCode("com.datedu.study.launcher") != 2010000294L) {
                                FixesMngr.getInstance().hideOrUninstallApp("com.datedu.study.launcher")
                            }
                            if (ApplicationUtils.isPackageInstalled("com.datedu.study.launcher")
                                && ApplicationUtils.getInstance().isSystemApp("com.datedu.study.launcher")
                                && SystemHelper.getPackageVersionCode("com.datedu.study.launcher") < 2010000294L
                            ) {
                                // Tracked so that the main handler follows up the install, where
                                // it may disable the package and recheck.
                                installingPackages.add("com.datedu.study.launcher")
                                val cacheDir = P4buApplication.context.cacheDir.absolutePath
                                val fileName = String.format("%s.apk", "com.datedu.study.launcher")
                                val apkFile = File(cacheDir, fileName)
                                // Any earlier file of the same name in the cache is deleted first
                                // so the download writes a fresh APK; the other downloads below do
                                // the same.
                                apkFile.delete()
                                Downloader.download(
                                    "https://downloads.example/uploads/apks/desktop-apks/feaefa888d034bb5b31890591f493193.apk",
                                    "$cacheDir/$fileName"
                                ) { }.await()
                                TipHelper.showText(
                                    P4buApplication.context.resources.getText(R.string.launcher_install).toString()
                                )
                                P4buApplication.iMdmManager.installApk(
                                    "com.datedu.study.launcher",
                                    apkFile.absolutePath
                                )
                            }
                        } else if (managedPackages.contains("com.datedu.study.launcher")
                            && !managedPackages.contains("com.wyt.wangkexueximvvm")
                        ) {
                            FixesMngr.getInstance().hideOrUninstallApp("com.wyt.wangkexueximvvm")
                        }
                    } else {
                        // Self-update: stops the check when no URL is given; otherwise downloads
                        // to the cache as the package name plus .apk, records the current code as
                        // version_code, then installs over this app.
                        val tip = "发现新版本($localVersionCode—$remoteVersionCode)，准备下载更新。"
                        LogUtils.d(TAG, tip)
                        if (checkByUser) {
                            TipHelper.showText(tip)
                            checkByUser = false
                        }
                        if (downloadUrl.isNullOrEmpty()) {
                            LogUtils.e(TAG, "downloadUrl is null.")
                            return@check
                        }
                        TipHelper.showText(
                            P4buApplication.context.resources.getText(R.string.control_find_version).toString()
                        )
                        val cacheDir = P4buApplication.context.cacheDir.absolutePath
                        val fileName = P4buApplication.context.packageName + ".apk"
                        val apkFile = File(cacheDir, fileName)
                        apkFile.delete()
                        Downloader.download(downloadUrl, "$cacheDir/$fileName") { }.await()
                        TipHelper.showText(
                            P4buApplication.context.resources.getText(R.string.control_install).toString()
                        )
                        // Stored before installing so that the next check, run by the new build,
                        // finds a higher local code and reports the upgrade.
                        PrefsHelper.getInstance().putLong("version_code", localVersionCode)
                        P4buApplication.iMdmManager.installApk(
                            P4buApplication.context.packageName,
                            apkFile.absolutePath
                        )
                        LogUtils.d(TAG, "install new version p4bu apk.")
                        return@check
                    }

                    //登录应用
                    val accessibilityEnabled =
                        PermissionGuidanceUtil.getInstance().isAccessibilityPermissionEnable(mContext)
                    // Login and desktop updates below need the permission setup to be complete and
                    // accessibility to be enabled, and are skipped while needReboot is set.
                    val setPermissionComplete =
                        PreferenceHelper.getBoolean(mContext, "set_permission_complete", false)
                    LogUtils.d(
                        TAG,
                        " needReboot=$needReboot,setPermissionComplete=$setPermissionComplete" +
                                ",isAccessibilityPermissionEnable = $accessibilityEnabled"
                    )
                    val loginDownloadUrl = response.LoginDownloadUrl
                    // The login app is re-enabled whenever the server names it with a URL, even if
                    // no update follows.
                    if (loginPackage.isNotEmpty() && !loginDownloadUrl.isNullOrEmpty()) {
                        if (!P4buApplication.iMdmManager.isApplicationEnable(loginPackage)) {
                            P4buApplication.iMdmManager.setApplicationEnable(loginPackage, true)
                        }
                        val remoteLoginVersion = response.LoginVersion?.toLongOrNull() ?: 0L
                        val loginVersionCode =
                            ApplicationUtils.getInstance().getAppInfoPackageName(loginPackage)?.versionCode ?: 0L
                        // Missing or non-numeric server versions become 0, as does a package that
                        // is not installed, so 0 < 0 means no update; a package not installed with
                        // server version 7 gives 0 < 7 and is installed.
                        val needUpdate = loginVersionCode < remoteLoginVersion
                        LogUtils.d(
                            TAG,
                            "loginPackageName = $loginPackage,remoteLoginVersion=$remoteLoginVersion" +
                                    ",loginVersionCode = $loginVersionCode"
                        )
                        // A login app currently in use is not replaced.
                        if (!needReboot && !LoginActivity.isLoginAppInUse(loginPackage)
                            && ("app" != "app" || setPermissionComplete && accessibilityEnabled) && needUpdate
                        ) {
                            TipHelper.showText(
                                P4buApplication.context.resources.getText(R.string.login_find_version).toString()
                            )
                            if (!TextUtils.isEmpty(loginPackage)) {
                                val cacheDir = P4buApplication.context.cacheDir.absolutePath
                                val fileName = String.format("%s.apk", loginPackage)
                                val apkFile = File(cacheDir, fileName)
                                apkFile.delete()
                                Downloader.download(loginDownloadUrl, "$cacheDir/$fileName") { }.await()
                                TipHelper.showText(
                                    P4buApplication.context.resources.getText(R.string.login_install).toString()
                                )
                                // Added before installApk so that the PACKAGE_ADDED broadcast
                                // finds it; the package is also removed from
                                // FixesMngr.handledPackages and that set is saved.
                                installingPackages.add(loginPackage)
                                FixesMngr.handledPackages.remove(loginPackage)
                                FixesMngr.saveHandledPackages()
                                P4buApplication.iMdmManager.installApk(loginPackage, apkFile.absolutePath)
                                LogUtils.d(TAG, "install new version login apk.")
                            }
                        }
                    }

                    //控制桌面
                    val desktopDownloadUrl = response.DesktopDownloadUrl
                    // Skipped when the control desktop is the same package as the login app, which
                    // the block above already handled.
                    if (controlDesktopPackage.isNotEmpty() && !desktopDownloadUrl.isNullOrEmpty()
                        && controlDesktopPackage != loginPackage
                    ) {
                        if (!P4buApplication.iMdmManager.isApplicationEnable(controlDesktopPackage)) {
                            P4buApplication.iMdmManager.setApplicationEnable(controlDesktopPackage, true)
                        }
                        val remoteDesktopVersion = response.DesktopVersion?.toLongOrNull() ?: 0L
                        val desktopVersionCode = ApplicationUtils.getInstance()
                            .getAppInfoPackageName(controlDesktopPackage)?.versionCode ?: 0L
                        val needUpdate = desktopVersionCode < remoteDesktopVersion
                        LogUtils.d(
                            TAG,
                            "mDesktopPackageName = $controlDesktopPackage,remoteDesktopVersion=$remoteDesktopVersion" +
                                    ",desktopVersionCode = $desktopVersionCode"
                        )
                        // Unlike the login app, the desktop is updated without an in-use check.
                        if (!needReboot && ("app" != "app" || setPermissionComplete && accessibilityEnabled)
                            && needUpdate
                        ) {
                            TipHelper.showText(
                                P4buApplication.context.resources.getText(R.string.launcher_find_version).toString()
                            )
                            if (!TextUtils.isEmpty(controlDesktopPackage)) {
                                val cacheDir = P4buApplication.context.cacheDir.absolutePath
                                val fileName = String.format("%s.apk", controlDesktopPackage)
                                val apkFile = File(cacheDir, fileName)
                                apkFile.delete()
                                Downloader.download(desktopDownloadUrl, "$cacheDir/$fileName") { }.await()
                                TipHelper.showText(
                                    P4buApplication.context.resources.getText(R.string.launcher_install).toString()
                                )
                                installingPackages.add(controlDesktopPackage)
                                FixesMngr.handledPackages.remove(controlDesktopPackage)
                                FixesMngr.saveHandledPackages()
                                P4buApplication.iMdmManager.installApk(controlDesktopPackage, apkFile.absolutePath)
                                LogUtils.d(TAG, "install new version desktop apk.")
                            }
                        }
                    }

                    //免费版桌面
                    val freeDesktopDownloadUrl = response.FreeDesktopDownloadUrl
                    // The free desktop follows the same steps; a URL emptied by the substitution
                    // above skips it.
                    if (freeDesktopPackage.isNotEmpty() && !freeDesktopDownloadUrl.isNullOrEmpty()
                        && freeDesktopPackage != loginPackage
                    ) {
                        if (!P4buApplication.iMdmManager.isApplicationEnable(freeDesktopPackage)) {
                            P4buApplication.iMdmManager.setApplicationEnable(freeDesktopPackage, true)
                        }
                        val remoteFreeDesktopVersion = response.FreeDesktopVersion?.toLongOrNull() ?: 0L
                        val freeDesktopVersionCode = ApplicationUtils.getInstance()
                            .getAppInfoPackageName(freeDesktopPackage)?.versionCode ?: 0L
                        val needUpdate = freeDesktopVersionCode < remoteFreeDesktopVersion
                        LogUtils.d(
                            TAG,
                            "mFreeDesktopPackageName = $freeDesktopPackage,remoteFreeDesktopVersion=$remoteFreeDesktopVersion" +
                                    ",freeDesktopVersionCode = $freeDesktopVersionCode"
                        )
                        if (!needReboot && ("app" != "app" || setPermissionComplete && accessibilityEnabled)
                            && needUpdate
                        ) {
                            TipHelper.showText(
                                P4buApplication.context.resources.getText(R.string.free_launcher_find_version)
                                    .toString()
                            )
                            if (!TextUtils.isEmpty(freeDesktopPackage)) {
                                val cacheDir = P4buApplication.context.cacheDir.absolutePath
                                val fileName = String.format("%s.apk", freeDesktopPackage)
                                val apkFile = File(cacheDir, fileName)
                                apkFile.delete()
                                Downloader.download(freeDesktopDownloadUrl, "$cacheDir/$fileName") { }.await()
                                TipHelper.showText(
                                    P4buApplication.context.resources.getText(R.string.launcher_install).toString()
                                )
                                installingPackages.add(freeDesktopPackage)
                                FixesMngr.handledPackages.remove(freeDesktopPackage)
                                FixesMngr.saveHandledPackages()
                                P4buApplication.iMdmManager.installApk(freeDesktopPackage, apkFile.absolutePath)
                                LogUtils.d(TAG, "install new version free desktop apk.")
                            }
                        }
                    }
                }
                // Reached after every exit from the check block unless MDM was exited or the
                // coroutine threw or was cancelled.
                if (!exitMdm) {
                    PrefsHelper.getInstance().putBoolean("upload_user_app", true)
                }
            }
        }
        LogUtils.d(TAG, "checkUpdate isNetAvailable=$isNetAvailable,checkCount=$checkCount,mCheckFlag=$checkFlag")
        // Short retries apply only while the boot-time network error flag is set: with checkCount
        // at 4 the next check is in 2 s, and from 11 on it is 180 s, as for every other state.
        val interval = if (checkFlag == FLAG_NET_ERROR && checkCount <= 10) {
            LogUtils.d(TAG, "开机检测网络异常 checkCount=$checkCount")
            2000L
        } else {
            180000L
        }
        checkInterval = interval
        mUpdateHandler.sendEmptyMessageDelayed(msgCheckUpdate, interval)
        // Incremented on every call, including calls without network, and never reset in this
        // class.
        checkCount++
    }

    /**
     * Puts an empty FixesC in place when none came, then replaces forceUninstallPackages with the
     * server list, so an absent list empties the set.
     */
    private fun applyForceUninstalls(response: UpdateResponse) {
        if (response.Fixes == null) {
            response.Fixes = FixesC()
        }
        val disableList: List<String> = response.Fixes?.forceUninstalls ?: ArrayList()
        forceUninstallPackages.clear()
        forceUninstallPackages.addAll(disableList)
    }

    /**
     * Posts the toast runnable to the main looper, so it can be called from the update thread.
     */
    private fun postToastMessage(message: String, isLong: Boolean) {
        mMainHandler.post(UpdateMngrToastRunnable(message, isLong))
    }

    /**
     * Removing any pending reboot first means repeated calls push the reboot to 5 s after the last
     * call.
     */
    private fun scheduleReboot() {
        LogUtils.d(TAG, "reboot")
        mUpdateHandler.removeMessages(msgReboot)
        mUpdateHandler.sendEmptyMessageDelayed(msgReboot, 5000)
    }

    /**
     * The same receiver object is registered twice with different filters, so onReceive tells the
     * broadcasts apart by action.
     */
    private fun registerPackageReceiver() {
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        // Package broadcasts carry a package: URI, and without this scheme the filter would not
        // match them.
        filter.addDataScheme("package")
        mContext.registerReceiver(packageReceiver, filter)
        // Without data it would not match the filter above, which has a data scheme.
        mContext.registerReceiver(packageReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    /**
     * 用户点击刷新更新授权信息
     */
    fun checkUpdateByUser() {
        // Allows at most one user check per 10 s measured from the previous tap: taps at 0 s and 8
        // s give one check and a too-frequent tip, and because the timestamp moves on every tap, a
        // third tap at 15 s is refused as well.
        LogUtils.d(TAG, "checkUpdateByUser")
        if (System.currentTimeMillis() - lastUserCheckTime > 10000) {
            checkByUser = true
            // Replaces any queued check with an immediate one on the update thread.
            mUpdateHandler.removeMessages(msgCheckUpdate)
            mUpdateHandler.sendEmptyMessage(msgCheckUpdate)
        } else {
            val toastMessage = mContext.getString(R.string.request_qrcode_freq)
            TipHelper.showText(toastMessage)
        }
        lastUserCheckTime = System.currentTimeMillis()
    }

    /**
     *延迟 delayTime 后检测更新授权信息
     */
    fun checkUpdateDelayed(delayTime: Long) {
        // Replaces any queued check, so the delay of the last caller wins.
        LogUtils.d(TAG, "checkUpdateDelay delayTime=$delayTime")
        mUpdateHandler.removeMessages(msgCheckUpdate)
        mUpdateHandler.sendEmptyMessageDelayed(msgCheckUpdate, delayTime)
        // When the SDK is not initialized, the hub is also reinitialized, 180 s later.
        if (!SdkState.isInitialized()) {
            P4buApplication.hubMngr?.reInitHub(180000L)
        }
    }

    /**
     * 2 秒后检测更新授权信息
     */
    fun checkUpdateNow() {
        LogUtils.d(TAG, "checkUpdateNow")
        // Like the other schedulers it removes a queued check first: calling checkUpdateNow and
        // then checkUpdateSoon leaves a single check at 200 ms.
        mUpdateHandler.removeMessages(msgCheckUpdate)
        mUpdateHandler.sendEmptyMessageDelayed(msgCheckUpdate, 2000)
    }

    /**
     * 200 毫秒后检测更新授权信息
     */
    fun checkUpdateSoon() {
        LogUtils.d(TAG, "checkUpdateNow200")
        mUpdateHandler.removeMessages(msgCheckUpdate)
        mUpdateHandler.sendEmptyMessageDelayed(msgCheckUpdate, 200)
    }

    /**
     * 发送登录结果广播
     */
    fun sendLoginResult(result: Boolean, message: String) {
        // The broadcast carries result and message extras and is sent by the main handler.
        LogUtils.v(TAG, "sendLoginResult loginSuccess=$result,message=$message")
        val intent = Intent("com.briteto.p4bu.login-result")
        intent.putExtra("result", result)
        intent.putExtra("message", message)
        val msg = Message.obtain(mMainHandler, MSG_BROADCAST)
        msg.obj = intent
        mMainHandler.sendMessage(msg)
    }

    /**
     * 发送登录成功广播
     */
    fun sendLoginSuccess() {
        // Sent through the main handler like sendLoginResult, without extras.
        LogUtils.v(TAG, "sendLoginSuccess")
        val intent = Intent("com.briteto.p4bu.login-success")
        val msg = Message.obtain(mMainHandler, MSG_BROADCAST)
        msg.obj = intent
        mMainHandler.sendMessage(msg)
    }
}
