/*
 * Runs the app's main screen: a container that swaps a home fragment and a user-homepage fragment,
 * plus the startup work done when it opens. Tab choices from the tab views or from deep links go
 * into MainViewModel, and its tab LiveData calls back into switchTab, so the view model owns the
 * selected tab while this activity only runs fragment transactions. Startup also routes the launch
 * intent, chains calendar then notification permission requests, registers splash interstitial
 * callbacks, and loads models a second after resume. onDestroy undoes the receiver, listener and
 * forever-observer registrations made during creation.
 */
package com.ai.fly.biz.main

import app.ads.AdIdConfig
import app.ads.OpenAdManager
import app.ads.PushAdManager
import app.ads.SeriesAdManager
import ad.service.AdServiceHolder
import app.share.ShareListener
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.log.Logger
import appstate.AppResumeTracker
import com.ai.bfly.calendar.CalendarService
import com.ai.fly.R
import com.ai.fly.base.BaseFragment
import com.ai.fly.base.bean.ABTestData
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.ABTestServiceImpl
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.biz.main.viewmodel.LaunchIntentHelper
import com.ai.fly.biz.main.viewmodel.MainViewModel
import com.ai.fly.biz.main.viewmodel.PredicationViewModel
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.ai.fly.biz.material.edit.SystemSendToHelper
import com.ai.fly.biz.widget.AppExitDialog
import com.ai.fly.commopt.CommOptExtService
import com.ai.fly.login.LoginService
import com.ai.fly.material.home.HomeLoadTimer
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.settings.SettingService
import com.ai.fly.user.homepage.UserHomepageFragment
import com.ai.fly.utils.MediaStoreUtils
import com.ai.fly.utils.NavBarHelper
import com.ai.wallpaper.EBSetWallpaperAgain
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.baseui.dialog.ConfirmDialog
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.SharedPrefs
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.dralavo.router.UriRouter
import com.dralavo.venus.VenusLoadListener
import com.dralavo.venus.VenusResourceService
import com.dralavo.venus.bean.VenusFailMsg
import com.dralavo.venus.bean.VenusModelTypes
import com.dralavo.widget.MainTabItemLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.leeapk.msg.ads
import com.melvirex.vfly.PushService
import kotlinx.coroutines.delay
import app.lifecycle.ActivityChain
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import java.io.File
import java.util.HashMap
import java.util.Locale
import kotlin.math.max

@Route(path = "/main/main")
class MainActivity : BizBaseActivity(), MainTabItemLayout.OnTabSelectedListener {

    /**
     * Replaced by a new dialog on every back press; onDestroy dismisses it if it is still showing.
     */
    private var exitDialog: AppExitDialog? = null

    /**
     * Per-instance guard so the session start in onResume runs once for each activity instance.
     */
    private var sessionStarted = false

