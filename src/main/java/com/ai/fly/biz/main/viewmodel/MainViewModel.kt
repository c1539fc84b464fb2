/*
 * MainViewModel drives the main screen: it holds the selected tab in LiveData, applies remote
 * video encoder settings, runs the launch and location requests and checks deferred deep links
 * from Hiido (Google) and Facebook. On a fresh start, initFromIntent marks NewUserArrangement as
 * initialized, fires both deep-link checks and picks the tab, then starts runAsyncInit, the goods
 * preload and the location fetch. Deep-link results go to NewUserArrangement, and this model
 * receives the chosen action in onAction as its registered listener. onAction uses
 * pauseTimeMillis, set by the screen, to choose between jumping and posting a float-window event.
 * The EventBus and listener registrations made in init are undone in onCleared, which also cancels
 * pending requests and listeners.
 */
package com.ai.fly.biz.main.viewmodel

import app.profile.MaterialEvent
import com.ai.fly.event.MaterialPostEvent
import com.ai.fly.event.ScrollTopRefreshEvent
import app.stats.StatisticsReporter2
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.ai.fly.R
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.wup.VF.LaunchRsp
import com.ai.fly.biz.main.LocationService
import com.ai.fly.biz.main.MainServiceInternal
import com.ai.fly.biz.main.SimpleProfileCache
import com.ai.fly.login.LoginService
import com.ai.fly.pay.PayService
import com.ai.fly.utils.DeviceInfoUtil
import com.ai.fly.utils.deeplink.NewUserArrangement
import com.ai.material.IVideoEditor3Service
import com.ai.material.videoeditor3.VideoEditorApi
import com.ai.wallpaper.EBSetWallpaperAgain
import com.facebook.applinks.AppLinkData
import com.google.gson.Gson
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.config.callback.ConfigChangeCallback
import app.log.Logger
import com.dralavo.venus.VenusResourceService
import com.melvirex.vfly.PushService
import com.zalsaza.api.config.EncoderConfig
import com.yy.mobile.util.TelephonyUtils
import com.bi.basesdk.pref.CommonPrefs
import io.reactivex.Observable
import com.ai.fly.event.ShowAdsMaterialEvent
import com.ai.fly.event.InsertTop4MaterialEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.athena.core.axis.Axis
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory
import app.deeplink.DeepLinkResponse
import app.deeplink.HiidoDeepLink
import encode.EncodeParamProvider
import encode.H264SoftEncode

class MainViewModel(application: Application) : BaseAndroidViewModel(application), NewUserArrangement.ActionListener {

    /**
     * Also read by the nested SoftEncodeSettingsListener through model.TAG, which is allowed
     * because it is nested in this class.
     */
    private val TAG: String = "MainViewModel"

    /**
     * Written only in setCurrentTab, together with selectedTab, so the two always hold the same
     * tab.
     */
    private val currentTabLiveData = MutableLiveData<String>()

    /**
     * Holds the inverse of the stored "hasFindStatusTips" flag, as computed in
     * checkFindStatusTips.
     */
    private val showFindStatusTipsLiveData = MutableLiveData<Boolean>()

    private val setWallpaperAgainLiveData = MutableLiveData<EBSetWallpaperAgain>()

    /**
     * Empty until setCurrentTab runs; getSelectedTab falls back to "tab_home" while it is empty.
     */
    private var selectedTab = ""

    /**
     * Zero means no pause was recorded, which makes onAction always take the direct-jump branches.
     */
    private var pauseTimeMillis: Long = 0

    /**
     * Non-null only while a Hiido request is in flight; this stops a second request and lets
     * onCleared cancel it.
     */
    private var hiidoDeepLink: HiidoDeepLink? = null

    /**
     * Volatile because it is set in initRecorderSettings on the background task from runAsyncInit,
     * and read and cleared again in onCleared.
     */
    @Volatile
    private var softEncodeListener: SoftEncodeSettingsListener? = null

