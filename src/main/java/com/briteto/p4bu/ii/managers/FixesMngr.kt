/*
 * Fetches a device-specific fix configuration from a server, applies it to the device, and caches
 * it so it can be re-applied offline. A request to check is posted to a background handler thread.
 * That thread starts a coroutine on the main scope, which downloads the response.
 * handleFixResponse then rebuilds the FixRuleCache rule lists, the forced-uninstall list, the
 * auto-install lists, the trusted SSIDs and the DNS setting. It also hides or uninstalls listed
 * apps and downloads newer APKs. When the network or the server fails, loadFixCache replays the
 * last response that returned Code 200.
 */
package com.briteto.p4bu.ii.managers

import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.annotation.Keep
import rules.FixRuleCache
import com.briteto.p4bu.appsetting.AppSetting
import com.briteto.p4bu.common.utils.AppListPrefs
import com.briteto.p4bu.common.utils.GsonUtils
import com.briteto.p4bu.common.utils.PrefDelegate
import com.briteto.p4bu.common.utils.ToastHelper
import config.AppConfig
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.entities.StrategyTable
import com.briteto.p4bu.ii.lib.utils.ApplicationUtils
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.ii.lib.utils.NetworkUtils
import com.briteto.p4bu.ii.lib.utils.PrefsHelper
import com.briteto.p4bu.ii.lib.utils.SystemHelper
import com.briteto.p4bu.ii.lib.utils.UrlUtils
import com.briteto.p4bu.log.uselog.DeviceUseType
import com.briteto.p4bu.log.uselog.UseLogUtils
import com.briteto.p4bu.strategy.manager.StrategyManager
import com.google.gson.Gson
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import http.Downloader
import http.HttpApi
import rxhttp.toAwait

/**
 * Used as a process-wide singleton through getInstance. Its in-memory lists are rebuilt on every
 * applied response.
 */
class FixesMngr {
    /**
     * Two separate persisted response caches. The intranet path writes fixResponseCache and the
     * other path writes fixYQJCResponseCache, and loadFixCache reads the one that matches
     * AppConfig.useIntranetConfig.
     */
    private var fixResponseCache by PrefDelegate("fixResponseCache", "")
    private var fixYQJCResponseCache by PrefDelegate("fixYQJCResponseCache", "")
    /**
     * A comma-joined package list stored as a single preference string. Entries are split back out
     * and empty pieces are dropped, so "a,,b" reads as [a, b].
     */
    private var installAppWhiteListString by PrefDelegate("installAppWhiteListString", "")
    /**
     * Created lazily by getHandler and replaced whenever its looper thread is no longer alive.
     */
    private var handler: FixHandler? = null

    /**
     * Seeded from UpdateMngr.forceUninstallPackages on each response and persisted by
     * saveForceUninstallList. Outside a response, getForceUninstallList lazily reloads it from
     * preferences.
     */
    private var forceUninstallList = ArrayList<String>()
    /**
     * Holds the last SSID string the server sent. Trusted SSIDs are pushed to the MDM manager only
     * when a new response differs from this value.
     */
    var ssidToTrust = ""
        private set

    /**
     * Rebuilt from AppSiteRules on every response. AppSiteRulesModel does not override equals, so
     * the set compares entries by identity.
     */
    @JvmField
    var appSiteRuleSet: MutableSet<FixesResponse.AppSiteRulesModel> = HashSet()

    /**
     * The instance is created when this holder object is first initialised, and the companion's
     * instance field then reads it.
     */
    private object InstanceHolder {
        private val instance = FixesMngr()
        fun getInstance(): FixesMngr {
            return instance
        }
    }

    companion object {
        private val tag = "P4buFixesMngr"
        private var downloadInProgress = false
        private val instance = InstanceHolder.getInstance()
        /**
         * The only message type FixHandler reacts to. checkFixNow and checkFixUpdate both remove
         * pending copies of it so that checks do not pile up.
         */
        private val checkFixMessageWhat = 1

        /** Packages whose fixes were applied; an update of one of them has it handled again. */
        val handledPackages: MutableSet<String> = HashSet()

        @JvmStatic
        fun getInstance(): FixesMngr {
            return instance
        }

        /**
         * Serialises the whole set as JSON and stores it without encoding under the key
         * "handledPackages".
         */
        fun saveHandledPackages() {
            PrefsHelper.getInstance().putStringNoEncode("handledPackages", GsonUtils.jsonCreate(handledPackages))
        }
    }

