/*
 * Hosts template-based editing for one material item, chosen from an intent item, an id or send-to
 * params, and switches between two local edit fragments plus a recommended-items fragment. init
 * must run before initData because initData reads the fields that init copies from the intent. A
 * view model loads the material by id, reports loading state and calls back into bindMaterial. The
 * rest of the class runs ads for non-members: a bottom banner, a splash interstitial with a series
 * fallback, an edit interstitial, and a rewarded ad that removes the watermark. Payment results
 * come back through onActivityResult and refresh the current fragment.
 */
package com.ai.fly.biz.material.edit

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.fragment.app.Fragment

import com.ai.fly.R
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.biz.material.edit.localvideoedit.ad.WatermarkAdHandle
import com.ai.fly.biz.widget.WatermarkDelDialog
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.login.LoginService
import com.ai.fly.pay.PayService
import com.ai.fly.settings.SettingService
import com.ai.fly.utils.DensityUtil
import com.ai.fly.utils.InterstitialAdHelper
import com.ai.fly.view.BottomListDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bi.basesdk.pojo.MaterialItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.SharedPrefs
import tv.athena.util.toast.ToastUtil
import app.log.Logger
import com.dralavo.venus.VenusNativeResources
import com.dralavo.widget.MultiStatusView

import app.ads2.BannerAdLoader
import app.ads.AdIdConfig
import app.ads.OpenAdManager
import app.ads.PushAdManager
import app.ads.SeriesAdManager
import ad.service.AdServiceHolder
import app.share.ShareListener
import com.dralavo.commonutil.util.AppLogger
import app.enums.UserRank
import tv.athena.util.NetworkUtils
import com.ai.fly.biz.material.edit.localvideoedit.ResourceCacheManager
import app.stats.StatisticsReporter2

import kotlinx.android.synthetic.main.activity_material_edit.*

import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil as AthenaToastUtil

/**
 * 使用模板编辑
 *
 * Edit with material template
 *
 */
@Route(path = "/material/edit")
class MaterialEditActivity : BizBaseActivity() {

    /**
     * Set by bindMaterial. onActivityResult and PreloadInterAdListener check its concrete type to
     * pick which refresh method to call.
     */
    private var currentFragment: Fragment? = null
    /**
     * The cast of the synthetic view is deferred until first use, after the layout has been
     * inflated.
     */
    private val msvLoadingLazy = lazy {
        multi_status_view as MultiStatusView
    }
    /**
     * Shared with PreloadInterAdListener and WatermarkRewardListener, which push the ready and
     * watermark-free flags into it.
     */
    val viewModel: MaterialEditViewModel by viewModels()

    private var recommendedFragment: MaterialRecommendedFragment? = null

    /**
     * ARouter.inject in init fills this from the "bi_id" route argument. A "key_material_id" extra
     * overrides it, and bindMaterial later replaces it with the bound item's biId.
     */
    @Autowired(name = "bi_id")
    @JvmField
    var biId: String? = null

    /**
     * Readable from outside but written only here, either from the intent or by bindMaterial. It
     * is also handed to the watermark rewarded ad.
     */
    var materialItem: MaterialItem? = null
        private set
    /**
     * Set only when the activity is launched through launchWithSendTo. Its materialId is the last
     * fallback for biId, and it is passed to both edit fragments.
     */
    private var sendToParams: SystemSendToHelper.SendToParams? = null

    private var actionProDialog: ActionProDialog? = null

    private var bannerAdLoader: BannerAdLoader? = null
    private var waterDelDialog: WatermarkDelDialog? = null
    /**
     * A single handle is reused for every rewarded watermark attempt and is released in onDestroy.
     */
    private val watermarkAdHandle = WatermarkAdHandle()
    /**
     * Passed only to MaterialLocalVideoEditFragment2.
     */
    private var materialCate: String? = ""


    override fun getLayoutId(): Int = R.layout.activity_material_edit

