/*
 * Shows a TopOn native ad for one ad unit inside this FrameLayout, using an ATNativeAdView taken
 * from a NativeAdBinder's root view. loadAd creates the binder and attaches the ad view while
 * keeping the container hidden. It then shows a pending ad if there is one, otherwise a cached ad,
 * and finally fires a new ATNative request. The result comes back through onNativeAdLoaded or
 * onNativeAdLoadFail. A loaded ad is either parked as pending while the view is off-window or
 * passed to showAd, which destroys the previous NativeAd, wires listeners and renders the new one.
 * pause, resume and destroy forward to the ad currently shown.
 */
package com.dralavo.toponads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads3.LogForwarder.log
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
import nativeads.NativeAdBinder

class TopOnVideoFlowNativeUnifiedView : FrameLayout, BannerAdLoader, ATNativeNetworkListener {

    private val TAG = TopOnVideoFlowNativeUnifiedView::class.java.simpleName

    private val ctx: Context
    /**
     * Not inflated here: it is looked up in the binder's root view, so it stays null until loadAd
     * has created the binder and attached the view.
     */
    private var adView: ATNativeAdView? = null
    /**
     * Created together with adView, but only added to this container on the first impression of a
     * shown ad.
     */
    private var tipView: View? = null
    private var atNative: ATNative? = null

    /**
     * The ad on screen, if any. It is destroyed when showAd replaces it or when destroy is called.
     */
    private var currentNativeAd: NativeAd? = null

    /**
     * A value of zero or less means no fixed size. loadAd maps such values to MATCH_PARENT for
     * width and WRAP_CONTENT for height.
     */
    private var mediaViewWidthPx = -1
    private var mediaViewHeightPx = -1
    private var adId = ""
    private var dialogRender: NativeAdBinder? = null
    /**
     * Kept in step with window attachment. While it is false, onNativeAdLoaded parks a new ad as
     * pending instead of showing it.
     */
    private var attachToWindow = false


    /**
     * Used alone (for example by XML inflation), this leaves the media size at -1 and adId empty,
     * and the view is not hidden.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ctx = context
    }

    /**
     * Simply constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    constructor(context: Context, mediaViewWidthPx: Int = -1, mediaViewHeightPx: Int = -1, adId: String) : this(
        context,
        null,
        mediaViewWidthPx,
        mediaViewHeightPx,
        adId
    )

    /**
     * Constructor with the given attributes, media view size and ad unit id.
     * This version uses a default style of 0.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    constructor(context: Context, attrs: AttributeSet?, mediaViewWidthPx: Int, mediaViewHeightPx: Int, adId: String) : this(
        context,
        attrs,
        0
    ) {
        // These are assigned after delegating to the three-argument constructor, so they override
        // the field defaults.
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        this.adId = adId
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //广告样式没出来之前不显示
        visibility = GONE
        tipView?.visibility = GONE
    }

    /**
     * 从渲染器中取出广告 view，并创建广告标志 view
     */
    private fun getUnifiedNativeAdView(): ATNativeAdView? {
        // The lookup runs only while adView is null and needs dialogRender. Before loadAd has
        // created the binder, the result stays null.
        if (adView == null) {
            adView = dialogRender?.adRootView?.findViewById(R.id.native_ad_view)
        }
        if (tipView == null) {
            tipView = AdTipViewFactory.createTipView(context)
        }
        return adView
    }

    /**
     * 将广告 view 添加到当前容器中
     */
    fun attachAdView() {
        // This clears everything in the container, including a tip view added by an earlier
        // impression. That tip view is then only re-added on the next impression.
        removeAllViews()

        adView = getUnifiedNativeAdView()
        setAdLayoutParams()
        addView(adView)
    }

    /**
     * 为广告 view 设置 LayoutParams
     */
    fun setAdLayoutParams() {
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adView?.layoutParams = lp
    }

