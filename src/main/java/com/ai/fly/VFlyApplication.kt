/*
 * Sets up each app process in two stages. attachBaseContext runs first and fills the shared
 * context holders, the runtime info and the cache-folder map. onCreate then branches on
 * BaseApplication.isMainProcess. The main process sets up logging, ads, HTTP timeouts, request
 * parameters, statistics, routing, downloads, billing, push, video playback and editors in a fixed
 * order, and moves remote config, network config and account setup onto a background thread
 * through initAsync. Other processes set up push only, and on Android P and later they also get
 * their own WebView data folder. Most steps look up services through Axis and are skipped when the
 * service is not registered.
 */
package com.ai.fly

import activitymanager.ActivityManagerUtils
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import ad.service.AdServiceHolder
import api.client.ApiConfigCallback
import api.client.ApiHolder
import api.client.RequestParams
import app.ads.AdIdConfig
import app.log3.LogInitializer
import app.metrics.MetricsCallback
import app.storage.StorageProvider
import configinit.ConfigInitParams
import com.ai.fly.base.BaseApplication
import com.ai.fly.base.netintercepter.DomainMapManager
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.base.statistic.FirebaseStatistic
import com.ai.fly.base.statistic.ServiceStatisticReporter
import com.ai.fly.base.statistic.StatisticDispatcher
import com.ai.fly.biz.main.ActivityTracker
import com.ai.fly.biz.main.OpenAdLoader
import com.ai.fly.biz.material.edit.localvideoedit.report.ProEditCallbackImpl
import com.ai.fly.biz.material.edit.localvideoedit.report.ProEditorServerApiImpl
import com.ai.fly.biz.material.edit.localvideoedit.report.VideoEditProvider
import com.ai.fly.login.LoginService
import com.ai.fly.pay.inapp.joinStrings
import com.ai.fly.push.VFlyPushConfig
import com.ai.fly.utils.AdIdCache
import com.ai.fly.utils.AdManager
import com.ai.fly.utils.AppConfigUtils
import com.ai.fly.utils.GAIDUtils
import com.ai.fly.utils.InstallReferenceHelper
import com.ai.fly.utils.UnsafeHttpClientFactory
import com.ai.material.pro.ProVideoEditorAPI
import com.ai.material.videoeditor3.VideoEditorApi
import com.ai.wallpaper.WallpaperService
import com.android.billingclient.api.Purchase
import com.google.firebase.FirebaseApp
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.TestAddressPrefs
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.googlebilling.GoogleBillingManager
import com.dralavo.log.GourdLog
import com.dralavo.overseaaccount.AccountManager2
import com.dralavo.overseaaccount.config.AccountConfig
import com.dralavo.overseaaccount.config.FacebookConfig
import com.dralavo.overseaaccount.config.GoogleConfig
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.venus.VenusResourceService
import com.dralavo.venus.bean.VenusModelTypes
import com.dralavo.vod.manager.SmallVideoPlayerManager
import com.melvirex.vfly.PushService
import com.yy.mobile.config.BasicConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import playerstats.VideoStatisticsReporter
import retrofit2.Retrofit
import startup.StartupHelper
import app.stats.StatisticsReporter2
import webview.bridge.UserAgentHolder
import java.io.File
import java.util.concurrent.TimeUnit
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.util.RuntimeInfo
import tv.athena.util.StringUtils2