    override fun init(): Boolean {
        // Injection must come before the intent read below; done afterwards, it would overwrite
        // the extra's override with the route value.
        ARouter.getInstance().inject(this)

        intent.apply {
            val redirectBiId = getStringExtra("key_material_id")
            // For example, route bi_id "A" with extra "B" gives biId "B", while an empty or
            // missing extra keeps "A".
            biId = if (TextUtils.isEmpty(redirectBiId)) biId else redirectBiId
            materialItem = getSerializableExtra("key_material_item") as MaterialItem?
            materialCate = getStringExtra("material_cate")
            // A missing extra reads as false, so launchWithId, launchWithSendTo and launchWithCate
            // never start the splash ad.
            if (getBooleanExtra("key_show_ad", false)) {
                loadSplashAdIfNeeded()
            }
            sendToParams =
                getSerializableExtra("key_send_to_params") as SystemSendToHelper.SendToParams?
        }
        PushAdManager.reloadAd(this)

        return super.init()
    }

    /**
     * Always hides the pro action view. It runs during view setup and again on every material
     * bind.
     */
    fun updateActionProView() {
        toolbarView.showActionProView(false)
    }

    /**
     * The item from the intent wins, then biId, then sendToParams.materialId. With none of them it
     * shows a toast and returns, so no fragment is ever added.
     */
    override fun initData(argument: Bundle?) {
        if (materialItem == null && biId == null) {
            biId = sendToParams?.materialId
        }
        if (materialItem == null && biId == null) {
            ToastUtil.showMessage(getString(R.string.app_param_require_bi_id_or_material_item))
            return
        }
        // When only biId is known, materialItem is null and Kotlin's toString stores the text
        // "null".
        SharedPrefs.put(
            "key_material_id",
            materialItem?.id.toString()
        )
        // The material is fetched whenever an id is known, even if an item was also passed. The
        // result arrives through materialList and calls bindMaterial a second time.
        biId?.let {
            viewModel.loadMaterial(it)
        }
        // A null item returns at once, so only the asynchronous load will bind.
        bindMaterial(materialItem)
        // 3434 is simply the request code handed on. The first lambda runs on grant and the second
        // on denial.
        requestStoragePermission(3434, {
            // Report only the first grant after an earlier denial
            if (!StoragePermissionRecord.isGranted()) {
                StoragePermissionRecord.setGranted(true)
                StatisticsReporter2.getInstance().onEventWithParams("MaterialRequestStoragePermission", "否转是", null)
            }
        }, {
            // Recording the denial lets a later grant be reported once as a change.
            StoragePermissionRecord.setGranted(false)
            StatisticsReporter2.getInstance().onEventWithParams("MaterialRequestStoragePermission", "否", null)
            showPermissionDialog(getString(
                R.string.no_permission_to_access_external_storage
            ))
        })
        // Runs on every open, so the local copy follows the cloud value.
        syncPlayInterAdTimes()
    }

    override fun initListener() {
        // Every loaded item rebinds the screen; null emissions are skipped.
        viewModel.materialList.observe(this, { materialItem ->
            materialItem?.let { bindMaterial(it) }
        })

        viewModel.resultEvent.observe(this, { resultState ->
            onLoadStateChanged(resultState)
        })

        // A tap retries only in status 2, the error state set by onLoadStateChanged. Taps in any
        // other state do nothing.
        msvLoadingLazy.value.setOnClickListener { view ->
            val materialMasterInfo = msvLoadingLazy.value

            if (materialMasterInfo.getStatus() == 2) {
                biId?.let {
                    viewModel.loadMaterial(it)
                }
            }
        }

        // 给标题设置点击事件
        toolbarView?.apply {
            // Same path as onBackPressed: show the push ad, then finish.
            findViewById<View>(R.id.backBtn)?.setOnClickListener {
                PushAdManager.showPushAd(this@MaterialEditActivity)
                finish()
            }
        }
        toolbarView?.apply {
            findViewById<View>(R.id.rightMenuIv)?.setOnClickListener {
                showFeedbackDialog()
            }
        }
    }

    override fun initView(argument: Bundle?) {
        initToolbar(toolbarView)

        toolbarView.setNavigationIcon(null)

        // 初始化状态
        updateActionProView()
        // Both ads load once when the view is created. The interstitial is loaded again after
        // request 100 returns.
        loadBottomBannerAd()
        preLoadEditInterAd()
    }