    /**
     * With a null nativeAd, this only makes the container and tip visible. Otherwise it detaches
     * adView from any foreign parent, destroys the previous ad, registers listeners, renders and
     * prepares the new ad, and shows adView.
     */
    fun showAd(nativeAd: NativeAd?, adView: ATNativeAdView?) {
        visibility = View.VISIBLE
        tipView?.visibility = View.VISIBLE
        if (nativeAd != null) {
            try {
                val parent = adView?.parent
                // Removal happens only when adView sits in a ViewGroup other than this container.
                // If its parent is this container or null, it is left as is.
                if (adView != null && parent != this && parent is ViewGroup) {
                    log(TAG, "adView.parent this false, ${TopOnVideoFlowNativeUnifiedView::class.java.name}")
                    // 先移除 adview，否则 addView 无效
                    parent.removeView(adView)
                }
            } catch (e: Exception) {
                log(TAG, "VideoFlowNativeUnifiedView showAd error:$e")
            }
            currentNativeAd?.let {
                it.destory()
            }

            currentNativeAd = nativeAd
            currentNativeAd?.setNativeEventListener(object : ATNativeEventExListener {
                override fun onAdImpressed(atNativeAdView: ATNativeAdView, event: ATAdInfo) {
                    // The parent check keeps later impressions from adding the same tip view a
                    // second time.
                    if (tipView != null && tipView?.parent == null) {
                        addView(tipView)
                    }
                    log(TAG, "onAdImpressed adId:${event.adsourceId}, adInfo $event")
                    // 上报广告展示数据
                    AdTracker.trackShow(adId = adId, extraMap = event.toAnalyticsMap())
                    // currentNativeAd is read when the callback fires, not when it was registered.
                    // If a newer ad has replaced it by then, the newer ad is the one handed to
                    // removeCachedAd.
                    AdsCacheManager.removeCachedAd(currentNativeAd)
                }

                override fun onAdClicked(atNativeAdView: ATNativeAdView, event: ATAdInfo) {
                    log(TAG, "onAdClicked adId:${event.adsourceId}")
                    AdTracker.trackClick(adId)
                }

                override fun onDeeplinkCallback(
                    atNativeAdView: ATNativeAdView,
                    event: ATAdInfo,
                    isDeeplink: Boolean
                ) {

                }

                override fun onAdVideoStart(atNativeAdView: ATNativeAdView) {
                    log(TAG, "onAdVideoStart")
                }

                override fun onAdVideoEnd(atNativeAdView: ATNativeAdView) {
                    log(TAG, "onAdVideoEnd")
                }

                override fun onAdVideoProgress(atNativeAdView: ATNativeAdView, progress: Int) {
                    log(TAG, "onAdVideoProgress progress:$progress")
                }

            })

            currentNativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
                override fun onAdCloseButtonClick(atNativeAdView: ATNativeAdView, event: ATAdInfo) {
                    log(TAG, "onAdClosed adId:${event.adsourceId}")
                    //关闭时将广告 view 从父容器中移除
                    if (atNativeAdView.parent != null) {
                        val adViewParent = atNativeAdView.parent as ViewGroup
                        adViewParent.removeView(atNativeAdView)
                        atNativeAdView.removeAllViews()
                    }
                }
            })