class VFlyApplication : BaseApplication() {
    /**
     * Does anything only for a foreground launch by a non-member, and returns early if
     * AdServiceHolder has no ad service. It registers ActivityTracker and then, if the AdMob ids
     * carry an app-open id, enables the app-open service from the "key_dismiss_remove" remote flag
     * and sets that id as its source.
     */
    fun loadAppOpenAd() {
        if (getAppIsForeGroundLaunch()) {
            var isMember = false
            // isMember stays false when LoginService is not registered, so a missing login service
            // counts as a non-member.
            Axis.getService(LoginService::class.java)?.let {
                isMember = it.isMember()
            }
            // 会员不加载开屏广告
            if (isMember) return
            val adService = AdServiceHolder.getInstance().getAdService()
            if (adService == null) {
                    return
            }
            ActivityTracker.register(this)
            val adIds = AdIdConfig.getAdmobIds()
            val appOpenAdId = adIds?.appOpenAdId
            // With no app-open id, nothing more is configured, but ActivityTracker has already
            // been registered above.
            appOpenAdId?.let {
                val appOpenAdService = adService.appOpenAdService()
                appOpenAdService?.apply {
                    setEnabled(RemoteConfigCenter.getBoolean("key_dismiss_remove", true))

                }
                appOpenAdService?.setSource(appOpenAdId)
            }

        }
    }

    fun initPush() {
        Axis.getService(PushService::class.java)?.initPush(this, VFlyPushConfig())
    }

    /**
     * Reads the process name from RuntimeContext, so RuntimeContext.init must run first;
     * attachBaseContext keeps that order. The main-process flag compares the name just stored with
     * the package name: "pkg" against "pkg:push" gives false.
     */
    fun initRuntimeInfo() {
        RuntimeInfo.setAppContext(this).setPackageName(applicationInfo.packageName)
            .setProcessName(RuntimeContext.getCurProcessName())
            .setDebug(TestAddressPrefs.isTestAddress())
            .setMainProcess(StringUtils2.isEqual(RuntimeInfo.processName, RuntimeInfo.packageName))
    }

    /**
     * FirebaseStatistic is registered on StatisticsReporter2, and StatisticsReporter2 is itself
     * added to StatisticDispatcher. Dispatched events therefore reach both
     * ServiceStatisticReporter and the reporter that holds the Firebase listener.
     */
    fun initStatistics() {
        StatisticsReporter2.getInstance().registerListener(FirebaseStatistic::class.java, FirebaseStatistic(this))
        StatisticDispatcher.getInstance().addListener(ServiceStatisticReporter(this))
        StatisticDispatcher.getInstance().addListener(StatisticsReporter2.getInstance())
    }

    /**
     * init must come before preloadVenusModel, which in turn preloads only on a foreground launch.
     */
    fun initVenusResource() {
        Axis.getService(VenusResourceService::class.java)?.apply {
            init(applicationContext)
            preloadVenusModel()
        }
    }



    fun initVodManager() {
        SmallVideoPlayerManager.getInstance().registerCallback(VideoCacheProvider())
    }

    /**
     * Gives the small-video player its settings: metrics go to VideoStatisticsReporter, and path
     * lookup, the on/off switch and the cache folder come from remote config and AppCacheFileUtil.
     */
    class VideoCacheProvider : StorageProvider {

        override val session: MetricsCallback?
            get() = VideoStatisticsReporter

        /**
         * Treats the incoming string as a remote-config key and returns its value, passing "" as
         * the default. A null key returns null without any lookup.
         */
        override fun resolvePath(path: String?): String? {
            return path?.let { RemoteConfigCenter.getString(it, "") }
        }

        override fun isAvailable(): Boolean {
            // Passes true as the default, so preparing stays on unless the "video_prepare" flag
            // turns it off.
            return RemoteConfigCenter.getBoolean("video_prepare", true)
        }

        override fun getCacheDir(): File? {
            // ".vflyVideo" is registered by initCacheDirs as hidden DataCache, so this lookup
            // depends on attachBaseContext having run.
            return AppCacheFileUtil.getDirFileByName(".vflyVideo")
        }
    }

    /**
     * The init callback is stored before AdManager.init, and init runs only for supported
     * countries.
     */
    fun initAds() {

        AdManager.setInitCallback {
            //发起广告加载
            var isMember = false
            Axis.getService(LoginService::class.java)?.let {
                isMember = it.isMember()
            }
            // OpenAdLoader observes the whole-process lifecycle only for non-members in places
            // where the India check allows AdMob. loadAppOpenAd is called in every case and
            // repeats only the member check.
            if (!isMember && !isAdmobDisabledInIndia()) {
                ProcessLifecycleOwner.get().lifecycle.addObserver(OpenAdLoader)
            }
            loadAppOpenAd()
        }
        if (AdManager.isSupportedCountry()) {
            AdManager.init(this)
        }
    }

