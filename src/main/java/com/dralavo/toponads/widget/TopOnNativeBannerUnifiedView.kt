/*
 * Loads and shows a TopOn native banner ad inside a FrameLayout. loadAd creates the DialogRender3
 * renderer, inflates the ad container through the unifiedNativeAdView getter, and first shows a
 * pending or cached ad from AdsCacheManager. It then sends a fresh ATNative request, with this
 * view acting as the network listener. On load, the ad is cached under its ad source id and is
 * either shown at once or queued as pending, depending on adView and attachToWindow. showAd
 * replaces currentNativeAd, wires the click, impression and close listeners, then renders and
 * prepares the ad into the ATNativeAdView.
 */
package com.dralavo.toponads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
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
import nativeads.DialogRender3
import app.ads3.LogForwarder

class TopOnNativeBannerUnifiedView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr), BannerAdLoader, ATNativeNetworkListener {
    private val ctx: Context = context
    /**
     * A value of -1 means unset; loadAd turns any value <= 0 into MATCH_PARENT for width and
     * WRAP_CONTENT for height.
     */
    private var mediaViewWidthPx: Int = -1
    private var mediaViewHeightPx: Int = -1
    /**
     * Placement id used for the ATNative request, tracking events, pending-ad queueing and load
     * results.
     */
    private var adId: String = ""
    /**
     * Stays null until dialogRender exists, because the getter inflates it from the renderer's
     * root view.
     */
    private var adView: ATNativeAdView? = null
    /**
     * Created together with adView, but added to this layout only on the first impression.
     */
    private var tipView: View? = null
    /**
     * Tracked by the attach and detach callbacks; onNativeAdLoaded shows a new ad at once only
     * while this is true.
     */
    private var attachToWindow = false
    /**
     * The ad currently bound to adView; showAd destroys the previous one before replacing it, and
     * pause, resume and destroy act on it.
     */
    private var currentNativeAd: NativeAd? = null
    private var atNative: ATNative? = null
    private val TAG = "TopOnNativeBannerUnifiedView"
    private var dialogRender: DialogRender3? = null

    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String
    ) : this(context, attrs, 0) {
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        this.adId = adId
        // Full width and content height; the view stays GONE until showAd makes it visible.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    constructor(
        context: Context,
        mediaViewWidthPx: Int = -1,
        mediaViewHeightPx: Int = -1,
        adId: String
    ) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId)

    /**
     * Getter with side effects: each access retries inflation while adView is null, so it returns
     * null until loadAd has created dialogRender.
     */
    private val unifiedNativeAdView: ATNativeAdView?
        get() {
            if (adView == null) {
                adView = dialogRender?.inflateRootView()?.findViewById(R.id.native_ad_view)
            }
            if (tipView == null) {
                tipView = AdTipViewFactory.createTipView(context)
            }
            return adView
        }

    /**
     * 刷新广告视图
     */
    fun refreshAdView() {
        // Clears every child, including a tip view added on impression, so that only the ad
        // container remains.
        removeAllViews()
        adView = unifiedNativeAdView
        updateLayoutParams()
        addView(adView)
    }

    /**
     * Resets adView to full width and content height each time; does nothing while adView is null.
     */
    fun updateLayoutParams() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adView?.layoutParams = params
    }

    fun showAd(adObject: NativeAd?, nativeAdView: ATNativeAdView?) {
        visibility = View.VISIBLE
        tipView?.visibility = View.VISIBLE
        if (adObject == null) {
            return
        }

        if (nativeAdView != null) {
            // 从其他父容器中移除，避免重复添加
            try {
                val parent = nativeAdView.parent
                // Detaches the ad view only from a different ViewGroup; if this layout already
                // holds it, it stays in place and is not added again.
                if (null != parent && parent != this && parent is ViewGroup) {
                    LogForwarder.log(TAG, "adView.parent this false, ${TopOnNativeBannerUnifiedView::class.java.name}")
                    parent.removeView(nativeAdView)
                }
                // Adds the view only once it has no parent, because ViewGroup.addView rejects a
                // child that already has one.
                if (nativeAdView.parent == null) {
                    addView(nativeAdView)
                }
            } catch (e: Exception) {
                LogForwarder.log(TAG, "NativeBannerUnifiedView showAd error:$e")
            }
        }

        // Destroys the previously shown ad before the new one takes its place.
        currentNativeAd?.destory()
        currentNativeAd = adObject

        adObject.setNativeEventListener(object : ATNativeEventExListener {
            override fun onAdClicked(view: ATNativeAdView, entity: ATAdInfo) {
                LogForwarder.log(TAG, "onAdClicked adId:${entity.adsourceId}")
                AdTracker.trackClick(adId)
            }

            override fun onAdImpressed(view: ATNativeAdView, entity: ATAdInfo) {
                // The tip is added after the ad view, so the FrameLayout draws it on top; the
                // parent check keeps later impressions from adding it twice.
                if (tipView != null && tipView?.parent == null) {
                    addView(tipView)
                }
                LogForwarder.log(TAG, "onAdImpressed adId:${entity.adsourceId}")
                AdTracker.trackShow(adId, entity.toAnalyticsMap())
                // Removes whatever ad is current when the callback fires, so it is not shown again
                // from the cache.
                AdsCacheManager.removeCachedAd(currentNativeAd)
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

            override fun onDeeplinkCallback(view: ATNativeAdView, adInfo: ATAdInfo, isDeeplink: Boolean) {}
        })

        // Detaches the closed ad view and empties it; adView keeps the reference, so a later
        // showAd adds it back because its parent is then null.
        currentNativeAd?.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(view: ATNativeAdView, entity: ATAdInfo) {
                LogForwarder.log(TAG, "onAdClosed adId:$adId")
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                    view.removeAllViews()
                }
            }
        })

        try {
            currentNativeAd?.run {
                val prepareInfo = ATNativePrepareInfo()
                // Self-rendered ads are filled by DialogRender3 only when it supplies a
                // selfRenderView; express ads render with no custom view. prepare runs in both
                // cases.
                if (!isNativeExpress) {
                    val mediaView = dialogRender?.selfRenderView
                    if (null != mediaView) {
                        dialogRender?.renderAdView(this, prepareInfo)
                        renderAdContainer(nativeAdView, mediaView)
                    }
                } else {
                    renderAdContainer(nativeAdView, null)
                }
                prepare(nativeAdView, prepareInfo)
            }
        } catch (e: Exception) {
            LogForwarder.log(TAG, "showAd ${e.message}")
            e.printStackTrace()
        }

        nativeAdView?.visibility = View.VISIBLE
    }

    /**
     * The parameter shadows the adId field; nothing happens unless the cache holds an ad for this
     * key and adView has been inflated.
     */
    fun showCachedAd(adId: String) {
        val nativeAd: NativeAd? = AdsCacheManager.getCachedAd(adId)
        val view = adView
        if (nativeAd != null && view != null) {
            showAd(nativeAd, view)
        }
    }

    override fun destroy() {
        currentNativeAd?.destory()
    }

    override fun loadAd() {
        // The renderer must exist before refreshAdView, because the adView getter inflates from
        // it.
        if (dialogRender == null) {
            dialogRender = DialogRender3(ctx)
        }

        // Inflates the container only on the first call and hides it until an ad is shown.
        if (adView == null) {
            refreshAdView()
            visibility = View.GONE
            tipView?.visibility = View.GONE
        }

        // A pending ad, one that finished loading while the view could not show it, takes priority
        // over an already cached ad.
        val pendingAd: NativeAd? = AdsCacheManager.pollPendingAd(adId)
        if (pendingAd != null && adView != null) {
            //待播的本地缓存
            LogForwarder.log(TAG, "pending ad show")
            showAd(pendingAd, adView)
        } else {
            //已经播过的缓存
            showCachedAd(adId)
        }
        // Each call creates a new ATNative with this view as listener, replacing the previous
        // request object.
        atNative = ATNative(ctx, adId, this)
        // For example, a width of 0 becomes MATCH_PARENT, while a width of 320 is passed through
        // as 320.
        val width = if (mediaViewWidthPx <= 0) ViewGroup.LayoutParams.MATCH_PARENT else mediaViewWidthPx
        val height = if (mediaViewHeightPx <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else mediaViewHeightPx
        val map: MutableMap<String, Any> = HashMap()
        map["key_width"] = width
        map["key_height"] = height
        atNative?.setLocalExtra(map)
        atNative?.makeAdRequest()
        AdTracker.trackLoad(adId)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToWindow = true
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false
    }

    /**
     * Failures are always tracked, but if the cache still holds an ad for adId, the view keeps its
     * current state and no load result is stored.
     */
    override fun onNativeAdLoadFail(error: AdError?) {
        AdTracker.trackLoadFail(adId, error?.code, error?.fullErrorInfo)
        LogForwarder.log(TAG, "onNativeAdLoadFail errorCode ${error?.fullErrorInfo}")
        if (AdsCacheManager.getCachedAd(adId) != null) {
            return
        }
        AdsCacheManager.setLoadResult(adId, -925)
        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    override fun onNativeAdLoaded() {
        val nativeAd: NativeAd? = atNative?.nativeAd
        if (nativeAd != null && nativeAd.getAdInfo() != null) {
            // Cached under the ad source id from the ad info, not under adId.
            nativeAd.getAdInfo().getAdsourceId()?.let { AdsCacheManager.putCachedAd(it, nativeAd) }
        }
        AdTracker.trackLoaded(adId)
        // Shows the ad immediately only when the container exists and the view is attached. With a
        // null ad, showAd just makes the container visible and returns.
        if(adView != null && attachToWindow){
            if (nativeAd != null) {
                AdsCacheManager.setLoadResult(adId, 925)
            }
            LogForwarder.log(TAG, "onNativeAdLoaded adId:$adId")
            showAd(nativeAd, adView)
        }else{
            // Otherwise the ad is queued and is picked up by pollPendingAd on the next loadAd.
            if (nativeAd != null) {
                AdsCacheManager.addPendingAd(adId, nativeAd)
            }
        }
    }

    /**
     * Forwards the lifecycle pause to the current ad only; nothing happens if no ad has been
     * shown.
     */
    override fun pause() {
        currentNativeAd?.onPause()
    }

    override fun resume() {
        currentNativeAd?.onResume()
    }

    /**
     * Always returns null and never invokes the callback.
     */
    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // Not supported by this implementation
        return null
    }
}