    /**
     * EventBus keeps registered subscribers referenced, so this must be paired with the unregister
     * in onCleared.
     */
    init {
        EventBus.getDefault().register(this)
        NewUserArrangement.setActionListener(this)
    }

    fun checkFindStatusTips() {
        newCall(
                Observable.fromCallable {
                    CommonPrefs.getInstance().getBoolean("hasFindStatusTips", true)
                }) {
            // A null result shows the tips. Otherwise the stored flag is inverted: with the
            // default true, the LiveData becomes false.
            showFindStatusTipsLiveData.value = if (it != null) !it.value else true
        }
    }

    /**
     * A one-shot listener. On the first change it applies whatever settings are now present, even
     * null, which falls back to local parameters. It then removes itself and clears the field, so
     * a later initRecorderSettings can register again. The key argument is ignored.
     */
    private class SoftEncodeSettingsListener(private val model: MainViewModel) : ConfigChangeCallback {

        override fun keyChanged(valuse: String) {
            val currSettings = RemoteConfigCenter.getObject("soft_encode_settings", H264SoftEncode::class.java)

            Logger.i(model.TAG, "Set media_recorder_settings currSettings:${currSettings?.softHard?.exportSwDecoder}")
            model.applyRecorderSettings(currSettings)
            RemoteConfigCenter.removeListener("soft_encode_settings", this)
            model.softEncodeListener = null
        }
    }

    fun initRecorderSettings() {
        Logger.i(TAG, "android.os.Build.MODEL:${Build.MODEL}")
        // Disabled first; only applyRecorderSettings can turn it back on, and only for a listed
        // model.
        VideoEditorApi.setSoftwareDecoderEnabled(false)
        val currSettings = RemoteConfigCenter.getObject("soft_encode_settings", H264SoftEncode::class.java)
        if (currSettings == null) {
            // The field guard keeps repeated calls from registering more than one pending
            // listener.
            if (softEncodeListener == null) {
                val listener = SoftEncodeSettingsListener(this)
                softEncodeListener = listener
                RemoteConfigCenter.addListener(
                        "soft_encode_settings",
                        listener
                )
            }
        } else {
            Logger.i(TAG, "Set media_recorder_settings :${currSettings?.softHard?.exportSwDecoder}")
            applyRecorderSettings(currSettings)
        }

        // Runs whether the settings were applied now or deferred to the listener.
        val videoService = Axis.getService(IVideoEditor3Service::class.java)
        videoService?.init()
    }

    /**
     * Null settings load local encode parameters for Build.MODEL. Settings with a non-empty
     * modelList that contains the current model and has softHard get softHard as JSON encoder
     * config, and the software decoder is enabled only when softEncode is "1". For example,
     * modelList ["A"] on model "B" changes nothing, so the decoder stays off.
     */
    private fun applyRecorderSettings(currSettings: H264SoftEncode?) {
        if (currSettings == null) {
            EncoderConfig.getInstance().setConfig(EncodeParamProvider.getEncodeParams(Build.MODEL));
        } else if (currSettings?.modelList?.isNullOrEmpty() == false) {
            if (currSettings?.modelList?.contains(android.os.Build.MODEL) == true && null != currSettings?.softHard) {
                val recodeParams = Gson().toJson(currSettings?.softHard)
                Logger.i(TAG, "remote setting:${recodeParams}")
                if (!TextUtils.isEmpty(recodeParams)) {
                    EncoderConfig.getInstance().setConfig(recodeParams)
                    VideoEditorApi.setSoftwareDecoderEnabled(currSettings?.softHard?.softEncode == "1")
                }
            }
        }
    }