    fun isAdmobDisabledInIndia(): Boolean {
        // Returns false when IndiaCheckService is not registered.
        return Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() ?: false
    }

    fun disableHiidoTransfer() {
        // Sets a JVM-wide system property as the first step of onCreate, before logging and the
        // other libraries start.
        System.setProperty("filetransfer.hiido.disabled", "true")
    }

    override fun onCreate() {
        super.onCreate()

        disableHiidoTransfer()
        LogInitializer.init(this);

        if (isMainProcess(this)) {

            LogInitializer.initMainProcess(this);
            initProcessImportance(this);

            initAds()

            configHttpService()

            Axis.getService(CommonService::class.java)?.setAppName("ifly")

            initNetworkConfig()

            // Work started here runs on another thread alongside the rest of onCreate, so remote
            // config may not be ready during the steps below.
            initAsync()

            initStatistics()

            StartupHelper.init(this)
            ARouter.init(this)

            DownloadFacade.init(this)
            DownloadFacade.initClient(UnsafeHttpClientFactory.buildUnsafeClient())
            // Restores the cached user before initBilling, whose purchase callback hands
            // subscriptions to the same LoginService.
            Axis.getService(LoginService::class.java)?.initUserInfoFromCache()
            Axis.getService(WallpaperService::class.java)?.init(this)

            initBilling()
            initPush()
            initVodManager()
            initVenusResource()
            VideoEditorApi.registerFactory(VideoEditProvider::class.java)
            ProVideoEditorAPI.init(ProEditorServerApiImpl::class.java, ProEditCallbackImpl::class.java)
            GourdLog.info(TAG,"init main")

            initGoogleAdId()
            InstallReferenceHelper(this).start()
        } else {
            // Non-main processes set up only push; they skip ads, billing and the rest.
            initPush()
            GourdLog.info(TAG,"init push")
        }
    }

