/*
 * Shows one Audience Network native ad inside a frame that stays hidden (GONE) until renderAd
 * inflates a layout for it. loadAd first renders whatever NativeAdCache2 already holds for the id,
 * then starts a fresh NativeAd request. Its listener renders the loaded ad, writes it back to the
 * cache and records a result code. A failed or invalidated load hides the frame and falls back to
 * the cache's stored ad. renderAd, showCachedAd and destroy share the nativeAd, shownAd,
 * nativeAdMedia and adView fields, and attachToWindow, set by the window callbacks, decides
 * whether a loaded ad is also saved.
 */
package com.dralavo.overseaads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.dralavo.overseaads.R
import com.dralavo.overseaads.util.AdConfig
import com.dralavo.overseaads.util.NativeAdCache2
import adview.AdContainer
import tracking.AdTracker
import app.log.Logger
import adlistener.AdListenerAdapter

/**
 * 原生广告自定义view
 */
class FbFlowNativeUnifiedView : FrameLayout, AdContainer {

    /**
     * Delegation chain with no size and no id: (ctx) → (ctx, -1, -1, null) → (ctx, null, -1, -1,
     * null) → (ctx, null, 0, null, null), so loadAd on such a view only hides it.
     */
    constructor(context: Context) : this(context, -1, -1, null)