    @Autowired(name = "ext_target_tab")
    @JvmField
    var extTargetTab: String? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    companion object {
        /**
         * Process-wide flag, set true in onCreate and false in onDestroy, read through isActive.
         */
        private var mainActive: Boolean = false

        /**
         * Overwritten by handleActionUrl for every non-null action, so it reflects the most recent
         * one.
         */
        var fromPush = false //带有push标签的deeplink打开

        fun isActive() = mainActive

        /**
         * Cleared at the end of the first onResume and never set back to true in this class.
         */
        var firstResume = true //app启动后是不是第一次走resume

        /**
         * The blocking download dialog and ModelLoadListener's average are both built over this
         * array, so each added type lowers every type's weight.
         */
        @JvmField
        val preloadModelTypes = arrayOf("vn2Face")

        val preloadTypes: Array<String>
            get() = preloadModelTypes

        /**
         * A non-activity context needs FLAG_ACTIVITY_NEW_TASK because it has no task to start
         * into; an activity context gets the fade transition instead. The extra is added only when
         * non-empty, and handleIntent reads it back under the same "action" key.
         */
        fun launch(context: Context, action: String) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if (!TextUtils.isEmpty(action)) {
                intent.putExtra("action", action)
            }
            context.startActivity(intent)
            (context as? Activity)?.apply {
                overridePendingTransition(
                    R.anim.activity_anim_fade_in,
                    R.anim.activity_anim_fade_out
                )
            }
        }
    }

    private val mainViewModel: MainViewModel by viewModels()
    private val predicationViewModel: PredicationViewModel by viewModels()

    /**
     * Hidden on the next switch and the only fragment that receives forwarded activity results;
     * null before the first switch or after a switch to an unknown tag.
     */
    private var currentFragment: Fragment? = null

    /**
     * The login state is reported as a TotalLogin event only when LoginService is available.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mainViewModel.tryAutoLogin()
        mainViewModel.checkFindStatusTips()

        //note 提前初始化一些服务
        Axis.getService(CommOptExtService::class.java)?.init(this)

        handleIntent(intent)

        // 从开始执行启动链
        ActivityChain().start(this)

        requestCalendarPermission()

        Axis.getService(LoginService::class.java)?.let {
            val isLogin = it.isLogin()
            StatisticsReporter2.getInstance().onEventWithContext(this, "TotalLogin", if (isLogin) "HAD_LOGIN" else "NO_LOGIN")
        }
    }

    /**
     * Kept so onDestroy can remove it, because observeForever is not bound to this activity's
     * lifecycle.
     */
    private var wallpaperObserver: Observer<EBSetWallpaperAgain>? = null

    override fun initListener() {
        findViewById<MainTabItemLayout>(R.id.tab_home).setOnTabSelectedListener(this, "tab_home")
        findViewById<MainTabItemLayout>(R.id.tab_me).setOnTabSelectedListener(this, "tab_me")
        // Tab taps only update the view model; the fragment actually changes when this observer
        // receives the emitted tag.
        mainViewModel.getTabLiveData().observe(this, Observer {
            onTabRequested(it)
        })

        wallpaperObserver = Observer {
            onSetWallpaperAgain()
        }
        mainViewModel.getSetWallpaperAgainLiveData().observeForever(wallpaperObserver!!)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The saved bundle holds the tab stored by onSaveInstanceState; the resulting tab reaches
        // switchTab through the observer set in initListener.
        mainViewModel.initFromIntent(intent, savedInstanceState)
        NavBarHelper.observeKeyboard(this, null)
        loadVenusModel()

        // Launch Ad
        loadInterstitialAd(AdIdConfig.getAdmobIds()?.splashAdId1)
    }

    /**
     * Registers callbacks for one ad id; a null id does nothing. For a splash id whose open-ad
     * flag is on (isEnableSplashAd for the first, isEnableNotFirst for the second), onStart
     * schedules an open ad and success or failure stops there; with the flag off, success preloads
     * the follow-up series ad and failure shows it.
     */
    private fun loadInterstitialAd(adId: String?) {
        if (adId == null) {
            return
        }
        AdServiceHolder.getInstance()?.getAdService()?.interstitialAdService()
            ?.setListener(adId, object : ShareListener {
                override fun onStart(adId: String?) {
                    Logger.i("MainActivity", "loadAds onAdOpened")
                    val config = OpenAdManager.getOpenAdConfig()
                    // Nothing is scheduled once the activity is finishing, for an id matching
                    // neither splash id, or when the matching flag is off.
                    if (!isFinishing && adId != null) {
                        if (adId == AdIdConfig.getAdmobIds()?.splashAdId1 && config.isEnableSplashAd) {
                            OpenAdManager.postShowOpenAd(config.delayDuration)
                        } else if (adId == AdIdConfig.getAdmobIds()?.splashAdId2 && config.isEnableNotFirst) {
                            OpenAdManager.postShowOpenAd(config.delayDuration)
                        }
                    }
                }

                override fun onSuccess(adId: String?) {
                    val config = OpenAdManager.getOpenAdConfig()
                    if (adId != null) {
                        if (adId == AdIdConfig.getAdmobIds()?.splashAdId2 && config.isEnableNotFirst) {
                            return
                        }
                        if (adId == AdIdConfig.getAdmobIds()?.splashAdId1 && config.isEnableSplashAd) {
                            return
                        }
                        // For an id that is neither splash id, getFollowUpAdId gives null and
                        // nothing is preloaded.
                        getFollowUpAdId(adId)?.let {
                            SeriesAdManager.preloadSeriesAd(it)
                        }
                    }
                }

                override fun onFailure(adId: String?) {
                    // Runs before the flag checks, so every failure also registers callbacks for
                    // the second splash id.
                    loadInterstitialAd(AdIdConfig.getAdmobIds()?.splashAdId2)
                    val config = OpenAdManager.getOpenAdConfig()
                    if (adId == AdIdConfig.getAdmobIds()?.splashAdId2 && config.isEnableNotFirst) {
                        return
                    }
                    if (adId == AdIdConfig.getAdmobIds()?.splashAdId1 && config.isEnableSplashAd) {
                        return
                    }
                    // Example: the first splash id fails with isEnableSplashAd off, so
                    // splashAdId1_1 is shown right away as a series ad.
                    getFollowUpAdId(adId)?.let {
                        SeriesAdManager.showSeriesAd(this@MainActivity, it)
                    }
                }

                override fun onResult(adId: String?, errorCode: String, message: String?) {
                }

                override fun onProgress(adId: String?, errorCode: String) {
                }
            })
    }

    // 开屏广告位对应的后续广告位
    private fun getFollowUpAdId(adId: String?): String? {
        // Maps splashAdId1 to splashAdId1_1 and splashAdId2 to splashAdId2_1; other ids give null.
        // If getAdmobIds is null, a null adId matches the first branch and still yields null.
        return if (adId == AdIdConfig.getAdmobIds()?.splashAdId1) {
            AdIdConfig.getAdmobIds()?.splashAdId1_1
        } else if (adId == AdIdConfig.getAdmobIds()?.splashAdId2) {
            AdIdConfig.getAdmobIds()?.splashAdId2_1
        } else {
            null
        }
    }

    /**
     * Created lazily by ensureVenusModelLoaded and reused; progress is written to it only while it
     * is showing.
     */
    private var progressDialog: CommonProgressDialog? = null
    /**
     * The listener currently registered with the model service, kept so cancel and onDestroy can
     * unregister it.
     */
    private var modelLoadListener: VenusLoadListener? = null


    /**
     * True only when the service exists and every type has a non-empty path list whose files all
     * exist; the first gap stops the scan. An empty array gives true, a missing service false.
     * Example: a type with two paths where the second file is gone gives false.
     */
    private fun isModelFilesReady(modelTypes: Array<String>): Boolean {
        Axis.getService(VenusResourceService::class.java)?.let {
            var ready = true
            val modelMap = it.getVenusModelHadLoadList(*modelTypes)
            type@ for (type in modelTypes) {
                val paths = modelMap[type]
                if (paths == null || paths.isEmpty()) {
                    ready = false
                    break
                } else {
                    for (path in paths) {
                        val f = File(path)
                        if (!f.exists()) {
                            ready = false
                            break@type
                        }
                    }
                }
            }
            return ready
        }
        return false
    }

    private var loading = false

    /**
     * Returns true at once when the preload types are already loaded. Otherwise it shows the
     * dialog at 0, registers a new ModelLoadListener, starts the load and returns false, leaving
     * completion to the listener callbacks.
     */
    private fun ensureVenusModelLoaded(): Boolean {
        val venusService = Axis.getService(VenusResourceService::class.java) ?: return false
        val minTypes = preloadModelTypes

        if (venusService.isHadLoadListSuccess(*minTypes)) {
            return true
        }

        // Outside touches are disabled, so only an explicit cancel closes it early.
        val dialog = if (progressDialog == null) {
            CommonProgressDialog(this)
                .apply { setCanceledOnTouchOutside(false) }
                .also {
                    progressDialog = it
                }
        } else {
            progressDialog
        }

        dialog?.apply {
            setMessage(R.string.str_app_download_venus)
            setProgress(0)
            setOnCancelListener { dialog -> onProgressCancelled(dialog) }
            show()
        }

        // Created after show() because its init writes the already-loaded share to the dialog, and
        // updateProgress skips a hidden dialog.
        val listener = ModelLoadListener(venusService).also {
            modelLoadListener = it
        }

        // Registering before startLoad means callbacks raised by this load have a listener to
        // reach.
        venusService.register(listener)
        venusService.startLoad(*minTypes)
        return false
    }

    private fun onProgressCancelled(dialog: DialogInterface) {
        dismissProgress()
        unregisterVenusListener()
    }

    /**
     * The field is cleared only when the service is found; with no stored listener nothing
     * happens.
     */
    private fun unregisterVenusListener() {
        modelLoadListener?.let {
            Axis.getService(VenusResourceService::class.java)?.unRegister(it)
                ?.also { modelLoadListener = null }
        }
    }

    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                // Exceptions from dismiss are swallowed so closing the dialog cannot fail the load
                // callback that called it.
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

    fun showAlertDialog(
        message: String,
        positive: DialogInterface.OnClickListener?,
        negative: DialogInterface.OnClickListener?
    ) {
        // Outside STARTED or later, the request is dropped rather than queued. The dialog is not
        // cancelable, so the user must choose retry or cancel.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, negative)
                .setPositiveButton(R.string.retry, positive)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Turns per-type fractions for preloadModelTypes into the dialog's percentage, which only
     * rises because both the total and the stored percent pass through max. It unregisters itself
     * and closes the dialog on full success or on any failure.
     */
    private inner class ModelLoadListener(service: VenusResourceService) : VenusLoadListener {

        // <modelType, progress>
        private val loadedProgress = HashMap<String, Float>()
        /**
         * Highest overall fraction seen so far, from 0 to 1.
         */
        private var totalProgress: Float = 0f
        /**
         * Last percent written to the dialog; never decreases.
         */
        private var progress: Int = 0

        init {
            // 已下载的模型视为加载完成
            service.getVenusModelHadLoadList(*preloadModelTypes).keys.forEach {
                loadedProgress[it] = 1F
            }
            // With the single type "vn2Face" already listed, this gives 1.0 and the dialog shows
            // 100 before any callback.
            totalProgress = computeProgress()
            updateProgress((totalProgress * 100f).toInt())
        }

        /**
         * Example: stored 60 and a new 45 keeps 60 on screen.
         */
        fun updateProgress(percent: Int) {
            progressDialog?.apply {
                if (isShowing) {
                    this@ModelLoadListener.progress = max(percent, this@ModelLoadListener.progress)
                    setProgress(this@ModelLoadListener.progress)
                }
            }
        }

        /**
         * Equal-weight average: each type adds 1/size of its fraction, a missing entry counts 0,
         * and types outside the array are ignored. Example: two types at 1.0 and 0.5 give 0.75.
         */
        fun computeProgress(): Float {
            var total = 0F
            preloadModelTypes.forEach {
                val singleProgress = loadedProgress[it] ?: 0F
                total += (1F / preloadModelTypes.size) * singleProgress
            }
            return total
        }

        override fun validModelTypeList(): Array<String> {
            return preloadModelTypes
        }

        override fun onSingleVenusLoading(modelType: String, progress: Float) {
            loadedProgress[modelType] = progress
            // A lower report can lower one type's entry, but max with totalProgress keeps the
            // overall figure from going back.
            totalProgress = max(computeProgress(), totalProgress)
            updateProgress((totalProgress * 100f).toInt())
        }

        override fun onSingleVenusSuccess(modelType: String, s: Array<String>?) {
            loadedProgress[modelType] = 1F
            totalProgress = max(computeProgress(), totalProgress)
            val venusService = Axis.getService(VenusResourceService::class.java)

            // Needs both the local average at 1 and the service confirming every preload type, so
            // the dialog stays open while any type is pending.
            if (venusService != null && totalProgress >= 1f && venusService.isHadLoadListSuccess(
                    *preloadModelTypes
                )
            ) {
                venusService.unRegister(this)
                updateProgress(100)
                dismissProgress()
                loading = false
            }
        }

        /**
         * Any one type failing ends the whole load. The toast checks the message
         * case-insensitively for running out of space. The exception is recorded in Crashlytics
         * even when the service is missing.
         */
        override fun onSingleVenusFail(modelType: String, e: Throwable?, k: VenusFailMsg?) {
            val venusService = Axis.getService(VenusResourceService::class.java)
            if (venusService != null) {
                venusService.unRegister(this)
                dismissProgress()
                loading = false

                // A null exception gives an empty message; a null message from an exception gives
                // the text "null".
                val message = if (e != null) "" + e.message else ""
                // 判断是否失败原因是空间不足
                if (message.lowercase(Locale.US).contains("no space left"))
                    ToastUtil.showResMessage(R.string.str_venus_model_load_fail_no_space)
                else
                    ToastUtil.showResMessage(R.string.str_venus_model_load_fail)

                showAlertDialog(
                    message = message,
                    positive = DialogInterface.OnClickListener { dialog, _ -> retryLoad(dialog) },
                    negative = DialogInterface.OnClickListener { dialog, _ -> onCancelClick(dialog) }
                )
            }

            e?.also { FirebaseCrashlytics.getInstance().recordException(it) }
        }

        /**
         * Reruns ensureVenusModelLoaded, which returns at once if loading finished meanwhile, or
         * shows the dialog again with a new listener.
         */
        fun retryLoad(dialog: DialogInterface) {
            ensureVenusModelLoaded()
        }

        fun onCancelClick(dialog: DialogInterface) {
            // 取消时不做处理
        }
    }

    private fun onTabRequested(tab: String?) {
        tab?.let { switchTab(it) }
    }

    override fun onTabSelected(tabLayout: MainTabItemLayout?) {
        // Assumes a non-null view. Tapping an unselected tab changes tab through the view model;
        // tapping the selected one only notifies it.
        if (!tabLayout!!.isSelected) {
            val tag = tabLayout.tabTag
            mainViewModel.setCurrentTab(tag)
        } else {
            mainViewModel.notifyTabSwitch()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible fragment gets results; hidden tab fragments do not.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back never closes the activity directly; finishing happens only through the exit
        // dialog's positive button.
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ads.ShowMyMsg(this)
        // Set before super.onCreate so the theme applies to the views created during creation.
        setTheme(R.style.VFlyAppTheme)
        super.onCreate(savedInstanceState)

        HomeLoadTimer.markMainActivityOnCreate()

        Axis.getService(LoginService::class.java)?.let {
           observeAbTest(it.isMember())
        }

        LaunchIntentHelper.handle(intent)

        predicationViewModel.observeSpendPossibility()
        mainActive = true

        registerScreenReceiver()

        PushAdManager.reloadAd(this)

        // post runs the block after the container is attached, so the home timing is marked after
        // the view exists.
        findViewById<FrameLayout>(R.id.content_fl)?.post {
            preloadMaterialHome()
        }

        OpenAdManager.getOpenAd().loadOpenAd()
    }

    /**
     * The membership flag is read once at creation and passed unchanged to every AB-test update.
     */
    private fun observeAbTest(isMember: Boolean) {
        Axis.getService(ABTestService::class.java)?.checkAbInfoUpdate()
        ABTestServiceImpl.ABTestManager.getAbTestLiveData().observe(this, Observer {
            onAbTestUpdated(isMember, it)
        })
    }

    private fun onAbTestUpdated(isMember: Boolean, abData: ABTestData?) {

    }

    /**
     * Only screen-off broadcasts reach PushService, with this activity as context; other actions
     * are ignored.
     */
    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (Intent.ACTION_SCREEN_OFF == intent?.action) {
                GourdLog.info("Intent.ACTION_SCREEN_OFF")
                Axis.getService(PushService::class.java)?.onScreenAction(
                    this@MainActivity,
                    Intent.ACTION_SCREEN_OFF
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainActive = false
        exitDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        unregisterReceiver(screenReceiver)
        unregisterVenusListener()
        // Removing the forever observer stops the view model's LiveData from keeping this
        // destroyed activity alive.
        wallpaperObserver?.also {
            mainViewModel.getSetWallpaperAgainLiveData().removeObserver(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // 有新的 intent 过来，调用 handleIntent 方法处理
        handleIntent(intent)
    }

    override fun onResume() {
        // When super.onResume throws, the error is logged, fixCalledFlag marks the super call as
        // made, and the rest still runs.
        try {
            super.onResume()
        } catch (e: java.lang.Exception) {
            fixCalledFlag()
            GourdLog.error("mainactivity", "resume e" + android.util.Log.getStackTraceString(e))
        }

        if (!sessionStarted) {
            sessionStarted = true
            // Only the first resume of this instance records the current time.
            mainViewModel.setPauseTimeMillis(System.currentTimeMillis())
        }

        AppResumeTracker.markResumed()
        firstResume = false
    }

    private fun fixCalledFlag() {
        try {
            GourdLog.info("mainactivity", "callUpActivity")
            // Sets Activity's private mCalled flag through reflection; a missing field or denied
            // access is logged and ignored.
            val field = Activity::class.java.getDeclaredField("mCalled")
            field.isAccessible = true
            field.setBoolean(this, true)
        } catch (e: Exception) {
            GourdLog.error("mainactivity", "callUpActivity e" + android.util.Log.getStackTraceString(e))
        }
    }

    private fun loadVenusModel() {
        // launchWhenResumed suspends the block whenever the activity is not resumed, so the
        // one-second delay counts only time spent resumed.
        lifecycleScope.launchWhenResumed {
            delay(1000L)
            val typeVenusService = Axis.getService(VenusResourceService::class.java)
            val modelTypeGroup = VenusModelTypes
            if (isModelFilesReady(modelTypeGroup.simpleTypes)) {
                // 全局轻量型模型已下载到本地，重新更新模型列表
                typeVenusService?.startLoad(*modelTypeGroup.allTypes)
            } else {
                typeVenusService?.startLoad(*modelTypeGroup.simpleTypes)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "cur_tab_tag_key"; the bundle goes to initFromIntent in initView.
        outState.putString("cur_tab_tag_key", mainViewModel.getSelectedTab())
    }

    /**
     * Hides the current fragment, then shows the one tagged with this tag or creates it. An
     * unknown tag or a missing home service adds nothing, leaves currentFragment null, and
     * deselects both tab views. A fragment found under the tag must be a BaseFragment, or the cast
     * throws.
     */
    private fun switchTab(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        var matFragment: Fragment? = fragment as BaseFragment?
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.apply {
            transaction.hide(this)
        }
        if (matFragment == null) {
            when (tag) {
                "tab_home" -> {
                    matFragment = Axis.getService(MaterialHomeService::class.java)?.materialHomeFragment
                }
                "tab_me" -> {
                    matFragment = UserHomepageFragment.newInstance(true)
                }
            }
            if (matFragment != null) {
                transaction.add(R.id.content_fl, matFragment, tag)
            }
        } else {
            transaction.show(matFragment)
        }
        currentFragment = matFragment
        findViewById<MainTabItemLayout>(R.id.tab_home).isSelected = tag == "tab_home"
        findViewById<MainTabItemLayout>(R.id.tab_me).isSelected = tag == "tab_me"
        // Allows a switch after onSaveInstanceState; that change may be missing from saved state.
        transaction.commitAllowingStateLoss()
    }

    override fun requestActivityFeature(): Int = 192

    private fun goToHome() {
        // Moves the user to the launcher without finishing this activity.
        startActivity(Intent().addCategory(Intent.CATEGORY_HOME).setAction(Intent.ACTION_MAIN))
    }

    private fun onSetWallpaperAgain() {
        goToHome()
    }

    private fun requestCalendarPermission() {
        // Starts the permission chain: granting leads straight to the notification request,
        // refusing leads there through the showPermissionDialog callback.
        requestPermission(
            arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            ),
            925,
            ::onCalendarPermissionGranted,
            ::onCalendarPermissionRefused
        )
    }

    private fun onCalendarPermissionGranted() {
        StatisticsReporter2.getInstance().onEvent("AddIndiaFestival")
        Axis.getService(CalendarService::class.java)?.let {
            // Uses the application context, not this activity, for adding festival entries.
            val context = RuntimeContext.getApplicationContext()
            it.addIndiaFestival(context)
        }
        requestNotificationPermission()
    }

    private fun onCalendarPermissionRefused() {
        StatisticsReporter2.getInstance().onEvent("FestivalCalendarPermissionDialog")
        showPermissionDialog("request calendar permission") {
            requestNotificationPermission()
        }
    }

    private fun requestNotificationPermission() {
        // On versions where isAndroid13Plus is false, the chain ends here.
        if (MediaStoreUtils.isAndroid13Plus()) {
            requestPermission(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                926,
                ::onNotificationGranted,
                ::onNotificationPermissionRefused
            )
        }
    }

    private fun onNotificationPermissionRefused() {
        // The tip is shown at most once, since showNotifyPermissionTip writes this preference when
        // it shows.
        if (!SharedPrefs.getBoolean(R.string.pref_key_show_notify_tip, false)) {
            showNotifyPermissionTip()
        }
    }

    private fun onNotificationGranted() {

    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showNotifyPermissionTip() {
        val title = getString(R.string.notify_permission_tip)
        val cancelText = getString(R.string.deny)
        val confirmText = getString(R.string.allow)

        ConfirmDialog.Builder()
            .title(title)
            .cancelText(cancelText)
            .confirmText(confirmText)
            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                override fun onConfirm() {
                    requestPermission(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        926,
                        {},
                        {}
                    )
                }
            })
            .canceledOnTouchOutside(false)
            .showFullScreen(true)
            .build()
            .showDialog(this)

        SharedPrefs.putBoolean(R.string.pref_key_show_notify_tip, true)
    }

    private fun preloadMaterialHome() {
        HomeLoadTimer.reportLoadTime()
        HomeLoadTimer.markMainActivityShowView()
    }

    private fun showExitDialog() {
        // Negative dismisses the dialog, positive finishes this activity; other buttons do
        // nothing.
        exitDialog = AppExitDialog(this)

        exitDialog?.setBtnClickListener { dialog, which ->
            run {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        exitDialog?.dismiss()
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        finish()
                    }
                }
            }
        }

        exitDialog?.show()
    }

    private fun registerScreenReceiver() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        // Screen-off broadcasts reach only receivers registered at runtime; onDestroy unregisters
        // this one.
        registerReceiver(screenReceiver, filter)
    }

/**
 * Called from initData and onNewIntent; a null intent is ignored. A non-empty "action" may first
 * change the tab, then goes to UriRouter; without one, system share parameters, if found, open
 * MaterialEditActivity.
 */
private fun handleIntent(intent: Intent?) {
    if (intent == null) {
        return
    }

    val action = intent.getStringExtra("action")
    GourdLog.info("SystemSendToHelper.parseSendToParams(this, intent)mainActivity actionUrl = $action")

    // 处理跳转路径
    handleActionUrl(action)
    // 如果跳转路径不为空，使用 UriRouter 解析路径
    if (!TextUtils.isEmpty(action)) {
        action?.let { UriRouter.tryNavigate(this, it) }
    } else {
        // 如果跳转路径为空，尝试从系统分享中获取参数
        SystemSendToHelper.parseSendToParams(intent)?.also {
            MaterialEditActivity.launchWithSendTo(this, it)
        }
    }
}

    /**
     * Acts only for push-tagged URLs or while auto testing, and only when the URI has both scheme
     * and host. The "action" parameter gets a leading slash, so "material/edit" becomes
     * "/material/edit" and selects tab_home; "/moment/preview" selects tab_me, "/main/main" uses
     * ext_target_tab if present, and others leave the tab alone.
     */
    private fun handleActionUrl(actionUrl: String?) {
        if (actionUrl == null) {
            return
        }

        // 检查是否开启自动测试和来自推送
        val isAutoTesting = Axis.getService(SettingService::class.java)?.isAutoTesting() ?: false
        fromPush = Axis.getService(PushService::class.java)?.actionHasPushTag(actionUrl) ?: false

        if (fromPush || isAutoTesting) {
            val uri = Uri.parse(actionUrl)
            // schema 和 host 均不为空时才解析
            if (!TextUtils.isEmpty(uri.scheme) && !TextUtils.isEmpty(uri.host)) {
                var actualAction = uri.getQueryParameter("action")
                if (actualAction != null && !actualAction.startsWith("/")) {
                    actualAction = "/$actualAction"
                }

                GourdLog.info("mainActivity action = $actualAction")
                // 根据不同的 action 进行不同的处理
                when (actualAction) {
                    "/main/main" -> {
                        uri.getQueryParameter("ext_target_tab")?.let {
                            mainViewModel.setCurrentTab(it)
                        }
                    }
                    "/material/edit" -> {
                        mainViewModel.setCurrentTab("tab_home")
                    }
                    "/moment/preview" -> {
                        mainViewModel.setCurrentTab("tab_me")
                    }
                }
            }
        }
    }
}