    /**
     * Skipped entirely when no FirebaseApp exists. isDebug returns false, so the cache interval is
     * TimeUnit.HOURS.toMillis(1), which is 3,600,000 ms.
     */
    fun initFirebaseConfig() {
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            RemoteConfigCenter.init(object : ConfigInitParams {
                override fun getContext(): Context {
                    return this@VFlyApplication
                }

                override fun isDebug(): Boolean {
                    return false
                }

                override fun getCacheInterval(): Long {
                    return if (isDebug()) 0 else TimeUnit.HOURS.toMillis(1)
                }
            })

        }
    }

    fun initNetworkConfig() {
        ApiHolder.init(this, object : ApiConfigCallback {

            // Builds fresh parameters on every call. The uid falls back to 0 and the UA, guid and
            // country fall back to "" when their services are missing.
            override fun getParams(): RequestParams {
                val commonService = Axis.getService(CommonService::class.java)
                val loginService = Axis.getService(LoginService::class.java)
                return RequestParams(
                    12,
                    loginService?.getUid() ?: 0,
                    commonService?.getUA() ?: "",
                    commonService?.getGuid() ?: "",
                    commonService?.getCountry() ?: ""
                )
            }

            // Hands ApiHolder the Retrofit instance that CommonService builds for the WUP server
            // type.
            override fun getRetrofit2(): Retrofit {
                val commonService = Axis.getService(CommonService::class.java)!!
                return commonService.getRetrofit(ServerApiType.WUP).internal()
            }
        })
    }

    /**
     * Google sign-in gets its server client id from the google_client_id string resource, and the
     * Facebook config keeps the interface defaults.
     */
    fun initOverseaAccount() {
        AccountManager2.getInstance().configure(
            AccountConfig.AccountConfigBuilder.create()
                .withGoogleConfig(object : GoogleConfig {
                    override fun getServerClientId(): String {
                        return getResources().getString(R.string.google_client_id)
                    }
                }).withFacebookConfig(object : FacebookConfig {}).build()
        )
    }

    /**
     * Called from attachBaseContext after RuntimeContext.init. The folder names are relative, and
     * debuggable follows the test-address preference.
     */
    fun configBasicInfo() {
        BasicConfig.getInstance().setAppContext(this)
        BasicConfig.getInstance().setDebuggable(TestAddressPrefs.isTestAddress())
        BasicConfig.getInstance().setLogDir("logs")
        BasicConfig.getInstance().setConfigDir("bi/config")
        BasicConfig.getInstance().setRootDir("bi")
        BasicConfig.getInstance().setUpdateDir("bi/YYUpdate")
    }

    /**
     * The coroutine runs on GlobalScope, outside any lifecycle, and the id is stored in AdIdCache
     * only when the callback delivers it.
     */
    fun initGoogleAdId() {
        GlobalScope.launch {
            GAIDUtils.getGoogleAdId(this@VFlyApplication) {
                AdIdCache.setAdId(it)
            }
        }
    }

    /**
     * init3 runs before the "subs" query so that the query uses the initialised manager.
     */
    fun initBilling() {
        GoogleBillingManager.getInstance().also { googleBillingManager ->
            googleBillingManager.init3(this)
            //启动时候查询 同步订单信息
            googleBillingManager.queryPurchases(
                "subs",
                { purchases -> handlePurchases(purchases) },
                null)
        }

    }

    /**
     * A null or empty list returns at once, so setSubsPurchase is not called. Each unacknowledged
     * purchase is consumed by its token. The result is reported as a "BillingSetupAcknowledge"
     * event: "Success", or "Failed(code)," followed by the joined product ids. setSubsPurchase
     * then receives the whole list without waiting for those callbacks.
     */
    private fun handlePurchases(purchases: List<Purchase>?) {

        if (purchases.isNullOrEmpty()) {
            return
        }
        for (purchase in purchases) {
            if (!purchase.isAcknowledged) {
                GoogleBillingManager.getInstance().consumePurchase(
                    purchase.purchaseToken,
                    { s ->
                        StatisticsReporter2.getInstance()
                            .onEventWithContext(this, "BillingSetupAcknowledge", "Success")
                    },
                    { code, msg ->
                        StatisticsReporter2.getInstance()
                            .onEventWithContext(
                                this,
                                "BillingSetupAcknowledge",
                                "Failed($code)," + joinStrings(purchase.products)
                            )
                    })
            }

        }
        Axis.getService(LoginService::class.java)?.setSubsPurchase(purchases)

    }

    /**
     * Runs on the background thread from initAfterLaunch, and only on a foreground launch.
     * AppConfig.init comes before the observers and the DomainMapManager listener that follow.
     */
    fun initNetwork() {
        if (getAppIsForeGroundLaunch()) {
            //测试服与生产
            AppConfig.init(
                "ifly", if (TestAddressPrefs.isTestAddress()) {
                    "http://api-test.example"
                } else {
                    "https://api.example"
                }
            )
            AppConfigUtils.observeAppOpenAdConfig()
            AppConfigUtils.observePushRegType()
            AppConfigUtils.observePushCustomHost()
            AppConfigUtils.observePushUpload()
            AppConfigUtils.observeAdPlatform()
            DomainMapManager.registerListener()
        }
    }

    fun preloadVenusModel() {
        if (getAppIsForeGroundLaunch()) {
            // Spreads every model type from VenusModelTypes.allTypes after the label string.
            Axis.getService(VenusResourceService::class.java)?.preLoad(
                "VFlyApplication initVenusModel",
                *VenusModelTypes.allTypes,
            )
        }
    }

    fun configHttpService() {
        // Sets connect, write and read timeouts to 10,000 ms each. The chain stops if the service
        // or its config is null.
        Axis.getService(IHttpService::class.java)?.config()?.connectTimeout(10000, TimeUnit.MILLISECONDS)
            ?.writeTimeout(10000, TimeUnit.MILLISECONDS)
            ?.readTimeout(10000, TimeUnit.MILLISECONDS)
            ?.apply()
    }

    fun initAsync() {
        ThreadUtil.submitRunnable {
            // Runs initAfterLaunch on a ThreadUtil worker, so those steps run off the main thread.
            initAfterLaunch(this)
        }
    }

    private fun initAfterLaunch(app: VFlyApplication) {
        // Firebase remote config is set up before initNetwork and account setup within this one
        // background task.
        app.initFirebaseConfig()
        app.initNetwork()
        app.initOverseaAccount()
        UserAgentHolder.setUserAgentSuffix("appClient/vfly")
    }

    companion object {
        const val TAG = "VFlyApplication"
    }

    /**
     * Runs before onCreate. The WebView suffix is set first because Android requires it before any
     * WebView is used in the process. RuntimeContext.init must precede configBasicInfo and
     * initRuntimeInfo, which read it.
     */
    override fun attachBaseContext(base: Context?) {

        super.attachBaseContext(base)
        Log.i(TAG, "attachBaseContext $base")

        setWebViewDataSuffix(base)

        RuntimeContext.init(this);
        configBasicInfo();
        initRuntimeInfo()
        initCacheDirs()
        ActivityManagerUtils.init("ifly");
    }

    /** The folders that the app looks up by name (AppCacheFileUtil.getDirFileByName); kept work goes to files, the rest to cache. */
    fun initCacheDirs() {
        val kept = listOf("result_video", ".wallpaperVideo")
        listOf("temp", "result_video", ".materialComponent", ".wallpaperVideo", "sdkmaterial", "localVideoEdit",
            ".waterUpdate", ".vflyVideo", ".localVideoLibFont", "result_image", "data", "clipface", ".vflApk",
            ".segmentCache", ".materialEditImg", ".lyric", ".localVideo", "wallpaper_flow_music", "upgrade",
            "online_image", "localVideoLibFont_Secondary", "localAlbumEdit", "images", "fresco", "effect_download",
            "ch_video", ".waterEffect", ".templateSession").forEach {
            // For example, ".wallpaperVideo" becomes DataFiles and hidden, "temp" becomes
            // DataCache and visible, and ".segmentCache" becomes DataCache and hidden.
            val category = if (it in kept) AppCacheFileUtil.Category.DataFiles else AppCacheFileUtil.Category.DataCache
            AppCacheFileUtil.registerInMap(AppCacheFileUtil.CacheDirSpec(it, category, it.startsWith(".")))
        }
    }

    fun setWebViewDataSuffix(base: Context?) {

        // Applies only to non-main processes on API 28 (P) or later, so the main process keeps the
        // default WebView folder.
        if (base != null && !isMainProcess(base) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.i(TAG, "setWebViewSuffix Android P")
            // If the process name cannot be found, no suffix is set.
            getCurrentProcessName(base)?.let { processName ->
                val suffix = sanitizeProcessSuffix(processName)
                Log.i("webView", "setDataDirectorySuffix:${suffix}")
                WebView.setDataDirectorySuffix(suffix)
            }
        }

    }

    /**
     * Scans the running app processes for the current pid and returns that entry's name, or null
     * when no entry matches.
     */
    fun getCurrentProcessName(activityContext: Context): String? {
        val pid = android.os.Process.myPid()
        val activityManager = activityContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        activityManager.runningAppProcesses.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }

        return null
    }

    /**
     * Replaces every ":" with ".", so "pkg:push" becomes "pkg.push". ignoreCase has no effect on
     * ":".
     */
    fun sanitizeProcessSuffix(processName: String) = processName.replace(":", ".", ignoreCase = true)
}