    /**
     * Request 100 reloads the edit interstitial and then falls through to the checks below.
     * Request 925 is handled on its own and returns. With RESULT_OK, requests 7, 926 (the code
     * goToSubscribePay uses) and 1077 refresh the current fragment and remove the banner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            preLoadEditInterAd()
        }
        if (requestCode == 925) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showMessage("pay success")
                // Passes the lifetime VIP rank code to the view model.
                viewModel.ignoreCode(UserRank.VIP_LIFE.getCode())
            }
            return
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 7 || requestCode == 926 || requestCode == 1077) {
                    // Fragment2 refreshes both pro and watermark state, while the first fragment
                    // refreshes only the watermark.
                    currentFragment?.let {
                        if (it is MaterialLocalVideoEditFragment) {
                            it.updateWatermarkVisibility()
                        } else if (it is MaterialLocalVideoEditFragment2) {
                            it.updateProAndWatermark()
                        }
                    }

                    // This removes only the banner view. bannerAdLoader itself stays alive until
                    // onDestroy.
                    adContainerFl.removeAllViews()
                    adContainerFl.setVisibility(View.GONE)
                }
            }
        }

    }

    override fun onBackPressed() {
        PushAdManager.showPushAd(this)
        finish()
    }

    /**
     * Dismisses the dialogs, destroys the banner loader and releases the watermark handle. It also
     * clears the shared ResourceCacheManager instance and calls VenusNativeResources.releaseAll,
     * so these global stores are emptied.
     */
    override fun onDestroy() {
        super.onDestroy()
        actionProDialog?.dismiss()
        bannerAdLoader?.destroy()
        ResourceCacheManager.instance.clear()
        VenusNativeResources.releaseAll()
        waterDelDialog?.dismiss()
        watermarkAdHandle.release()
    }

    /**
     * Maps the state's status onto the multi-status view. Status 1 shows loading, 0 hides the
     * view, and 2 shows error text plus a toast and enables tap-to-retry. Status 4, null and any
     * other value leave the view unchanged.
     */
    private fun onLoadStateChanged(state: ResultState?) {
        when (state?.status) {
            1 -> { // 进行中
                msvLoadingLazy.value.setVisibility(View.VISIBLE)
                msvLoadingLazy.value.setStatus(1)
            }
            0 -> { // 完成
                msvLoadingLazy.value.setVisibility(View.GONE)
            }
            2 -> { // 错误
                msvLoadingLazy.value.setStatus(2)
                msvLoadingLazy.value.setErrorText(getString(R.string.app_load_material_info_failed))
                ToastUtil.showResMessage(R.string.app_load_material_info_failed)
            }
            4 -> {
            }
            null -> {
            }
        }
    }