    fun initFromIntent(intent: Intent, savedInstanceState: Bundle?) {
        // A null bundle means a fresh start rather than a restore; the deep-link checks and the
        // intent's tab run only in that case.
        if (savedInstanceState == null) {
            // The checks' answers may now decide the new user's action (NewUserArrangement.resolveAction).
            NewUserArrangement.initialized = true
            checkGoogleDeepLink()
            checkFacebookDeepLink()
            if (intent.hasExtra("ext_target_tab")) {
                val targetTab = intent.getStringExtra("ext_target_tab") ?: ""
                // An extra that is present but empty falls back to the default tab, just like a
                // missing extra.
                setCurrentTab(if (TextUtils.isEmpty(targetTab)) {
                    getDefaultTab()
                } else targetTab)
            } else {
                setCurrentTab(getDefaultTab())
            }
        } else {
            // If the restored bundle has no tab key, no tab is set, and getSelectedTab returns the
            // default.
            savedInstanceState.getString("cur_tab_tag_key")?.let { setCurrentTab(it) }
        }

        runAsyncInit()

        preloadSubGoods()

        fetchLocation()
    }

    fun preloadSubGoods() {
        val loginService = Axis.getService(LoginService::class.java)
        // A missing LoginService yields null, which is not false, so nothing is preloaded; only
        // confirmed non-members trigger it.
        if (loginService?.isMember == false) {
            val payService = Axis.getService(PayService::class.java)
            payService?.preLoadSubGoodsInfo();
        }
    }

    /**
     * 新用户打开Google、Facebook deep link落地页
     */
    private fun reportNewUserDeepLink(mediaSource: String, isSuccess: Boolean, hasDelay: Boolean) {
        // The status tells apart success with a delay (float window), success without one (direct
        // jump) and failure.
        val map = hashMapOf<String, String>().apply {
            put("media_source", mediaSource)
            if (isSuccess) {
                put("status", if (hasDelay) "成功有延时" else "成功无延时")
            } else {
                put("status", "失败")
            }
        }
        StatisticsReporter2.getInstance().onEventWithParams("NewUserDeepLink", "", map)
    }

    fun fetchUserProfile() {
        val loginService = Axis.getService(LoginService::class.java)
        val userProfile = loginService?.userProfile
        // No profile, whether logged out or no service, skips the cache refresh; otherwise the
        // refresh runs on a ThreadUtil worker.
        if (userProfile != null) {
            ThreadUtil.submitRunnable {
                SimpleProfileCache.refreshSimpleProfile(userProfile)
            }
        }
    }

    fun notifyTabSwitch() {
        // Only "tab_home" and "tab_me" post a scroll-to-top refresh; other tabs do nothing.
        if (!TextUtils.isEmpty(selectedTab)) {
            if (selectedTab == "tab_home") {
                EventBus.getDefault().post(ScrollTopRefreshEvent(ScrollTopRefreshEvent.TAB_HOME, true))
            } else if (selectedTab == "tab_me") {
                EventBus.getDefault().post(ScrollTopRefreshEvent(ScrollTopRefreshEvent.TAB_ME, true))
            }
        }
    }

    /**
     * Called with the time the app went to the background; onAction compares it with the current
     * time.
     */
    fun setPauseTimeMillis(pauseTimeMillis: Long) {
        this.pauseTimeMillis = pauseTimeMillis
    }

    /**
     * Handles the new-user arrangement action for the current media source.
     */
    override fun onAction(action: NewUserArrangement.Action) {
        // The mediaSource is read once and used for every report and event in this call.
        val mediaSource = NewUserArrangement.mediaSource
        var normalReport = true

        val abTestService = Axis.getService(ABTestService::class.java)
        // A missing service or AB info counts as 0, which enables the new-user handling; any other
        // value skips every branch except the Holi link for returning users.
        val userUndertakeTest = abTestService?.curAbInfo?.userUndertakeTest ?: 0
        val isEnableNewUserOp = userUndertakeTest == 0
        Logger.info("NewUserArrangement", "onActionConfirm() isEnableNewUserOp=${isEnableNewUserOp}")
        // Reported on every action, whether or not the handling is enabled.
        StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "NewUserABTest", "$userUndertakeTest")

