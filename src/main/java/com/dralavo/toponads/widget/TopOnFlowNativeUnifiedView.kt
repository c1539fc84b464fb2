/*
 * Loads AnyThink native ads and renders them into an ATNativeAdView that DialogRender2 inflates,
 * hosted inside this FrameLayout. loadAd creates the renderer and ad view on first use, shows any
 * ad queued as pending in AdsCacheManager, then issues a sized request. This view is its own
 * network listener: a loaded ad is cached and then either shown at once, if the view is attached
 * and adView exists, or queued as pending for the next loadAd. On a failed load, a cached ad is
 * shown if one exists for adId. showAd destroys the previous ad, wires the impression, click and
 * close listeners, and renders the ad either as self-rendered or as express.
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
import nativeads.DialogRender2
import java.util.HashMap

/**
 * Acts as a BannerAdLoader (loadAd, pause, resume, destroy) and as the ATNative load listener, so
 * results come back to onNativeAdLoaded and onNativeAdLoadFail.
 */
class TopOnFlowNativeUnifiedView(
    private val ctx: Context,
    attrs: AttributeSet?,
    style: Int
) : FrameLayout(ctx, attrs, style), BannerAdLoader, ATNativeNetworkListener {

    private val TAG = "TopOnFlowNativeUnifiedView"
    /**
     * A value of -1 means unset; loadAd turns any value of 0 or below into MATCH_PARENT for width
     * and WRAP_CONTENT for height.
     */
    private var mediaViewWidthPx: Int = -1
    private var mediaViewHeightPx: Int = -1
    /**
     * Serves as the placement id for ATNative and as the key for tracking and for the cache and
     * pending lookups.
     */
    private var adId: String = ""
    /**
     * Called with true or false first in the load callbacks, before caching or showing anything.
     */
    private var nativeLoadAdResult: ((Boolean) -> Unit)? = null
    private var atNative: ATNative? = null

    /**
     * The ad bound to adView; it is destroyed when showAd replaces it and in destroy().
     */
    private var currentNativeAd: NativeAd? = null
    private var adView: ATNativeAdView? = null
    /**
     * Created together with adView but added to this view only on the first impression.
     */
    private var tipView: View? = null
    /**
     * Created in loadAd; until then getUnifiedNativeAdView cannot inflate, so adView stays null.
     */
    private var dialogRender: DialogRender2? = null
    /**
     * Set by the attach and detach callbacks; onNativeAdLoaded uses it to choose between showing
     * and queuing.
     */
    private var attachToWindow: Boolean = false

    /**
     * Delegates to the primary constructor with style 0, then stores the config and sets full
     * width with wrapped height.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String,
        nativeLoadAdResult: ((Boolean) -> Unit)? = null
    ) : this(context, attrs, 0) {
        this.nativeLoadAdResult = nativeLoadAdResult
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        this.adId = adId
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * With no attributes, width and height default to -1, so loadAd picks MATCH_PARENT and
     * WRAP_CONTENT.
     */
    constructor(
        context: Context,
        mediaViewWidthPx: Int = -1,
        mediaViewHeightPx: Int = -1,
        adId: String,
        nativeLoadAdResult: ((Boolean) -> Unit)? = null
    ) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId, nativeLoadAdResult)

    /**
     * Looks up native_ad_view in the renderer's root; if dialogRender is null, adView stays null
     * and the next call tries again.
     */
    private fun getUnifiedNativeAdView(): ATNativeAdView? {
        if (null == adView) {
            adView = dialogRender?.inflateRootView()?.findViewById(R.id.native_ad_view)
        }
        if (null == tipView) {
            tipView = AdTipViewFactory.createTipView(getContext())
        }
        return adView
    }

    /**
     * Removes every child, tipView included, so the tip is added back on the next impression.
     */
    fun resetAdView(){
        removeAllViews()
        adView = getUnifiedNativeAdView()
        updateAdViewLayout()
        addView(adView)
    }

    /**
     * Forces the ad view to full width and wrapped height, whatever the inflated layout set.
     */
    fun updateAdViewLayout() {
        val broLp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        adView?.layoutParams = broLp
    }

    fun showAd(nativeAd: NativeAd?, adView: ATNativeAdView?) {
        // The view is made visible even when nativeAd is null and nothing is bound.
        visibility = VISIBLE
        tipView?.visibility = VISIBLE

        if (nativeAd == null) {
            return
        }

        // The close button detaches our ad view; passing that same view back re-adds it here.
        if (adView != null && adView === this.adView && adView.parent == null) {
            resetAdView()
        }

        // The passed view is taken out of any other parent so the SDK can render into it.
        try {
            adView?.let { latestAd ->
                val parent = latestAd.parent
                if (parent != null && (parent != this) && parent is ViewGroup) {
                    LogForwarder.log(TAG, "adView.parent this false, ${TopOnFlowNativeUnifiedView::class.java.name}")
                    parent.removeView(latestAd)
                }
            }
        } catch (ex: java.lang.Exception) {
            LogForwarder.log(TAG, "FlowNativeUnifiedView showAd error:$ex")
        }

        LogForwarder.log(
            TAG,
            "FlowNativeUnifiedView showAd currentNativeAd " + currentNativeAd + " \n" + " => nativeAd " + nativeAd + " "
        )
        // The old ad is destroyed before the new one takes its place.
        currentNativeAd?.destory()
        currentNativeAd = nativeAd
        nativeAd.setNativeEventListener(object : ATNativeEventExListener {
            override fun onAdImpressed(view: ATNativeAdView, adInfo: ATAdInfo) {
                // The tip joins the view only after an impression, and only once while it has a
                // parent.
                if (tipView != null && tipView?.parent == null) {
                    addView(tipView)
                }
                LogForwarder.log(TAG, "onAdImpressed adId:$adId， adInfo $adInfo")
                AdTracker.trackShow(adId, adInfo.toAnalyticsMap())
                // Removes the shown ad from the cache so it is not handed out again.
                AdsCacheManager.removeCachedAd(currentNativeAd)
            }

            override fun onAdClicked(view: ATNativeAdView, adInfo: ATAdInfo) {
                LogForwarder.log(TAG, "onAdClicked adId:" + adInfo.adsourceId)
                AdTracker.trackClick(adId)
            }

            override fun onAdVideoStart(view: ATNativeAdView) {
                LogForwarder.log(TAG, "onAdVideoStart")
            }

            override fun onAdVideoEnd(view: ATNativeAdView) {
                LogForwarder.log(TAG, "onAdVideoEnd")
            }

            override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
                LogForwarder.log(TAG, "onAdVideoProgress progress:$progress")
            }

            override fun onDeeplinkCallback(
                nativeAdView: ATNativeAdView, adInfo: ATAdInfo,
                isSuccess: Boolean
            ) {
            }
        })
        // Removes the ad view from its parent and clears its children; a later showAd with the
        // same view restores it through resetAdView.
        currentNativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(nativeAdView: ATNativeAdView, adInfo: ATAdInfo) {
                LogForwarder.log(TAG, "onAdClosed adId:" + adInfo.adsourceId)
                if (nativeAdView.parent != null) {
                    val parent: ViewGroup = nativeAdView.parent as ViewGroup
                    parent.removeView(nativeAdView)
                    nativeAdView.removeAllViews()
                }
            }
        })

        try {
            run {
                currentNativeAd?.let { ad ->

                    // 准备广告数据
                    val nativePrepareInfo = ATNativePrepareInfo()
                    // For a self-rendered ad, the renderer fills its own container and the prepare
                    // info; for an express ad, the SDK draws into adView with no container.
                    if (!ad.isNativeExpress) {
                        dialogRender?.selfRenderView?.let { adContainer ->
                            dialogRender?.renderAdView(ad, nativePrepareInfo)
                            // 进行渲染
                            ad.renderAdContainer(adView, adContainer)
                        }
                    } else {
                        dialogRender?.showAdMedia(ad)
                        // 进行渲染
                        ad.renderAdContainer(adView, null)
                    }
                    // 准备点击
                    ad.prepare(adView, nativePrepareInfo)
                }
            }
        } catch (ex: Exception) {
            // A rendering failure is only logged; adView is still made visible below.
            LogForwarder.log(TAG, "showAd exception ${ex.message}")
            ex.printStackTrace()
        }
        adView?.visibility = VISIBLE
    }

    override fun destroy() {
        // Only the ad is destroyed; atNative and the views are kept.
        currentNativeAd?.destory()
    }

    override fun loadAd() {
        if (null == dialogRender) {
            dialogRender = DialogRender2(ctx)
        }

        adId  = adId

        // If inflation yields no view, adView stays null and the pending and immediate show paths
        // are skipped.
        if (null == adView) {
            resetAdView()
        }

        // Show an ad that finished loading while this view could not display it
        val pendingAd = AdsCacheManager.pollPendingAd(adId)
        if (pendingAd != null && null != adView) {
            LogForwarder.log(TAG, "pending ad show")
            showAd(pendingAd, adView)
        }

        // A new ATNative is built on every call with this view as its listener; the source-status
        // callbacks only log.
        val atn = ATNative(ctx, adId, this).also {
            it.setAdSourceStatusListener(object : ATAdSourceStatusListener {
                override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) {
                }

                override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {
                    LogForwarder.log(TAG, "onAdSourceBiddingFilled adInfo $adInfo")
                }

                override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?) {
                    LogForwarder.log(TAG, "onAdSourceBiddingFail code ${error?.code} desc ${error?.desc}")
                }

                override fun onAdSourceAttempt(adInfo: ATAdInfo?) {
                }

                override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) {
                    LogForwarder.log(TAG, "onAdSourceBiddingFilled adInfo $adInfo")
                }

                override fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?) {
                    LogForwarder.log(TAG, "onAdSourceLoadFail code ${error?.code} desc ${error?.desc}")
                }
            })
        }
        atNative = atn

        // For example, width -1 or 0 becomes MATCH_PARENT, 300 stays 300, and height 0 becomes
        // WRAP_CONTENT.
        val widthPx = if (mediaViewWidthPx <= 0) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            mediaViewWidthPx
        }
        val heightPx = if (mediaViewHeightPx <= 0) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            mediaViewHeightPx
        }

        // The sizes go to the SDK as local extras under key_width and key_height before the
        // request.
        val map = HashMap<String, Any>()
        map["key_width"] = widthPx
        map["key_height"] = heightPx
        atNative?.setLocalExtra(map)

        atNative?.makeAdRequest()
        LogForwarder.log(TAG, "atNative $atNative makeAdRequest")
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
     * Failure is reported first; if a cached ad exists for adId it is shown and the method returns
     * before any load result is recorded.
     */
    override fun onNativeAdLoadFail(adError: AdError?) {
        nativeLoadAdResult?.invoke(false)
        AdTracker.trackLoadFail(adId, adError?.code, adError?.fullErrorInfo)
        LogForwarder.log(TAG, "onNativeAdLoadFail === errorCode " + adError?.fullErrorInfo)
        AdsCacheManager.getCachedAd(adId)?.let {
            showAd(it, adView)
            return
        }
        // Reached only when no cached ad was found.
        AdsCacheManager.setLoadResult(adId, -925)
    }

    override fun onNativeAdLoaded() {
        // true is reported even if getNativeAd then returns null.
        nativeLoadAdResult?.invoke(true)
        val nativeAd = atNative?.getNativeAd()
        LogForwarder.log(TAG, "onNativeAdLoaded === adId:$adId，nativeAd $nativeAd")
        if (nativeAd == null) {
            return
        }

        // 加入缓存
        nativeAd.adInfo?.adsourceId?.let { AdsCacheManager.putCachedAd(it, nativeAd) }

        AdTracker.trackLoaded(adId)
        // The ad is shown at once only when adView exists and the view is on a window; otherwise
        // it waits for the next loadAd.
        if (adView != null && attachToWindow) {
            AdsCacheManager.setLoadResult(adId, 925)
            showAd(nativeAd, adView)
            return
        }
        AdsCacheManager.addPendingAd(adId, nativeAd)
    }

    override fun pause() {
        // Forwards the host lifecycle to the current ad; does nothing when no ad is bound.
        currentNativeAd?.onPause()
    }

    override fun resume() {
        currentNativeAd?.onResume()
    }

    override fun createAdView(
        context: Context,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String,
        nativeLoadAdResult: ((Boolean) -> Unit)?
    ): View? {
        return null
    }

}