    fun bindMaterial(item: MaterialItem?) {
        // A null item changes nothing.
        val materialInfo = item ?: return
        materialItem = item

        updateActionProView()

        // From here on, retries, feedback and the recommended fragment all use the bound item's
        // own id.
        biId = materialInfo.biId
        msvLoadingLazy.value.setVisibility(View.GONE)
        val params = HashMap<String, String>()
        params["material_id"] = biId.toString()
        params["material_source_from"] = materialInfo.sourceFrom.toString()
        // 用户进入编辑组件
        StatisticsReporter2.getInstance().onEventWithParams(
            "MaterialShow",
            "",
            params
        )
        toolbarView?.apply {
            setTitle(materialInfo.biName ?: "")
            setSubtitle(null)
        }

        // 打点
        FirebaseCrashlytics.getInstance().setCustomKey("素材ID", materialInfo.biId)
        FirebaseCrashlytics.getInstance().setCustomKey("素材名称",  materialInfo.biName)
        FirebaseCrashlytics.getInstance().setCustomKey("素材URL",  materialInfo.resourceURL())
        FirebaseCrashlytics.getInstance().setCustomKey("素材引擎",  materialInfo.sdkEngine)

        Logger.info("MaterialEditActivity", "MaterialShow bi_id=${materialInfo.biId}, bi_name=${materialInfo.biName}")

        // Four category types are supported. sdkEngine 1 or the forced preference picks Fragment2,
        // and any other engine picks the first fragment. Any other type only shows a toast and
        // leaves currentFragment unchanged.
        when (materialInfo.biCateType) {
            "local_sdk_video",
            "local_sdk_pic",
            "local_sdk_gif",
            "user_sky_media" -> {
                val forceUseSkyMedia =
                    SharedPrefs.getBoolean(R.string.pre_force_use_sky_media, false)
                if (materialInfo.sdkEngine == 1 || forceUseSkyMedia) {
                    // A fragment already registered under its class-name tag, for example one
                    // restored after recreation, is reused rather than duplicated. A reused
                    // fragment keeps the arguments it was first created with.
                    currentFragment =
                        supportFragmentManager.findFragmentByTag(MaterialLocalVideoEditFragment2::class.java.name)
                            ?: MaterialLocalVideoEditFragment2.newInstance(
                                materialInfo,
                                0,
                                sendToParams,
                                materialCate
                            )
                    // The toast is the only visible sign that the preference override is active.
                    if (forceUseSkyMedia) {
                        AthenaToastUtil.showMessage("forceUseSkyMedia")
                    }
                } else {
                    currentFragment =
                        supportFragmentManager.findFragmentByTag(MaterialLocalVideoEditFragment::class.java.name)
                            ?: MaterialLocalVideoEditFragment.newInstance(
                                materialInfo,
                                0,
                                sendToParams
                            )
                }
            }
            else -> {
                ToastUtil.showMessage(
                    getString(
                        R.string.material_unsupported_type,
                        materialInfo.biCateType
                    )
                )
            }
        }
        // commitAllowingStateLoss lets the replace run even after state is saved, for example when
        // the asynchronous load finishes in the background. Such a transaction may then be lost on
        // restore.
        currentFragment?.let {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    it,
                    it.javaClass.name
                )
                .commitAllowingStateLoss()
            addRecommendedFragment()

        }


    }

    /**
     * Adds the recommended fragment at most once: it checks the cached field, then the tag lookup,
     * and only then creates a new instance keyed by biId. With a null biId nothing is added, and a
     * later bind tries again.
     */
    private fun addRecommendedFragment() {
        if (recommendedFragment == null) {
            recommendedFragment = supportFragmentManager.findFragmentByTag(
                MaterialRecommendedFragment::class.java.name) as MaterialRecommendedFragment?
            if (recommendedFragment == null) {
                recommendedFragment = biId?.let { MaterialRecommendedFragment.newInstance(it) }
                recommendedFragment?.let {
                    supportFragmentManager.beginTransaction().replace(R.id.recommended_container,
                        it,
                        MaterialRecommendedFragment::class.java.name).commitAllowingStateLoss()
                }
            }
        }
    }

    fun isNotMember(): Boolean {
        // Returns false when the login service is absent, so that case counts as a member here.
        return Axis.getService(LoginService::class.java).let { it != null && !it.isMember() }
    }

    /**
     * Always returns true.
     */
    fun isActionAllowed(allowed: Boolean): Boolean {
        return true
    }

    /**
     * 显示反馈弹窗
     * show feedback dialog
     */
    fun showFeedbackDialog() {
        // The list has two fixed options; positions 0 and 1 become feedback types 2 and 3 in
        // onFeedbackChoice.
        val popup = BottomListDialog(this, arrayListOf(
            getString(R.string.fb_title_bar_text),
            getString(R.string.fb_title_bar_text2),
        ))
        popup.show { position, text ->
            onFeedbackChoice(position, text)
        }
    }

    /**
     * 反馈弹窗选项点击
     * on feedback dialog option click
     */
    private fun onFeedbackChoice(it: Int, position: String) {
        // "it" holds the clicked position. The parameter named "position" holds the option text
        // and is not read.
        when (it) {
            0 -> {
                val settingService = Axis.getService(SettingService::class.java)
                settingService?.gotoFeedback(this, 2, biId)
            }

            1 -> {
                val settingService = Axis.getService(SettingService::class.java)
                settingService?.gotoFeedback(this, 3, biId)
            }
        }
    }

    /**
     * 开屏插屏
     * show splash inter ad
     */
    private fun loadSplashInterAd(adIdNew: String?) {
        // A null id ends the chain. onFailure below retries with splashAdId2 only when a
        // different id failed.
        val adId = adIdNew ?: return
        // If any part of the ad service chain is null, no listener is registered and nothing
        // further happens.
        AdServiceHolder.getInstance()?.getAdService()?.interstitialAdService()?.setListener(adId, object :
            ShareListener {
            override fun onSuccess(tag: String?) {
                // Only a success of splashAdId2, with isEnableNotFirst off, preloads splashAdId2_1
                // as the follow-up series ad.
                val splashAdId2 = AdIdConfig.getAdmobIds()?.splashAdId2
                if (tag == splashAdId2) {
                    if (OpenAdManager.getOpenAdConfig().isEnableNotFirst) {
                        return
                    }
                    val nextTag = AdIdConfig.getAdmobIds()?.splashAdId2_1 ?: return
                    SeriesAdManager.preloadSeriesAd(nextTag)
                }
            }

            override fun onStart(tag: String?) {
                Logger.i("MaterialEditActivity", "loadSplashInterAd onAdOpened")
                val openAdManager = OpenAdManager
                val openAdConfig = openAdManager.getOpenAdConfig()
                // The open ad is scheduled only while the activity is alive and the config enables
                // it, after delayDuration.
                if (!isFinishing && openAdConfig.isEnableNotFirst) {
                    openAdManager.postShowOpenAd(openAdConfig.delayDuration)
                }
            }

            override fun onProgress(tag: String?, errorCode: String) {

            }

            // Example: a call with id X that differs from splashAdId2 fails and retries with
            // splashAdId2. That id then matches, so its own failure stops the chain. The retry
            // runs before the isEnableNotFirst check. With that flag off, a failure tagged
            // splashAdId2 shows splashAdId2_1 instead.
            override fun onFailure(tag: String?) {
                val retryAdId = AdIdConfig.getAdmobIds()?.splashAdId2
                if (retryAdId != adId) {
                    loadSplashInterAd(retryAdId)
                }
                if (OpenAdManager.getOpenAdConfig().isEnableNotFirst) {
                    return
                }
                val splashAdId = AdIdConfig.getAdmobIds()?.splashAdId2
                val splashAdId2_1 = AdIdConfig.getAdmobIds()?.splashAdId2_1
                if (splashAdId2_1 != null && splashAdId == tag) {
                    SeriesAdManager.showSeriesAd(this@MaterialEditActivity, splashAdId2_1)
                }
            }

            override fun onResult(tag: String?, errorCode: String, message: String?) {
            }
        })
    }

    /**
     * showWatermarkDelDialog
     */
    fun showWatermarkDelDialogIfNotMember(position: Int) {
        // Only a confirmed member gets the toast. A missing login service goes on to show the
        // dialog.
        if (Axis.getService(LoginService::class.java) != null && Axis.getService(LoginService::class.java)!!.isMember()) {
            ToastUtil.showMessage("already paid")
            return
        }

        showWatermarkDelDialog(position)
    }

    /**
     * 显示排除打水印弹窗
     * showWatermarkDelDialog
     */
    fun showWatermarkDelDialog(position: Int) {
        // The dialog is created once, and its listener is set on each call so that it uses the
        // current "position".
        if (waterDelDialog == null) {
            waterDelDialog = WatermarkDelDialog(this)
        }
        waterDelDialog?.setBtnClickListener { dialog, which ->
            onWatermarkDialogClick(
                position,
                dialog,
                which
            )
        }
        waterDelDialog?.show()
    }


    /**
     * 插屏广告预加载
     * preLoadInterAd
     */
    fun preLoadEditInterAd() {
        // Nothing loads when no id is configured.
        val adId = AdIdConfig.getAdmobIds()?.materialEditInterAdId
        if (!TextUtils.isEmpty(adId)) {
            InterstitialAdHelper.loadInterstitialAd(adId,
                object : ShareListener {
                    override fun onStart(tag: String?) {
                        Logger.i("MaterialEditActivity", "preLoadEditInterAd onAdOpened")
                        val openAdManager = OpenAdManager
                        val openAdConfig = openAdManager.getOpenAdConfig()
                        // isEnableMake gates both branches. When it is on, the open ad is
                        // scheduled once this ad starts and the series fallback is skipped. When
                        // it is off, success preloads materialEditInterAdId_1 and failure shows it
                        // straight away.
                        if (!isFinishing && openAdConfig.isEnableMake) {
                            openAdManager.postShowOpenAd(openAdConfig.delayDuration)
                        }
                    }

                    override fun onSuccess(tag: String?) {
                        if (OpenAdManager.getOpenAdConfig().isEnableMake) {
                            return
                        }
                        val adId2_1 =
                            AdIdConfig.getAdmobIds()?.materialEditInterAdId_1 ?: return
                        SeriesAdManager.preloadSeriesAd(adId2_1,
                            PreloadInterAdListener(this@MaterialEditActivity))
                    }

                    override fun onFailure(tag: String?) {
                        if (OpenAdManager.getOpenAdConfig().isEnableMake) {
                            return
                        }
                        val adId2_1 =
                            AdIdConfig.getAdmobIds()?.materialEditInterAdId_1 ?: return
                        SeriesAdManager.showSeriesAd(this@MaterialEditActivity, adId2_1)
                        Logger.debug("TestAdShow", "activity onAdClosed")
                    }

                    override fun onProgress(tag: String?, errorCode: String) {}
                    override fun onResult(tag: String?, errorCode: String, message: String?) {}
                }
            )
        }
    }

    /**
     * 加载底部Banner广告
     * loadBottomBannerAd
     */
    fun loadBottomBannerAd() {
        // No banner is shown to members, when admob loading is disabled, or when no banner id is
        // configured.
        val loginService = Axis.getService(LoginService::class.java)
        if (loginService != null && loginService.isMember()) return
        val indiaService = Axis.getService(IndiaCheckService::class.java)
        if (indiaService != null && indiaService.admobAdLoadDisable()) return

        val adId = AdIdConfig.getAdmobIds()?.materialEditBottomBannerAdId ?: return
        // 广告相关销毁
        adContainerFl.removeAllViews()

        // The loader is kept in a field so onDestroy can destroy it.
        bannerAdLoader = AdServiceHolder.getInstance().getAdService()?.createBannerAdLoader()

        val adView = bannerAdLoader?.createAdView(this, adId = adId)
        adView?.let {
            // The banner is full width and 55dp tall; at density 3.0 that is 165 px.
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this, 55f))
            adContainerFl?.let { container ->
                container.addView(adView)
                // The ad is loaded only after its view is attached to the container.
                bannerAdLoader?.loadAd()
            }
        }
    }

    /**
     * 加载启动广告
     * load splash ad
     */
    fun loadSplashAdIfNeeded() {
        // Unlike loadBottomBannerAd, a missing service here skips the ad. Any one of four
        // conditions returns: no login service, a member, no India check service, or admob
        // disabled.
        if (Axis.getService(LoginService::class.java) == null ||
            Axis.getService(LoginService::class.java)?.isMember() == true ||
            Axis.getService(IndiaCheckService::class.java) == null ||
            Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() == true) {
            return
        }
        val admobIds = AdIdConfig.getAdmobIds()

        if (admobIds == null) {
            return
        }
        val splashAdId2 = admobIds.splashAdId2 ?: return
        val shareAdManager = AdServiceHolder.getInstance()
        val isReady =
            shareAdManager.getAdService()?.interstitialAdService()
                ?.isAvailable(splashAdId2) ?: false
        // A cached ad is shown at once. Otherwise loadSplashInterAd is called with the same
        // splashAdId2, so its onFailure makes no retry.
        if (isReady) {
            shareAdManager.getAdService()?.interstitialAdService()
                ?.share(this, splashAdId2)
        } else {
            // not ready yet, load it
            loadSplashInterAd(AdIdConfig.getAdmobIds()?.splashAdId2)
        }
    }

    /**
     * 同步广告间隔
     * sync play inter ad times
     */
    fun syncPlayInterAdTimes() {
        val key = "PlayInterAdTimes"
        // Both sides default to -1. Local 3 and cloud 5 stores 5. An absent cloud value writes -1
        // over the local one.
        val value = SharedPrefs.getInt(key, -1)
        val keyCloud = AppConfig.getInt(key, -1)
        if (value != keyCloud) {
            SharedPrefs.putInt(key, keyCloud)
        }
    }

    /**
     * 水印去除弹窗点击回调
     * on watermark dialog click
     */
    private fun onWatermarkDialogClick(pType: Int, dialog: DialogInterface, which: Int) {
        // The positive button goes to subscription payment with pType. The negative button needs a
        // free time left; without one it shows a toast and the dialog stays open.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.dismiss()
                goToSubscribePay(pType)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                if (!WatermarkAdHandle.hasFreeTimes()) {
                    ToastUtil.showMessage("Please try again tomorrow")
                    return
                }
                dialog.dismiss()
                // Without a rewarded ad id the dialog simply closes.
                if (!TextUtils.isEmpty(AdIdConfig.getAdmobIds()?.waterDelRewardedAdId)) {
                    // The activity, item and callback are set before loadAndShowAd, so the reward
                    // reaches this activity's view model.
                    watermarkAdHandle.attachActivity(this)
                    watermarkAdHandle.bindMaterialItem(materialItem)
                    watermarkAdHandle.setRewardCallback(WatermarkRewardListener(
                        this))
                    watermarkAdHandle.loadAndShowAd()
                }
            }
        }
    }

    /**
     * 跳转到订阅Pro的支付页面
     * go to subscribe pro page to pro
     */
    fun goToSubscribePay(pType: Int) {
        // Without a network it only logs an error, and the user sees no message. Otherwise the
        // result comes back to onActivityResult with request code 926.
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.getContext())) {
            AppLogger.error(getString(R.string.str_error_null_network))
            return
        }
        Axis.getService(PayService::class.java)?.startInAppSubsActivityForResult(this,
            926,
            pType)
    }

    /**
     * 插屏广告加载回调
     * preload inter ad listener
     */
    private class PreloadInterAdListener(private val activity: MaterialEditActivity) :
        ShareListener {
        /**
         * onFailure and onResult do nothing. onStart and onProgress set the view model's ready
         * flag to true, and onSuccess sets it to false.
         */
        override fun onFailure(tag: String?) {

        }


        override fun onResult(tag: String?, errorCode: String, message: String?) {

        }

        override fun onStart(tag: String?) {
            activity.viewModel.updateReady(true)

        }

        /**
         * When Fragment2 is current, added and not detached, its onResume is called directly.
         */
        override fun onProgress(tag: String?, errorCode: String) {
            activity.viewModel.updateReady(true)
            val fragment = activity.currentFragment

            if (fragment is MaterialLocalVideoEditFragment2 && fragment != null && !fragment.isDetached && fragment != null && fragment.isAdded) {
                fragment?.let { fragment.onResume() }
            }
        }

        override fun onSuccess(tag: String?) {
            activity.viewModel.updateReady(false)
        }
    }

    companion object {
        /**
         * 打开选择模板编辑页
         * @param materialId 模板id
         */
        @JvmStatic
        fun launchWithId(context: Context, materialId: String) {
            // None of the launchers set extra intent flags. init reads the extras they put in.
            Intent(context, MaterialEditActivity::class.java).let {
                // init treats this extra as an override of the route's bi_id.
                it.putExtra("key_material_id", materialId)
                context.startActivity(it)
            }
        }

        /**
         * 启动带有发送参数的MaterialEdit Activity
         *
         * @param context        Context
         * @param sendToParams   SendToParams对象
         */
        @JvmStatic
        fun launchWithSendTo(context: Context, sendToParams: SystemSendToHelper.SendToParams) {
            context.startActivity(Intent(context, MaterialEditActivity::class.java).apply {
                putExtra("key_send_to_params", sendToParams)
            })
        }

        @JvmStatic
        fun launchWithItem(context: Context, materialItem: MaterialItem, showAd: Boolean?) {
            Intent(context, MaterialEditActivity::class.java).let {
                it.putExtra("key_material_item", materialItem)
                it.putExtra("key_show_ad", showAd)
                context.startActivity(it)
            }
        }

        @JvmStatic
        fun launchWithCate(context: Context, materialItem: MaterialItem, materialCate: String) {
            // No key_show_ad extra is set, so no splash ad is shown.
            val intent = Intent(context, MaterialEditActivity::class.java)
            intent.putExtra("key_material_item", materialItem)
            intent.putExtra("material_cate", materialCate)
            context.startActivity(intent)
        }
    }

}
