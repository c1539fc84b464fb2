/*
 * Hosts a native ad inside a FrameLayout built from a DialogRender layout, and keeps it hidden
 * until an ad is shown. loadAd creates the renderer and attaches its ATNativeAdView, shows any
 * pending or cached ad from AdsCacheManager, then starts a fresh ATNative request with media size
 * extras. onNativeAdLoaded caches the result by ad source id. It then either shows the ad right
 * away, when the view is attached to a window, or keeps it pending for the next loadAd. showAd
 * detaches the ad view from any other parent, destroys the previous NativeAd, and wires
 * impression, click and close listeners. It then renders self-rendered or express content into the
 * ad view.
 */
package com.dralavo.toponads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventExListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.dralavo.overseaads.R
import com.dralavo.toponads.util.AdTipViewFactory
import com.dralavo.toponads.util.AdsCacheManager
import com.dralavo.toponads.util.toAnalyticsMap
import app.ads2.BannerAdLoader
import tracking.AdTracker
import app.ads3.LogForwarder
import nativeads.DialogRender

/**
 * 自定义组件用于加载信息流广告
 * loadAd -> onNativeAdLoaded -> render
 *
 * @param mediaViewWidthPx 显示播放的视频广告宽度, 单位px
 * @param mediaViewHeightPx 显示播放的视频广告高度, 单位px
 * @param adId 广告平台获取的广告id
 */