    /**
     * The lock only covers starting the coroutines. The network work and handleFixResponse run
     * later on the main dispatcher, outside the lock.
     */
    @Synchronized
    private fun checkFixUpdate() {
        // Clears any queued check, so a call made while another check is pending replaces it
        // instead of adding a second one.
        getHandler()?.removeMessages(checkFixMessageWhat)
        try {
            // The intranet path skips the network-availability check. Any request failure falls
            // straight back to the cached intranet response.
            if (AppConfig.useIntranetConfig) {
                MainScope().launch {
                    // Expects a list of responses, one per device serial number, plus at most one
                    // default entry.
                    val t = try {
                        HttpApi.get(AppSetting.IntranetConfigUrl.value).toAwait<List<FixesResponse>>().await()
                    } catch (e: Exception) {
                        LogUtils.e(
                            tag,
                            "checkFixUpdate IntranetConfigUrl throwable =$e"
                        )
                        loadFixCache()
                        return@launch
                    }

                        // Selection example: for entries [{SN:"A"}, {SN:null}] on a device whose
                        // serial is "B", no serial matches. The entry with an empty or null SN is
                        // then chosen as the default.
                        var fixesResponse: FixesResponse? = null
                        if (t.isNotEmpty()) {
                            t.firstOrNull {
                                it.SN == P4buApplication.iMdmManager.getSerialNumber()
                            }?.let {
                                fixesResponse = it
                            }
                            // If neither a serial match nor a default exists, fixesResponse stays
                            // null and the cache is used below.
                            if (fixesResponse == null) {
                                t.firstOrNull {
                                    it.SN.isNullOrEmpty()
                                }?.let {
                                    fixesResponse = it
                                }
                            }
                        } else {
                            // A freshly built FixesResponse has Code 0. It therefore fails the 200
                            // check below, and an empty server list leads to loadFixCache.
                            fixesResponse = FixesResponse()
                            LogUtils.e(
                                tag,
                                "checkFixUpdate IntranetConfigUrl  isEmpity"
                            )
                        }
                        LogUtils.v(
                            tag,
                            "checkFixUpdate server versionInfo="
                                    + GsonUtils.jsonCreate(fixesResponse)
                        )
                        // Only a Code of 200 is applied and cached. Any other code, or no match,
                        // replays the previous intranet response.
                        if (fixesResponse == null || fixesResponse?.Code != 200) {
                            loadFixCache()
                        } else {
                            UseLogUtils.record(DeviceUseType.Fixes, GsonUtils.jsonCreate(fixesResponse))
                            handleFixResponse(fixesResponse)
                            // The cache is written after handling, so loadFixCache can later
                            // replay exactly this response.
                            fixResponseCache = GsonUtils.jsonCreate(fixesResponse)
                        }
                }

            } else {
                // Catches failures in the coroutine below, such as a failed request, and falls
                // back to the non-intranet cache on the main dispatcher.
                val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                    CoroutineExceptionHandler {
                    override fun handleException(context: CoroutineContext, exception: Throwable) {
                        LogUtils.d(tag, "checkFixUpdate exceptionHandler ---$context  ${exception.printStackTrace()}")
                        MainScope().launch(Dispatchers.Main) {
                            loadFixCache()
                        }
                    }
                }
                // MainScope already dispatches to the main thread. The
                // withContext(Dispatchers.Main) blocks below keep handling and cache writes on
                // that thread.
                MainScope().launch(exceptionHandler) {
                    val isNetAvailable = NetworkUtils.isNetworkAvailable(P4buApplication.context)
                    LogUtils.d(tag, "checkFixUpdate isNetAvailable=$isNetAvailable")
                    // With no network the request is not attempted at all, and the last cached
                    // response is re-applied instead.
                    if (!isNetAvailable) {
                        withContext(Dispatchers.Main) {
                            loadFixCache()
                        }
                        return@launch
                    }
                    val versionInfo: FixesResponse =
                        HttpApi.get(UrlUtils.getFixesUrl()).toAwait<FixesResponse>().await()
                    LogUtils.v(
                        tag,
                        "checkFixUpdate server versionInfo="
                                + GsonUtils.jsonCreate(versionInfo)
                    )
                    // Mirrors the intranet branch. A response with Code 200 is recorded in the use
                    // log, applied, and then stored in fixYQJCResponseCache; any other code
                    // replays that cache.
                    if (versionInfo.Code == 200) {
                        withContext(Dispatchers.Main) {
                            UseLogUtils.record(
                                DeviceUseType.Fixes,
                                GsonUtils.jsonCreate(versionInfo)
                            )
                            handleFixResponse(versionInfo)
                            fixYQJCResponseCache = GsonUtils.jsonCreate(versionInfo)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            loadFixCache()
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            LogUtils.e(
                tag,
                "checkFixUpdate Throwable = $throwable"
            )
        }
    }


    /**
     * Reuses the current handler while its looper thread is alive. Otherwise it starts a new
     * "updatefix" HandlerThread and binds a fresh FixHandler to its looper.
     */
    private fun getHandler(): FixHandler? {
        handler?.looper?.thread?.let {
            if (it.isAlive) {
                return handler
            }
        }
        val handlerThread = HandlerThread("updatefix")
        handlerThread.start()
        handler = FixHandler(handlerThread.looper)
        return handler
    }

    /**
     * Runs checkFixUpdate on the handler thread when a check message arrives. All other message
     * codes are ignored.
     */
    private inner class FixHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == checkFixMessageWhat) {
                checkFixUpdate()
            }
        }
    }

    /**
     * Applies one response end to end. It rebuilds the rule caches, adjusts trusted SSIDs and DNS,
     * then uninstalls, hides or installs apps. When fixesResponse is null, only the clearing of
     * FixRuleCache takes effect.
     */
    private fun handleFixResponse(
        fixesResponse: FixesResponse?,
    ) {
        // Runs before the null check, so even a null response leaves FixRuleCache empty. The save,
        // apply and notify calls further down run only for a non-null response.
        FixRuleCache.clearAll()
        fixesResponse?.run {
            // The list starts from the update manager's forced packages. Server ForceUninstalls
            // are added later, and AutoInstalls remove entries again.
            forceUninstallList.clear()
            forceUninstallList.addAll(UpdateMngr.forceUninstallPackages)
            val controlList = ArrayList<String>()
            val freeList = ArrayList<String>()
            appSiteRuleSet.clear()
            // Example: when the server changes SsidToTrust from "" to "a,,b", the list becomes [a,
            // b] plus AppSetting.TrustSsidList. That list is then passed to addSsidToTrustList.
            if (ssidToTrust != SsidToTrust) {
                ssidToTrust = SsidToTrust
                val list: ArrayList<String> = ArrayList(ssidToTrust.split(",").filter {
                    it.isNotEmpty()
                })
                list.addAll(AppSetting.TrustSsidList.valueStringList())
                P4buApplication.iMdmManager.addSsidToTrustList(list)
            }
            // The server's forbidden entries are appended to the freshly cleared FixRuleCache
            // list.
            ForbidUse?.run {
                if (!isNullOrEmpty()){
                    FixRuleCache.getForbidUseList().addAll(this)
                }
            }
            LogUtils.d(
                tag,
                "handleFix appForbidUse="
                            + GsonUtils.jsonCreate(FixRuleCache.getForbidUseList())
            )
            // Each plugin entry goes to exactly one list, decided by IsEnabled: disabled entries
            // go to the forbidden activities and enabled ones to the allowed activities.
            Plugins?.run {
                if (size > 0) {
                    for (pluginsItem in Plugins!!) {
                        if (!pluginsItem.IsEnabled) {
                            FixRuleCache.getForbiddenActivityList().add(pluginsItem)
                        } else {
                            FixRuleCache.getAllowActivityList().add(pluginsItem)
                        }
                    }
                }
            }
            LogUtils.d(
                tag,
                "handleFix Plugins getForbiddenActivityList="
                            + GsonUtils.jsonCreate(
                        FixRuleCache.getForbiddenActivityList()
                    )
            )
            LogUtils.d(
                tag,
                "handleFix Plugins getAllowActivityList="
                            + GsonUtils.jsonCreate(FixRuleCache.getAllowActivityList())
            )
            // Only models with a non-empty SiteRules list are kept. The null check guards against
            // JSON that sets the field to null even though it is declared non-null.
            AppSiteRules?.run {
                if (size > 0) {
                    for (model in AppSiteRules!!) {
                        val siteRuleList = model.SiteRules
                        if (siteRuleList != null) {
                            if (siteRuleList.size > 0) {
                                appSiteRuleSet.add(model)
                            }
                        }
                    }
                }
            }
            LogUtils.d(
                tag,
                "handleFix AppSiteRules="
                            + GsonUtils.jsonCreate(
                        appSiteRuleSet
                    )
            )
            // Server entries are added without duplicates. The single package name literal checked
            // below is never added.
            ForceUninstalls?.run {
                if (size > 0) {
                    for (packageName in ForceUninstalls!!) {
                        if (packageName != "com.briteto.p4bu") {

                            if (!forceUninstallList.contains(packageName)) {
                                forceUninstallList.add(packageName)
                            }
                        }
                    }
                }
            }
            // Example: an item with Model "CONTROL" goes only to controlList. "FREE" goes only to
            // freeList. A null, empty or "appGENERALCUS" Model goes to both lists, and any other
            // Model goes to neither. Every item with a package name is removed from
            // forceUninstallList, whatever its Model.
            AutoInstalls?.run {
                if (size > 0) {
                    for (pluginsItem in AutoInstalls!!) {
                        val packageName = pluginsItem.PackageName
                        if (TextUtils.isEmpty(packageName)) {
                            continue
                        }
                        forceUninstallList.remove(packageName)
                        if (TextUtils.isEmpty(pluginsItem.Model) ||
                            pluginsItem.Model == "appGENERALCUS"
                        ) {
                            controlList.add(packageName)
                            freeList.add(packageName)
                        } else if ("CONTROL" == pluginsItem.Model) {
                            controlList.add(packageName)
                        } else if ("FREE" == pluginsItem.Model) {
                            freeList.add(packageName)
                        }
                    }
                }
            }
            // Both lists are stored each time, so what the server no longer lists is dropped.
            PrefsHelper.getInstance().putStringNoEncode("appAutoInstallsControlString", Gson().toJson(controlList))
            PrefsHelper.getInstance().putStringNoEncode("appAutoInstallsFreeString", Gson().toJson(freeList))
            //拿到localDNS, 然后判断两者是否发生了变化
            val localDNS = PrefsHelper.getInstance().getString("KEY_SETTINT_DNS_20230324", "")
            // A null, empty, "null" or "system" value clears the stored DNS setting.
            if (CustomDNS.isNullOrEmpty() || CustomDNS == "null" || CustomDNS == "system") {
                // dns可能返回null字符串, 也可能返回system
                PrefsHelper.getInstance().putString("KEY_SETTINT_DNS_20230324", "")
            } else {
                val dns = CustomDNS?.split(",")
                if (dns?.none { it.isEmpty() } == true) {
                    PrefsHelper.getInstance().putString("KEY_SETTINT_DNS_20230324", CustomDNS)
                }
            }
            // Comparing the stored DNS value with the snapshot taken before the write detects a
            // change. A change resets DnsCache and reloads the strategy.
            if (localDNS != PrefsHelper.getInstance().getString(
                    "KEY_SETTINT_DNS_20230324", ""
                )
            ) {
                DnsCache.cachedValue = ""
                StrategyManager.reloadStrategy()
            }
            // Persists, applies and announces the rebuilt rule lists in that order, once all lists
            // above are filled.
            FixRuleCache.saveAll()
            FixRuleCache.applyAll()
            FixRuleCache.notifyChanged()
            saveForceUninstallList()
            LogUtils.d(
                tag,
                "handleFix appForceUninstall="
                        + GsonUtils.jsonCreate(forceUninstallList)
            )
            // Each package is handled in its own try block, so a failure on one does not stop the
            // rest.
            if (forceUninstallList.size > 0) {
                for (packageName in forceUninstallList) {
                    try {
                        LogUtils.d(
                            tag,
                            "ForceUninstalls packageName=$packageName"
                        )
                        hideOrUninstallApp(packageName)
                    } catch (e: java.lang.Exception) {
                        LogUtils.e(tag, "Exception", e)
                        e.printStackTrace()
                    }
                }
            }
            LogUtils.d(
                tag,
                "handleFix appAutoInstalls="
                        + GsonUtils.jsonCreate(
                    getAutoInstallList()
                )
            )

            // This second pass over AutoInstalls downloads and installs apps. Classifying them
            // into the control and free lists was already done above.
            AutoInstalls?.run {
                if (size > 0) {
                    for (pluginsItem in AutoInstalls!!) {
                        // Example: with current_mode "FREE", an item whose Model is "CONTROL" is
                        // skipped. Items with no Model, the current mode, or "appGENERALCUS" are
                        // processed.
                        if (!TextUtils.isEmpty(pluginsItem.Model)
                            && pluginsItem.Model != PrefsHelper.getInstance().getString("current_mode")
                            && pluginsItem.Model != "appGENERALCUS"
                        ) {
                            continue
                        }
                        try {
                            val packageName = pluginsItem.PackageName
                            val downloadUrl = pluginsItem.DownloadUrl
                            LogUtils.d(
                                tag,
                                "autoStarts packageName=$packageName,downloadUrl=$downloadUrl,code=${pluginsItem.Code}"
                            )
                            if (TextUtils.isEmpty(packageName)) {
                                continue
                            }
                            // The package name literal checked here is installed only when its
                            // Model is "appGENERALCUS".
                            if (packageName == "com.briteto.p4bu" && pluginsItem.Model != "appGENERALCUS"){
                                continue
                            }
                            // Stays -1 when the app is absent, so any remote Code of 0 or more
                            // triggers a download.
                            var installedVersion = -1L
                            val packageInfo = SystemHelper
                                .getPackageInfo(P4buApplication.context, packageName)
                            if (packageInfo != null) {
                                LogUtils.d(tag, "It is installed")
                                val enable = P4buApplication.iMdmManager.isApplicationEnable(packageName)
                                LogUtils.d(tag, "enable=$enable")
                                // An installed but disabled app is re-enabled here even when no
                                // newer version is available.
                                if (!enable) {
                                    LogUtils.d(tag, "set show.")
                                    P4buApplication.iMdmManager.setApplicationEnable(packageName, true)
                                }
                                // longVersionCode is read on Android P and later; earlier versions
                                // read the int versionCode.
                                installedVersion =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        packageInfo.longVersionCode
                                    } else {
                                        packageInfo.versionCode.toLong()
                                    }
                                LogUtils.d(
                                    tag,
                                    "installedVersion=" +
                                            installedVersion + ",remote versionCode=" +
                                            pluginsItem.Code
                                )
                            } else {
                                LogUtils.d(tag, "This app is not installed")
                            }
                            if (TextUtils.isEmpty(downloadUrl)) {
                                LogUtils.d(tag, "downloadUrl is null.")
                            } else {
                                // Example: with installed version 5, a remote Code of 6 downloads
                                // the APK and a remote Code of 5 does nothing.
                                if (pluginsItem.Code > installedVersion) {
                                    downloadInProgress = false
                                    // Defaults to the cache directory. USB builds use app external
                                    // files, and external-USB builds use its Downloads
                                    // subdirectory.
                                    var fileDir =
                                        P4buApplication.context.cacheDir.absolutePath
                                    if (AppConfig.isUsb) {
                                        fileDir = P4buApplication.context
                                            .getExternalFilesDir(null)!!.absolutePath
                                    } else if (AppConfig.isExternalUsb) {
                                        fileDir = P4buApplication.context
                                            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
                                    }
                                    // The file is named after the package, for example
                                    // "com.example.app.apk". Any previous file at that path is
                                    // deleted before the new download.
                                    val name = String.format("%s.apk", packageName)
                                    val file = File(fileDir, name)
                                    file.delete()
                                    LogUtils.d(
                                        tag,
                                        "autoStarts start download apk"
                                    )
                                    ToastHelper
                                        .showLong("$packageName 正在下载...")
                                    // Each download runs in its own coroutine, so several APKs can
                                    // download at once and handleFixResponse returns without
                                    // waiting for them.
                                    MainScope().launch {
                                        try {
                                            Downloader.download(downloadUrl, file.absolutePath) { i ->
                                                    ToastHelper
                                                        .showLong("$packageName 正在下载...$i%")
                                            }.await()
                                        } catch (e: Exception) {
                                                    val message = e.toString()
                                                    ToastHelper
                                                        .showLong(
                                                            "$packageName 下载失败:$message"
                                                        )
                                                    LogUtils.d(
                                                        tag,
                                                        "autoStarts doOnError"
                                                    )
                                            return@launch
                                        }
                                                    // Installation starts only after the download
                                                    // completes; a failed download returns earlier with
                                                    // a toast.
                                                    ToastHelper
                                                        .showShort("$packageName 正在安装...")
                                                    P4buApplication.iMdmManager
                                                        .installApk(packageName, file.absolutePath)
                                                    LogUtils.d(
                                                        tag,
                                                        "autoStarts install new apk, packageName=$packageName"
                                                    )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            LogUtils.v(tag, "handleFix finished")
        }
    }

    /**
     * Reloads from AppListPrefs whenever the in-memory list is empty. The loaded list replaces the
     * field.
     */
    fun getForceUninstallList(): ArrayList<String> {
        if (forceUninstallList.isEmpty()) {
            forceUninstallList = AppListPrefs.getAppForceUninstallList(P4buApplication.context)
        }
        return forceUninstallList
    }

    @Keep
    class FixesResponse {
        /**
         * Matched against the device serial number in the intranet path. A null or empty value
         * marks the default entry.
         */
        var SN: String? = null
        var Code = 0
        var Message: String? = null
        var CustomDNS: String?= null
        var SsidToTrust = ""
        var Plugins: List<StrategyTable.PluginsItem>? = null
        var AppSiteRules: List<AppSiteRulesModel>? = null
        var ForceUninstalls: List<String>? = null
        var AutoInstalls: List<AutoInstall>? = null
        var ForbidUse: List<String>? = null

        @Keep
        class AppSiteRulesModel {
            @JvmField
            var PackageName: String? = null
            @JvmField
            var SiteRules: List<StrategyTable.SiteRuleItem> = listOf()
        }

        @Keep
        class AutoInstall {
            var PackageName: String = ""
            var Code = 0
            var DownloadUrl: String = ""
            var CodeName: String = ""
            var Model: String? = null
        }
    }

    /**
     * Returns a new list each time, so changing it does not touch the stored string until it is
     * joined and saved.
     */
    fun getInstallAppWhiteList(): ArrayList<String> {
        return ArrayList(installAppWhiteListString.split(",").filter { it.isNotEmpty() })
    }

    /**
     * Re-applies the cached response that matches the current config mode, but only when its Code
     * is 200.
     */
    fun loadFixCache() {
        LogUtils.d(tag, "loadFixcache  useIntranetConfig = ${AppConfig.useIntranetConfig}")
        if (AppConfig.useIntranetConfig) {
            GsonUtils.json2Bean(fixResponseCache, FixesResponse::class.java)?.let {
                if (it.Code == 200) {
                    handleFixResponse(it)
                }
            }

        } else {
            GsonUtils.json2Bean(fixYQJCResponseCache, FixesResponse::class.java)?.let {
                if (it.Code == 200) {
                    handleFixResponse(it)
                }
            }

        }
    }

    /**
     * Lifts the uninstall block before uninstalling, since a blocked package cannot be removed.
     * Failures are only logged.
     */
    fun uninstallLauncherApp(packageName: String?) {
        try {
            P4buApplication.iMdmManager.setApplicationUninstallBlocked(packageName, false)
            P4buApplication.iMdmManager.uninstallApk(packageName)
        } catch (e: Exception) {
            LogUtils.e(tag, "uninstallLauncherApp Exception", e)
        }
    }


    /**
     * Overwrites the whole stored whitelist with the given packages.
     */
    fun setInstallAppWhiteList(list: List<String>) {
        installAppWhiteListString = list.joinToString(",")
    }

    /**
     * Adds the package only if it is absent, so repeated calls do not create duplicates.
     */
    fun addInstallAppWhiteList(packageName: String) {
        val list = getInstallAppWhiteList()
        if (!list.contains(packageName)) {
            list.add(packageName)
        }
        installAppWhiteListString = list.joinToString(",")
    }

    /**
     * Removes the first matching entry, if there is one, and saves the rest.
     */
    fun removeInstallAppWhiteList(packageName: String) {
        val list = getInstallAppWhiteList()
        list.remove(packageName)
        installAppWhiteListString = list.joinToString(",")
    }

    /**
     * Stores the current in-memory list as JSON. Serialisation and save errors are printed, not
     * rethrown.
     */
    fun saveForceUninstallList() {
        try {
            val forceUninstallList = GsonUtils.jsonCreate(forceUninstallList)
            AppListPrefs.saveAppForceUninstallList(P4buApplication.context, forceUninstallList)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A current_mode of "FREE" selects the free list. Any other value, including an empty one,
     * selects the control list. The whitelist is appended by plain concatenation, so a package can
     * appear twice.
     */
    fun getAutoInstallList(): List<String> {
        return if (PrefsHelper.getInstance().getString("current_mode") == "FREE") {
            getAutoInstallFreeList() + getInstance().getInstallAppWhiteList()
        } else {
            getAutoInstallControlList() + getInstance().getInstallAppWhiteList()
        }
    }

    /**
     * Reads the JSON array written by handleFixResponse on the last applied response.
     */
    fun getAutoInstallControlList(): ArrayList<String> {
        return GsonUtils.json2BeanArrayPlus(
            PrefsHelper.getInstance().getStringNoEncode("appAutoInstallsControlString", ""),
            String::class.java
        )
    }

    fun getAutoInstallFreeList(): ArrayList<String> {
        return GsonUtils.json2BeanArrayPlus(
            PrefsHelper.getInstance().getStringNoEncode("appAutoInstallsFreeString", ""),
            String::class.java
        )
    }

    /**
     * Runs the check about 100 ms later on the handler thread, replacing any check already queued.
     */
    fun checkFixNow() {
        LogUtils.d(tag, "checkFixNow")
        getHandler()?.removeMessages(checkFixMessageWhat)
        getHandler()?.sendEmptyMessageDelayed(checkFixMessageWhat, 100L)
    }

    /**
     * Installed system apps are disabled, installed user apps are uninstalled, and apps that are
     * not installed are left alone. Exceptions are logged.
     */
    fun hideOrUninstallApp(packageName: String?) {
        try {
            val packageInfo = ApplicationUtils.getInstance().getPackageInfo(packageName)
            if (packageInfo != null) {
                LogUtils.d(tag, "It is installed")
                // The enabled check only affects logging. setApplicationEnable(false) is called
                // for every installed system app.
                if (ApplicationUtils.isSystemApp(packageInfo)) {
                    val enable = P4buApplication.iMdmManager.isApplicationEnable(packageName)
                    LogUtils.d(tag, "It is system app, enable = $enable")
                    if (enable) {
                        LogUtils.d(tag, "set hide.")
                    }
                    P4buApplication.iMdmManager.setApplicationEnable(packageName, false)
                } else {
                    LogUtils.d(tag, "It is user app, do uninstall it.")
                    // The uninstall block is cleared first so that uninstallApk can remove the
                    // package.
                    P4buApplication.iMdmManager.setApplicationUninstallBlocked(packageName, false)
                    P4buApplication.iMdmManager.uninstallApk(packageName)
                    ToastHelper
                        .showShort("$packageName 已卸载")
                }
            } else {
                LogUtils.d(tag, "This app is not installed")
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "hideOrUninstallApp Exception", e)
        }
    }
}