    constructor(context: Context, mediaViewWidthPx: Int = -1, mediaViewHeightPx: Int = -1, adId: String?) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId)

    /**
     * Calls the base constructor with defStyleAttr 0 and no delegate, then overwrites the -1 sizes
     * it set and applies full-width, wrap-content params with the view hidden until an ad renders.
     */
    constructor(context: Context, attrs: AttributeSet?, mediaViewWidthPx: Int, mediaViewHeightPx: Int, adId: String?) : this(context, attrs, 0, adId, null) {
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    /**
     * Latest ad requested by loadAd; listener callbacks for any other instance are treated as
     * stale.
     */
    private var nativeAd: NativeAd? = null
    private var nativeAdMedia: MediaView? = null
    /**
     * Ad currently registered to the inflated layout, kept so it can be unregistered when a
     * different ad replaces it.
     */
    private var shownAd: NativeAd? = null
    /**
     * Null until the first renderAd; showCachedAd and the cache branch of loadAd render only once
     * it is set.
     */
    private var adView: NativeAdLayout? = null
    private val adId: String?
    private var mediaViewWidthPx = -1
    private var mediaViewHeightPx = -1
    private var attachToWindow = false
    private val ctx: Context

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, adId: String?, dyAdDelegate: ((Boolean) -> Unit)?) : super(context, attrs, defStyleAttr) {
        this.adId = adId
        ctx = context
        mediaViewWidthPx = -1
        mediaViewHeightPx = -1
    }

    /**
     * A null id only hides the view; otherwise cached content is shown first so something appears
     * before the network request finishes.
     */
    override fun loadAd() {
        if (adId == null) {
            visibility = View.GONE
            return
        }

        AdTracker.trackLoad(adId)

        val nativeAdCache = NativeAdCache2
        // getAd is tried first; getCachedAd is the fallback and is rendered only when a layout
        // already exists.
        val nativeAd0 = nativeAdCache.getAd(adId)
        if (nativeAd0 != null) {
            renderAd(nativeAd0)
        } else {
            val nativeAd = nativeAdCache.getCachedAd(adId)
            if (nativeAd != null && adView != null) {
                renderAd(nativeAd)
                Logger.log(TAG, "FlowNative showCacheAd---ad--${adId}")
            }
        }

        // Replaces the field with a fresh request. The listener compares callbacks against this
        // field, so a callback for an older instance is ignored.
        nativeAd = com.facebook.ads.NativeAd(context, adId)
        val adListener = object : AdListenerAdapter() {
            override fun onError(ad: Ad?, error: AdError?) {
                super.onError(ad, error)
                Logger.log("FbNativeAdListener", "FlowNative onError---ad--${ad?.placementId}---errorMSg---${error?.errorMessage}")
                // A non-null ad that is not the current request is stale and ignored; a null ad is
                // still handled as a failure of the current one.
                if (null != ad && nativeAd != ad) return
                visibility = View.GONE
                // The view is hidden first, and showCachedAd brings it back if a cached ad exists
                // and a layout was inflated before; with no cached ad, -925 is recorded for the
                // id.
                if (NativeAdCache2.getCachedAd(adId) != null) {
                    showCachedAd(adId)
                } else {
                    NativeAdCache2.setResultCode(adId, -925)
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                super.onAdLoaded(ad)
                //无效广告，不显示结束
                if (nativeAd == null || nativeAd != ad) {
                    if (nativeAd == null) visibility = View.GONE
                    return
                }

                // An ad reported loaded but already invalidated is not shown; the cached ad, if
                // any, is tried instead.
                if (nativeAd?.isAdInvalidated == true) {
                    visibility = View.GONE
                    if (NativeAdCache2.getCachedAd(adId) != null) {
                        showCachedAd(adId)
                    }
                    return
                }

                nativeAd?.let {
                    renderAd(it)
                    NativeAdCache2.putAd(adId, it)
                    // renderAd has just set adView, so this saves the ad only when the view is off
                    // the window.
                    if (adView == null || !attachToWindow) {
                        NativeAdCache2.saveAd(adId, it)
                    }
                }

                if (nativeAd != null) {
                    NativeAdCache2.setResultCode(adId, 925)
                }

                Logger.log("FbNativeAdListener", "FlowNative onAdLoaded---ad--" + (ad?.placementId))

            }

            override fun onAdClicked(ad: Ad?) {
                super.onAdClicked(ad)
            }

            override fun onLoggingImpression(ad: Ad?) {
                super.onLoggingImpression(ad)
            }
        }

        // MediaCacheFlag.ALL asks the SDK to prefetch the ad's media before the listener is told
        // it loaded.
        nativeAd?.let { it.loadAd(it.buildLoadAdConfig().withAdListener(adListener).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build()) }
    }


    fun showCachedAd(adId: String?) {
        if (adId == null) {
            visibility = View.GONE
            return
        }
        val nativeAd = NativeAdCache2.getCachedAd(adId)
        if (nativeAd != null && adView != null) {
            renderAd(nativeAd)
            Logger.log(TAG, "DialogNative showCacheAd adId:$adId")
        }

    }

    /**
     * Tears down the previous presentation before building the new one: the old media view is
     * destroyed, the old ad is unregistered if it differs, and the new ad is unregistered too so
     * it can be registered again on the fresh layout.
     */
    fun renderAd(nativeAd: NativeAd?) {
        if (nativeAd == null) {
            visibility = View.GONE
            return
        }

        nativeAdMedia?.destroy()
        if (shownAd != nativeAd) shownAd?.unregisterView()
        nativeAd.unregisterView()
        shownAd = nativeAd
        removeAllViews();
        // A new layout is inflated on every call, so the views found below always belong to the ad
        // being rendered.
        adView = FrameLayout.inflate(ctx, R.layout.ad_fb_flow_native_unified, null) as NativeAdLayout
        addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = adView?.findViewById<LinearLayout>(R.id.ad_choices_container)

        val adOptionsView = AdOptionsView(getContext(), nativeAd, adView)

        adChoicesContainer?.apply {
            // Emptied first so repeated renders do not stack AdOptionsView instances.
            removeAllViews()
        }

        adChoicesContainer?.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        var nativeAdIcon: MediaView = adView!!.findViewById(R.id.native_ad_icon)
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        nativeAdMedia = adView!!.findViewById(R.id.native_ad_media)
        val nativeAdCallToAction = adView!!.findViewById<TextView>(R.id.native_ad_call_to_action)
        // Setting the Text
        nativeAdTitle.setText(nativeAd.advertiserName)
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction

        // You can use the following to specify the clickable areas.
        val clickableViews: MutableList<View?> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeAdMedia?.apply {
            clickableViews.add(nativeAdMedia)
        }
        clickableViews.add(nativeAdIcon)
        // Title, button, media and icon are all listed as clickable, so taps on any of them reach
        // the ad.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
        visibility = View.VISIBLE


        // The area is looked up by id and skipped if absent; it receives true when
        // AdConfig.isAdEnabled is false.
        adView!!.findViewById<GpClickInterceptOptLayout>(R.id.adMediaArea)?.childClickDisable(!AdConfig.isAdEnabled)

        Logger.log(TAG, "FlowNative inflateAd---ad--${nativeAd.placementId}")

    }

    override fun destroy() {
        nativeAdMedia?.destroy()
        nativeAd?.unregisterView()
        nativeAd?.destroy()
    }

    override fun pause() {
    }

    override fun resume() {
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
     * Returns null; content is built through loadAd and renderAd instead.
     */
    override fun createAdView(context: Context, width: Int, height: Int, adId: String, dyAdDelegate: ((Boolean) -> Unit)?): View? {
        return null
    }

    companion object {
        const val TAG = "FbFlowNativeUnifiedView"
    }
}