class TopOnDialogNativeUnifiedView(context: Context,
                                   attrs: AttributeSet?,
                                   defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), BannerAdLoader, ATNativeNetworkListener {

    private val TAG: String = "TopOnDialogNativeUnifiedView"

    private val ctx: Context = context

    /**
     * A value of 0 or below means no size was given; loadAd then sends WRAP_CONTENT for that side.
     */
    private var mediaViewWidthPx: Int = -1
    private var mediaViewHeightPx: Int = -1
    private var adId: String = ""
    /**
     * Called with true on every successful load and false on every failure, before any caching,
     * showing or hiding.
     */
    private var nativeLoadAdResult: ((Boolean) -> Unit)? = null

    private var dialogRender: DialogRender? = null

    // 广告平台api
    private var atNative: ATNative? = null

    // 当前的广告数据对象
    private var currentNativeAd: NativeAd? = null
    private var adView: ATNativeAdView? = null
    /**
     * Inflates the renderer's root view once and keeps its native_ad_view child; returns null
     * while dialogRender is unset, which holds until loadAd creates it. Also creates the tip view
     * lazily as a side effect.
     */
    private fun getUnifiedNativeAdView(): ATNativeAdView? {
        if (adView == null) {
            adView = dialogRender?.inflateRootView()?.findViewById(R.id.native_ad_view)
        }

        if (tipView == null) {
            tipView = AdTipViewFactory.createTipView(context)
        }
        return adView
    }

    private var tipView: View? = null

    constructor(context: Context,
                attrs: AttributeSet?,
                mediaViewWidthPx: Int,
                mediaViewHeightPx: Int,
                adId: String,
                nativeLoadAdResult: ((Boolean) -> Unit)? = null) : this(context, attrs, 0) {
        this.nativeLoadAdResult = nativeLoadAdResult
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        this.adId = adId
        // The container takes full width, wraps its content, and stays GONE until showAd runs.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    constructor(context: Context,
                mediaViewWidthPx: Int = -1,
                mediaViewHeightPx: Int = -1,
                adId: String,
                nativeLoadAdResult: ((Boolean) -> Unit)? = null) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId, nativeLoadAdResult)

    fun attachAdView() {
        // Clears any earlier ad view and tip view, so the current ad view becomes the only child.
        removeAllViews()
        adView = getUnifiedNativeAdView()
        updateAdLayoutParams()

        addView(adView)
    }

    fun updateAdLayoutParams() {
        val adLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adView?.layoutParams = adLayoutParams
    }

    // 将广告数据、信流视图绑定到 dailog 中显示
    fun showAd(nativeAd: NativeAd?, adView: ATNativeAdView?) {
        LogForwarder.log(TAG, "showAd start nativeAd $nativeAd \n adView $adView")
        visibility = View.VISIBLE
        tipView?.visibility = View.VISIBLE
        if (nativeAd != null) {
            try {
                // An Android view can have only one parent, so an ad view still held by another
                // container is detached first; this container itself is skipped.
                adView?.parent?.takeIf {
                    it != null && it != this && it is ViewGroup
                }?.let {
                    LogForwarder.log(TAG, "adView.parent this false ${TopOnDialogNativeUnifiedView::class.java.name}")
                    (it as ViewGroup).removeView(adView)
                }
            } catch (e: Exception) {
                LogForwarder.log(TAG, "showAd error $e")
            }

            // The previously shown ad is destroyed before it is replaced, so only one NativeAd is
            // held at a time.
            currentNativeAd?.destory()
            currentNativeAd = nativeAd
            nativeAd.setNativeEventListener(object : ATNativeEventExListener {
                override fun onAdImpressed(view: ATNativeAdView, entity: ATAdInfo) {
                    LogForwarder.log(TAG, "onAdImpressed adId:$adId, entity $entity")
                    // The parent check stops each impression from adding the tip view again; added
                    // after the ad view, it draws above it.
                    if (tipView != null && tipView?.parent == null) {
                        this@TopOnDialogNativeUnifiedView.addView(tipView)
                    }
                    AdTracker.trackShow(adId, entity.toAnalyticsMap())

                    // Once impressed, the ad leaves the cache so showCachedAd does not display it
                    // again.
                    AdsCacheManager.removeCachedAd(currentNativeAd)
                }

                override fun onAdClicked(view: ATNativeAdView, entity: ATAdInfo) {
                    LogForwarder.log(TAG, "onAdClicked adId:$adId")
                    AdTracker.trackClick(adId)
                }

                override fun onAdVideoStart(view: ATNativeAdView) {
                    LogForwarder.log(TAG, "onAdVideoStart")
                }

                override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
                    LogForwarder.log(TAG, "onAdVideoProgress progress:$progress")
                }

                override fun onAdVideoEnd(view: ATNativeAdView) {
                    LogForwarder.log(TAG, "onAdVideoEnd")
                }

                override fun onDeeplinkCallback(view: ATNativeAdView, adInfo: ATAdInfo, isSuccess: Boolean) {}
            })

            currentNativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                override fun onAdCloseButtonClick(view: ATNativeAdView, entity: ATAdInfo) {
                    LogForwarder.log(TAG, "onAdClosed adId:$adId")
                    // Only the ad view is removed and emptied, and the container keeps its
                    // visibility; because adView then has no parent, the next loadAd attaches it
                    // again.
                    if (view.parent != null) {
                        (view.parent as ViewGroup).removeView(view)
                        view.removeAllViews()
                    }
                }
            })

            try {
                currentNativeAd?.let { nativeAd ->
                    val nativePrepareInfo = ATNativePrepareInfo()
                    // Self-rendered ads need the renderer's selfRenderView; if it is null nothing
                    // is rendered, yet prepare still runs with an unfilled ATNativePrepareInfo.
                    // Express ads use the renderer only for media and render with no custom view.
                    if (!nativeAd.isNativeExpress) {
                        val mediaView: View? = dialogRender?.selfRenderView
                        if (mediaView != null) {
                            dialogRender?.renderAdView(nativeAd, nativePrepareInfo)
                            nativeAd.renderAdContainer(adView, mediaView)
                        }
                    } else {
                        dialogRender?.showAdMedia(nativeAd)
                        nativeAd.renderAdContainer(adView, null)
                    }
                    nativeAd.prepare(adView, nativePrepareInfo)
                }
            } catch (e: Exception) {
                LogForwarder.log(TAG, "showAd exception ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing unless an ad is cached for the given id and the adView field already exists;
     * the field is used, not a passed-in view.
     */
    fun showCachedAd(adId: String?) {
        AdsCacheManager.getCachedAd(adId)?.let { nativeAd ->
            adView?.let { adView ->
                showAd(nativeAd, adView)
            }
        }
    }

    override fun createAdView(context: Context, adWidth: Int, adHeight: Int, adId: String, listener: ((Boolean) -> Unit)?): View? {
        return null
    }

    /**
     * pause, resume and destroy act only on the current NativeAd and do nothing before one has
     * been shown.
     */
    override fun pause() {
        currentNativeAd?.onPause()
    }

    override fun resume() {
        currentNativeAd?.onResume()
    }

    override fun destroy() {
        currentNativeAd?.destory()
    }

    override fun loadAd() {
        if (dialogRender == null) {
            dialogRender = DialogRender(ctx)
        }
        adId = adId
        // True on the first call and after a close has removed the ad view; the view is then
        // reattached but kept hidden until showAd runs.
        if (adView?.parent == null) {
            attachAdView()

            visibility = View.GONE
            tipView?.visibility = View.GONE
        }

        // 优先使用预加载的广告
        val pendingAd = AdsCacheManager.pollPendingAd(adId)
        // A pending ad comes from an earlier load that finished while the view was detached or
        // before the ad view existed; the cache is tried only when no pending ad is found.
        if (pendingAd != null && adView != null) {
            LogForwarder.log(TAG, "loadAd showPendingAd $pendingAd")
            showAd(pendingAd, adView)
        } else {
            LogForwarder.log(TAG, "loadAd showCacheAd")
            showCachedAd(adId)
        }

        // A new ATNative is made on each call, and a fresh request is always sent, even when a
        // pending or cached ad was just shown.
        atNative = ATNative(ctx, adId, this)
        atNative?.setAdSourceStatusListener(object : ATAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(info: ATAdInfo?) {}
            override fun onAdSourceBiddingFail(info: ATAdInfo?, error: AdError?) {
                LogForwarder.log(TAG, "onAdSourceBiddingFail code ${error?.code} desc ${error?.desc}")
            }

            override fun onAdSourceBiddingFilled(info: ATAdInfo?) {
                LogForwarder.log(TAG, "onAdSourceBiddingFilled adInfo $info")
            }

            override fun onAdSourceAttempt(info: ATAdInfo?) {}
            override fun onAdSourceLoadFail(info: ATAdInfo?, error: AdError?) {
                LogForwarder.log(TAG, "onAdSourceLoadFail code ${error?.code} desc ${error?.desc}")
            }

            override fun onAdSourceLoadFilled(info: ATAdInfo?) {
                LogForwarder.log(TAG, "onAdSourceBiddingFilled adInfo $info")
            }
        })

        // Example: the default -1 becomes WRAP_CONTENT (-2) in key_width, while 720 is passed as
        // 720.
        val mediaWidth = if (mediaViewWidthPx <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mediaViewWidthPx
        val mediaHeight = if (mediaViewHeightPx <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mediaViewHeightPx

        val localExtras: MutableMap<String, Any> = HashMap()
        localExtras["key_width"] = mediaWidth
        localExtras["key_height"] = mediaHeight
        atNative?.setLocalExtra(localExtras)
        atNative?.makeAdRequest()
        AdTracker.trackLoad(adId)
    }

    override fun onNativeAdLoaded() {
        nativeLoadAdResult?.invoke(true)

        LogForwarder.log(TAG, "onNativeAdLoaded === adId:$adId")
        // Read from the ATNative that just finished loading; if it is null, nothing is cached or
        // kept pending.
        val pendingAd = atNative?.nativeAd
        // 按广告源缓存广告对象
        pendingAd?.adInfo?.adsourceId?.let { key ->
            AdsCacheManager.putCachedAd(key, pendingAd)
        }

        AdTracker.trackLoaded(adId)
        // 当前不可见或未要求显示广告, 缓存广告对象, 直到下次实际显示再调用
        if (adView == null || !attachToWindow) {
            pendingAd?.let { nativeAd ->
                AdsCacheManager.addPendingAd(adId, nativeAd)
            }
        } else {
            pendingAd?.let {
                // Records 925 for this id, the counterpart of the -925 written when a load fails
                // with nothing cached.
                AdsCacheManager.setLoadResult(adId, 925)
            }
            showAd(pendingAd, adView)
        }
    }

    override fun onNativeAdLoadFail(adError: AdError?) {
        nativeLoadAdResult?.invoke(false)

        AdTracker.trackLoadFail(adId, adError?.code, adError?.fullErrorInfo)
        LogForwarder.log(TAG, "onNativeAdLoadFail === errorCode ${adError?.fullErrorInfo}")
        if (AdsCacheManager.getCachedAd(adId) != null) {
            // 至少存在已经缓存的广告,如果当前有数据,跳过广告错误
            return
        }

        // Reached only when nothing is cached for this id; the container and tip view are then
        // hidden.
        AdsCacheManager.setLoadResult(adId, -925)

        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    // 当前视图最新的附加状态
    private var attachToWindow = false
    /**
     * Read by onNativeAdLoaded to choose between showing the ad at once and keeping it pending.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        attachToWindow = false
    }

}