            try {
                val prepareInfo = ATNativePrepareInfo()
                // Self-rendered ads render only if the binder has a selfRenderView, and that
                // view's clickable views are collected into prepareInfo first. Express ads get
                // their media shown by the binder and render with no custom view.
                if (!currentNativeAd!!.isNativeExpress) {
                    val renderView = dialogRender?.selfRenderView
                    if (renderView != null) {
                        dialogRender?.prepareClickViews(currentNativeAd!!, prepareInfo)
                        currentNativeAd?.renderAdContainer(adView, renderView)
                    }
                } else {
                    dialogRender?.showAdMedia(currentNativeAd!!)
                    currentNativeAd?.renderAdContainer(adView, null)
                }
                // prepare runs in both branches, even when a self-rendered ad skipped rendering
                // for lack of a selfRenderView. For express ads, prepareInfo is passed without
                // click views added.
                currentNativeAd?.prepare(adView, prepareInfo)
            } catch (e: Exception) {
                log(TAG, "showAd exception $e")
                e.printStackTrace()
            }
            // This runs even if rendering threw, because the exception is caught above.
            adView?.visibility = View.VISIBLE
        }
    }

    // 从缓存中取广告并展示
    fun showCachedAd(adId: String) {
        // Nothing is shown when no ad is cached under adId or the ad view has not been attached
        // yet.
        val cachedAd = AdsCacheManager.getCachedAd(adId)
        val adView = this.adView
        if (cachedAd != null && adView != null) {
            showAd(cachedAd, adView)
        }
    }

    override fun destroy() {
        currentNativeAd?.let {
            it.destory()
        }
    }

    /**
     * Call order: binder, then attached ad view, then pending or cached ad, then a fresh request.
     * The request always goes out, even when an older ad was just shown.
     */
    override fun loadAd() {
        if (dialogRender == null) {
            dialogRender = NativeAdBinder(ctx)
        }
        // The first call, or a call after the ad view was removed on close, attaches the ad view
        // but keeps the container hidden until an ad is shown; later calls reuse that view.
        if (adView == null || adView?.parent == null) {
            attachAdView()
            visibility = View.GONE
            tipView?.visibility = View.GONE
        }

        // 先尝试展示等待中的广告，否则展示缓存的广告
        val pendingAd = AdsCacheManager.pollPendingAd(adId)
        if (pendingAd != null && adView != null) {
            log(TAG, "pending ad show")
            showAd(pendingAd, adView)
        } else {
            showCachedAd(adId)
        }


        // Each call builds a new ATNative with this view as the network listener, replacing the
        // instance from any earlier call.
        atNative = ATNative(ctx, adId, this).apply {
            setAdSourceStatusListener(object : ATAdSourceStatusListener {
                override fun onAdSourceAttempt(info: ATAdInfo?) {
                }

                override fun onAdSourceBiddingAttempt(info: ATAdInfo?) {

                }

                override fun onAdSourceBiddingFilled(info: ATAdInfo?) {
                    log(TAG, "onAdSourceBiddingFilled adInfo $info")
                }

                override fun onAdSourceBiddingFail(info: ATAdInfo?, error: AdError?) {
                    log(TAG, "onAdSourceBiddingFail code ${error?.code} desc ${error?.desc}")
                }

                override fun onAdSourceLoadFilled(info: ATAdInfo?) {
                    log(TAG, "onAdSourceBiddingFilled adInfo $info")
                }

                override fun onAdSourceLoadFail(info: ATAdInfo?, error: AdError?) {
                    log(TAG, "onAdSourceLoadFail code ${error?.code} desc ${error?.desc}")
                }
            })
        }
        // For example, a width of 0 and a height of 300 produce key_width = MATCH_PARENT (-1) and
        // key_height = 300.
        val mWidth = if (mediaViewWidthPx <= 0) ViewGroup.LayoutParams.MATCH_PARENT else mediaViewWidthPx
        val mHeight = if (mediaViewHeightPx <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mediaViewHeightPx

        val mediaExtraMap = HashMap<String, Any>().apply {
            put("key_width", mWidth)
            put("key_height", mHeight)
        }
        atNative?.setLocalExtra(mediaExtraMap)
        // The request is asynchronous; its outcome arrives in onNativeAdLoaded or
        // onNativeAdLoadFail.
        atNative?.makeAdRequest()

        AdTracker.trackLoad(adId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false

    }


    /**
     * 广告加载完成回调
     */
    override fun onNativeAdLoaded() {
        // The ad is read from the latest ATNative, which the most recent loadAd call replaced.
        val nativeNetworkAd = atNative?.nativeAd
        if (nativeNetworkAd != null) {
            val info = nativeNetworkAd.adInfo
            // The ad is cached under its ad source id, and caching is skipped when adInfo or that
            // id is null.
            info?.adsourceId?.let {
                AdsCacheManager.putCachedAd(it, nativeNetworkAd)
            }
        }
        AdTracker.trackLoaded(adId)
        // 检查是否容器已经全部挂载在view树上了
        if (adView == null || !attachToWindow) {
            nativeNetworkAd?.let {
                AdsCacheManager.addPendingAd(adId, it)
            }
            return
        }
        nativeNetworkAd?.let {
            // 925 is recorded only when an ad actually arrived. The failure path records -925
            // instead.
            AdsCacheManager.setLoadResult(adId, 925)
        }
        // If no ad arrived, showAd only makes the empty container visible.
        showAd(nativeNetworkAd, adView)
    }

    /**
     * 广告加载失败回调
     */
    override fun onNativeAdLoadFail(adError: AdError?) {
        AdTracker.trackLoadFail(adId, adError?.code, adError?.fullErrorInfo)
        // If an ad is still cached under adId, the container keeps its current state and whatever
        // ad it already shows.
        val ad = AdsCacheManager.getCachedAd(adId)
        if (ad != null) {
            // 此情况下复用了旧广告，执行旧广告的逻辑
            return
        }
        // With nothing to fall back on, the container and tip are hidden, the same state loadAd
        // sets before an ad is shown.
        AdsCacheManager.setLoadResult(adId, -925)
        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    override fun pause() {
        currentNativeAd?.let {
            it.onPause()
        }
    }

    override fun resume() {
        currentNativeAd?.let {
            it.onResume()
        }
    }

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // This always returns null and never invokes the callback. The ad is shown in this
        // container itself through loadAd.
        return null
    }
}