        when (action) {
            NewUserArrangement.Action.GOOGLE_DEEP_LINK_JUMP -> {
                if (isEnableNewUserOp) {
                    // App has been in background for more than 2s: show the material in a float window instead of jumping
                    if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis > 2000) {
                        val biId = NewUserArrangement.getBiId()
                        Logger.info("NewUserArrangement", "ShowAdsMaterialByFloatWindow($biId)")
                        EventBus.getDefault().post(ShowAdsMaterialEvent(biId, mediaSource))
                        reportNewUserDeepLink(mediaSource, true, true)
                    } else {
                        Logger.info("NewUserArrangement", "doGoogleDeepLinkJump()")
                        NewUserArrangement.handleGoogleDeepLink()
                        reportNewUserDeepLink(mediaSource, true, false)
                        StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "NewUserDeepLinkJumpSuccess", mediaSource)
                    }
                }
            }
            NewUserArrangement.Action.FACEBOOK_DEEP_LINK_JUMP -> {
                if (isEnableNewUserOp) {
                    // Same rule as the Google branch. Example: paused at 10,000 ms and handled at
                    // 12,500 ms gives a gap of 2,500, which is over 2,000, so a
                    // ShowAdsMaterialEvent is posted instead of openDeferredDeepLink.
                    if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis > 2000) {
                        val biId = NewUserArrangement.getBiId()
                        Logger.info("NewUserArrangement", "ShowAdsMaterialByFloatWindow($biId)")
                        EventBus.getDefault().post(ShowAdsMaterialEvent(biId, mediaSource))
                        reportNewUserDeepLink(mediaSource, true, true)
                    } else {
                        Logger.info("NewUserArrangement", "doFacebookDeepLinkJump()")
                        NewUserArrangement.openDeferredDeepLink()
                        reportNewUserDeepLink(mediaSource, true, false)
                        StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "NewUserDeepLinkJumpSuccess", mediaSource)
                    }
                }
            }
            NewUserArrangement.Action.GOOGLE_NO_DEEP_LINK_JUMP,
            NewUserArrangement.Action.FACEBOOK_NO_DEEP_LINK_JUMP,
            NewUserArrangement.Action.TIKTOK_NO_DEEP_LINK,
            NewUserArrangement.Action.OTHER -> {
                if (isEnableNewUserOp) {
                    Logger.info("NewUserArrangement", "EventBus post InsertTop4MaterialToListEvent($mediaSource)")
                    EventBus.getDefault().post(InsertTop4MaterialEvent(mediaSource))
                    // Only the Google and Facebook no-link actions report a failed deep link;
                    // TikTok and OTHER only insert the top materials.
                    if (action == NewUserArrangement.Action.GOOGLE_NO_DEEP_LINK_JUMP || action == NewUserArrangement.Action.FACEBOOK_NO_DEEP_LINK_JUMP) {
                        reportNewUserDeepLink(mediaSource, false, false)
                    }
                    StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "NewUserInsertTopMaterial", mediaSource)
                }
            }
            NewUserArrangement.Action.HOLI_SHARE_DEEP_LINK -> {
                // HOLI分享链接
                if (SharedPrefs.getBoolean(R.string.pre_key_is_holi_share_new_user, true)) {
                    if (isEnableNewUserOp) {
                        SharedPrefs.putBoolean(R.string.pre_key_is_holi_share_new_user, false)
                        if (pauseTimeMillis > 0 && System.currentTimeMillis() - pauseTimeMillis > 2000) {
                            // In background for more than 2s: skip the jump
                        }else {
                            Logger.info("NewUserArrangement", "isNewUser doHoliShareDeepLinkJump")
                            NewUserArrangement.openHoliShareInnerUrl()
                        }
                    }
                } else {
                    Logger.info("NewUserArrangement", "isNotNewUser doHoliShareDeepLinkJump")
                    NewUserArrangement.openHoliShareInnerUrl()
                    normalReport = false
                }
            }
            else -> {}
        }

        // 新用户分类
        if (normalReport) {
            StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "NewUserMediaSource", mediaSource)
        }
    }

    fun runAsyncInit() {
        // Runs in sequence on the default coroutine context: recorder settings first, then the
        // launch request.
        TaskFactory.newTask {
            initRecorderSettings()
            requestLaunch()
        }.setWorkContext(CoroutinesTask.defaultContext).execute()
    }

    fun getTabLiveData(): MutableLiveData<String> {
        return currentTabLiveData
    }

    fun getSelectedTab(): String {
        return if (!TextUtils.isEmpty(selectedTab)) {
            selectedTab
        } else {
            getDefaultTab()
        }
    }

    fun getDefaultTab(): String {
        return "tab_home"
    }

    /**
     * LiveData.value may only be set on the main thread, so callers must be on it.
     */
    fun setCurrentTab(tab: String) {
        selectedTab = tab
        currentTabLiveData.value = tab
    }

    // 登陆
    fun tryAutoLogin() {
        Axis.getService(LoginService::class.java)?.tryAutoLogin()
    }

    fun fetchLocation() {
        val locationService = Axis.getService(LocationService::class.java)
        newCall(
                locationService?.location
        ) {
            // The city name is used if present, otherwise the country name; if both are empty, no
            // push location is set. The region name is set as the client tag in every case.
            it.value?.let { rsp ->
                rsp?.data?.let { locationData ->
                    var location = locationData.cityName
                    if (TextUtils.isEmpty(location)) {
                        location = locationData.countryName
                    }
                    if (!TextUtils.isEmpty(location)) {
                        val pushService = Axis.getService(PushService::class.java)
                        pushService?.setLocation(location ?: "")
                    }
                    DeviceInfoUtil.setClientTag(locationData.regionName)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: MaterialEvent) {
        // 登录成功后，上报用户账号与pushId関連
        val pushService = Axis.getService(PushService::class.java)
        // The token is reported on every MaterialEvent. Binding needs a uid above zero, and a
        // missing LoginService gives -1, so no account is bound.
        pushService?.reportTokenToVFly()

        val loginService = Axis.getService(LoginService::class.java)

        val uid = loginService?.uid ?: -1L
        if (uid > 0) {
            val pushService = Axis.getService(PushService::class.java)
            pushService?.bindAccount(uid.toString())
        }

        fetchUserProfile()
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: MaterialPostEvent) {
        val loginService = Axis.getService(LoginService::class.java)

        // A uid of zero or less, or a missing service, unbinds with an empty account ID.
        val uid = loginService?.uid ?: -1L
        val accountId = if (uid > 0) {
            uid.toString()
        } else {
            ""
        }

        val pushService = Axis.getService(PushService::class.java)
        pushService?.unBindAccount(accountId)
    }

    fun getSetWallpaperAgainLiveData(): MutableLiveData<EBSetWallpaperAgain> {
        return setWallpaperAgainLiveData
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetWallpaperAgain(event: EBSetWallpaperAgain) {
        // Runs on the main thread per the subscription, so setting the value directly is allowed.
        setWallpaperAgainLiveData.value = event
    }

    fun requestLaunch() {
        val mainServiceInternal = Axis.getService(MainServiceInternal::class.java)

        newCall(
                mainServiceInternal?.doLaunch(TelephonyUtils.getSimOperator(getApplication()))
        ) {
            it.value?.let {
                // The response is cast to LaunchRsp, and its sCountry becomes the device country.
                DeviceInfoUtil.setCountry((it as LaunchRsp).sCountry)
            }
        }
    }

    fun checkGoogleDeepLink() {
        // 只检查一次
        if (SharedPrefs.getBoolean(R.string.pref_do_not_check_new_user, false)
            || !SharedPrefs.getBoolean(R.string.pre_key_has_check_google_deeplink, false)
        ) {
            SharedPrefs.putBoolean(R.string.pre_key_has_check_google_deeplink, true)
            if (hiidoDeepLink == null) {
                val deepLink = HiidoDeepLink()
                deepLink.fetchDeepLink(object : HiidoDeepLink.DeepLinkCallback {
                    override fun onSuccess(resultData: DeepLinkResponse.ResultData2?) {
                        hiidoDeepLink = null
                        // With pre_simulate_weak_network set, the result reaches
                        // NewUserArrangement 7,000 ms later on the main handler.
                        if (SharedPrefs.getBoolean(R.string.pre_simulate_weak_network, false)) {
                            ThreadUtil.mainHandler.postDelayed({ NewUserArrangement.onGoogleDeferredDeepLink(resultData) }, 7000L)
                        } else {
                            NewUserArrangement.onGoogleDeferredDeepLink(resultData)
                        }
                        val msg = resultData?.list?.joinToString(",")
                        StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "HiidoDeepLinkSuccess", msg)
                        Logger.info(TAG, "checkGoogleDeepLink onSuccess,${msg}")
                    }

                    override fun onError(code: Int, message: String) {
                        hiidoDeepLink = null
                        // On an error, null is forwarded, so NewUserArrangement still gets an
                        // answer for Google.
                        NewUserArrangement.onGoogleDeferredDeepLink(null)
                        val msg = message + "(" + code + ")"
                        StatisticsReporter2.getInstance().onEventWithContext(getApplication(), "HiidoDeepLinkError", msg)
                        Logger.info(TAG, "checkGoogleDeepLink onError,${msg}")
                    }
                })
                hiidoDeepLink = deepLink
            }
        }
    }

    fun checkFacebookDeepLink() {
        // 只检查一次
        if (SharedPrefs.getBoolean(R.string.pref_do_not_check_new_user, false)
            || !SharedPrefs.getBoolean(R.string.pre_key_has_check_facebook_deeplink, false)
        ) {
            SharedPrefs.putBoolean(R.string.pre_key_has_check_facebook_deeplink, true)
            AppLinkData.fetchDeferredAppLinkData(getApplication<Application>()) { appLinkData: AppLinkData? ->
                var targetUri: Uri? = null
                // With the test preference set, a fixed vfly URI replaces the real app link data.
                if (SharedPrefs.getBoolean(R.string.pref_facebook_deep_link_is_test, false)) {
                    // 构造测试link
                    targetUri = Uri.parse("vfly://fly.ai.com?r=web/unsupport&action=material/edit&bi_id=SDK_0227TY2_VIDEO")
                } else {
                    targetUri = appLinkData?.targetUri
                }

                if (targetUri != null) {
                    if ("vfly" == targetUri.scheme && "fly.ai.com" == targetUri.host) {
                        if (SharedPrefs.getBoolean(R.string.pre_simulate_weak_network, false)) {
                            ThreadUtil.mainHandler.postDelayed({ NewUserArrangement.onFacebookDeferredDeepLink(targetUri.toString()) }, 7000L)
                        } else {
                            NewUserArrangement.onFacebookDeferredDeepLink(targetUri.toString())
                        }
                    }
                } else {
                    NewUserArrangement.onFacebookDeferredDeepLink(null)
                }
            }
        }
    }

    override fun onCleared() {
        // The listener and EventBus registrations are removed first, so no action or event reaches
        // this model while the rest is released.
        NewUserArrangement.setActionListener(null)
        EventBus.getDefault().unregister(this)
        hiidoDeepLink?.cancelRequest()
        // A settings listener still pending from initRecorderSettings is removed here, since it
        // never fired.
        softEncodeListener?.let { RemoteConfigCenter.removeListener("soft_encode_settings", it) }
        softEncodeListener = null
        Axis.getService(VenusResourceService::class.java)?.onDestroy()
        // 销毁的时候释放订阅商品信息
        Axis.getService(PayService::class.java)?.releasePreLoadedGoods()
        super.onCleared()
    }
}
