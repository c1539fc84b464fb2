/*
 * Shows a Facebook Audience Network native ad inside a FrameLayout, which stays GONE until an ad
 * is bound. loadAd first binds a preloaded or cached ad from NativeAdCache2, then requests a fresh
 * NativeAd. Its listener binds the result through inflateAd only when that result is still the
 * latest request; otherwise it falls back to the cache through showCacheAd. inflateAd keeps the ad
 * currently shown and its MediaView, and releases the previous ones before inflating a new layout.
 * Whether the view is attached to a window decides if a freshly loaded ad is also stored as the
 * cached ad.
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
import com.facebook.ads.NativeAdLayout
import com.dralavo.overseaads.R
import com.dralavo.overseaads.util.AdConfig
import com.dralavo.overseaads.util.NativeAdCache2
import adview.AdContainer
import tracking.AdTracker
import app.log.Logger
import listener.AdListenerAdapter

/**
[com.dralavo.overseaads.widget.FbVideoFlowNativeUnifiedView]

VideoFlowNativeUnifiedAds。

@param context Context
@param mediaViewWidthPx MediaView Width
@param mediaViewHeightPx MediaView Height
@param adId adId
@param attr attr
@param defStyle defStyle

 */
class FbVideoFlowNativeUnifiedView(
        context: Context,
        attr: AttributeSet?,
        defStyle: Int,
        private val adId: String?,
        callback: ((Boolean) -> Unit)?
) : FrameLayout(context, attr, defStyle), AdContainer {

    companion object {
        const val TAG = "FbVideoFlowNativeUnifiedView"
    }

    // 控件宽度属性
    private var mediaViewWidthPx = -1
    // 控件高度属性
    private var mediaViewHeightPx = -1

    /**
     * Holds the inflated layout and stays null until the first inflateAd; showCacheAd and the
     * listener's cache path only bind an ad while it is non-null.
     */
    private var adView: NativeAdLayout? = null
    /**
     * The latest request made by loadAd; listener callbacks compare against it to drop the results
     * of older requests.
     */
    private var nativeAd: NativeAd? = null

    // 附加到窗口
    private var attachToWindow = false

    private val ctx = context
    /**
     * The MediaView and ad currently bound; inflateAd destroys and unregisters them before it
     * binds the next ad.
     */
    private var nativeAdMedia: MediaView? = null
    private var shownAd: NativeAd? = null

    /**
     * Gives Java callers defaults: -1 for both sizes and a null adId, which makes loadAd return at
     * once.
     */
    @JvmOverloads
    constructor(
        context: Context,
        mediaViewWidthPx: Int = -1,
        mediaViewHeightPx: Int = -1,
        adId: String? = null,
        callback: ((Boolean) -> Unit)? = null
    ) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId, callback)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String?,
        callback: ((Boolean) -> Unit)?
    ) : this(context, attrs, 0, adId, callback) {
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        // Matches the parent's width and wraps its height, and hides the view until inflateAd
        // binds an ad.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = GONE
    }

    fun inflateAd(ad: NativeAd?) {
        if (ad == null) {
            visibility = View.GONE
            return
        }

        if (nativeAdMedia != null) {
            nativeAdMedia!!.destroy()
        }
        // Unregisters the previously shown ad only when a different ad arrives, then unregisters
        // this ad too, so binding the same ad again starts from a fresh registration.
        if (shownAd != ad) shownAd?.unregisterView()
        ad.unregisterView();
        shownAd = ad
        // Clears the old layout so that each call leaves exactly one inflated layout as the only
        // child.
        removeAllViews()
        adView =
            inflate(ctx, R.layout.ad_fb_video_flow_native_unified, null) as NativeAdLayout
        addView(adView)

        // Add the AdChoices icon
        val adChoicesContainer = adView?.findViewById<LinearLayout>(R.id.ad_choices_container)
        // The AdChoices view goes first in its container after the container is cleared, so
        // repeated inflates do not stack icons.
        val adOptionsView = AdOptionsView(context, ad, adView)
        adChoicesContainer?.removeAllViews()
        adChoicesContainer?.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon: MediaView = adView!!.findViewById(R.id.native_ad_icon)
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdBody = adView!!.findViewById<TextView>(R.id.native_ad_body)
        nativeAdMedia = adView!!.findViewById(R.id.native_ad_media)
        val nativeAdCallToAction =
            adView!!.findViewById<TextView>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = ad.advertiserName
        nativeAdBody.text = ad.adBodyText

        // click event
        nativeAdCallToAction.visibility =
            if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        // The button is made INVISIBLE rather than GONE when there is no call to action, so the
        // layout keeps its space; its text is set either way.
        nativeAdCallToAction.text = ad.adCallToAction

        // Title, body, button, media and icon all become clickable areas, registered with the ad
        // together with the layout, media view and icon.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdBody)
        clickableViews.add(nativeAdCallToAction)
        nativeAdMedia?.let {
            clickableViews.add(it)
        }
        clickableViews.add(nativeAdIcon)
        ad.registerViewForInteraction(
            adView, nativeAdMedia, nativeAdIcon, clickableViews)

        visibility = View.VISIBLE

        // When the media wrapper exists, it blocks touches to its children unless AdConfig allows
        // media clicks.
        adView!!.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)?.apply {
            this.childClickDisable(!AdConfig.isMediaClickable())
        }

        Logger.log(
            TAG, "VideoFlowNative inflateAd---ad--" + adId
        )
    }


    /**
     * 根据广告id去缓存
     *
     * @param adId String
     */
    fun showCacheAd(adId: String?) {
        if (adId == null) {
            visibility = GONE
            return
        }
        val cacheNativeAd = NativeAdCache2.getCacheAd(adId)
        // Binds the cached ad only when a layout was already inflated earlier; otherwise the view
        // is left unchanged.
        if (cacheNativeAd != null && adView != null) {
            inflateAd(cacheNativeAd)
            Logger.log(
                TAG, "VideoFlowNative showCacheAd---ad--" + adId
            )
        }
    }


    /**
     * 销毁
     */
    override fun destroy() {
        // Releases the bound media view, then unregisters and destroys the latest requested ad.
        if (nativeAdMedia != null) {
            nativeAdMedia?.destroy();
        }
        nativeAd?.unregisterView();
        nativeAd?.destroy();
    }

    /**
     * 处理广告加载
     */
    override fun loadAd() {
        if (adId == null) {
            return
        }
        AdTracker.trackLoad(adId)
        // A preloaded ad takes priority over the cached one and is bound even when no layout
        // exists yet, while the cache path needs an inflated layout; a new request is made in
        // either case.
        val cacheNativeAd2 = NativeAdCache2.getPreloadAd(adId)
        if (cacheNativeAd2 != null) {
            inflateAd(cacheNativeAd2)
        } else {
            val cacheNativeAd = NativeAdCache2.getCacheAd(adId)
            if (cacheNativeAd != null && adView != null) {
                inflateAd(cacheNativeAd)
                Logger.log(
                    TAG, "VideoFlowNative showCacheAd---ad--" + adId
                )
            }
        }
        // Replaces the field, so a callback from an earlier request no longer matches it and is
        // ignored in onAdLoaded and onError.
        nativeAd = NativeAd(context, adId)
        val listener = object : AdListenerAdapter() {
            override fun onAdClicked(ad: Ad?) {
                super.onAdClicked(ad)
            }

            override fun onAdLoaded(ad: Ad?) {
                super.onAdLoaded(ad)
                // A result that does not match the latest request is ignored; the view is hidden
                // only when no request exists at all.
                if (nativeAd == null || nativeAd != ad) {
                    // 返回不是最新数据, 不展示
                    if (nativeAd == null) visibility = View.GONE
                } else {
                    // An invalidated ad is never shown; the cached ad, if there is one, is bound
                    // instead.
                    if (nativeAd!!.isAdInvalidated) {
                        visibility = View.GONE
                        if (NativeAdCache2.getCacheAd(adId) != null) {
                            showCacheAd(adId)
                        }
                    } else {
                        inflateAd(nativeAd!!)
                        // The ad is saved by its placement id. It is also saved as the cached ad
                        // for this adId when the view has no layout or is off the window, so it
                        // can be shown later.
                        if (ad?.placementId != null) {
                            NativeAdCache2.savePlacementAd(ad.placementId, nativeAd!!)
                        }
                        if (adView == null || !attachToWindow) {
                            NativeAdCache2.saveCacheAd(adId, nativeAd!!)
                        }
                        // A successful load reports 925 as the load result; the error path reports
                        // -925 when no cached ad can be shown.
                        if (ad != null) NativeAdCache2.reportLoadResult(
                            adId,
                            925
                        )
                        Logger.log(
                            "FbNativeAdListener", "VideoFlowNative onAdLoaded---ad--" + ad?.placementId
                        )
                    }
                }
            }

            override fun onError(ad: Ad?, e: AdError?) {
                super.onError(ad, e)
                Logger.log(
                    "FbNativeAdListener",
                    "VideoFlowNative onError---ad--" + ad?.placementId + "---errorMSg---" + e?.errorMessage
                )
                // Errors for an older request are ignored; a null ad is treated as belonging to
                // the current request.
                if (null != ad && nativeAd != ad) return
                visibility = View.GONE
                if (NativeAdCache2.getCacheAd(adId) != null) {
                    showCacheAd(adId)
                } else {
                    NativeAdCache2.reportLoadResult(adId, -925)
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                super.onLoggingImpression(ad)
            }
        }
        // The load config is built with the listener and the request is sent.
        nativeAd?.let { it.loadAd(it.buildLoadAdConfig().withAdListener(listener).build()) }
    }

    override fun pause() {
    }

    override fun resume() {
    }

    /**
     * Returns null whatever its arguments.
     */
    override fun createAdView(
        context: Context,
        widthPx: Int,
        heightPx: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        return null
    }

    /**
     * Tracks attachment so that onAdLoaded can decide whether to also cache the ad.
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
