/*
 * Shows one Audience Network native banner ad in a frame that is screen-wide, 60dp high and hidden
 * until renderAd fills it. loadAd renders the ad NativeAdCache2 holds for the id, then requests a
 * new NativeAd. That request's listener ignores callbacks for older requests, renders the result
 * and writes it back to the cache. The listener, showCachedAd, renderAd and destroy share the
 * nativeAd, shownAd and adView fields. attachToWindow, kept by the window callbacks, decides
 * whether the loaded ad is also saved, and failures hide the frame and fall back to the stored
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
import com.dralavo.overseaads.util.DimensionUtil
import com.dralavo.overseaads.util.NativeAdCache2
import adview.AdContainer
import tracking.AdTracker
import app.log.Logger
import adlistener.AdListenerAdapter

/**
 * 原生广告自定义view
 */
class FbNativeBannerUnifiedView : FrameLayout, AdContainer {

    /**
     * Delegation chain: (ctx) → (ctx, null) → (ctx, null, null) → (ctx, null, null, 0), so the id
     * is null and loadAd does nothing.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, adId: String?) : this(context, adId, null)

    constructor(context: Context, adId: String?, attrs: AttributeSet?) : this(context, adId, attrs, 0)

    constructor(context: Context, adId: String?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.adId = adId
        ctx = context
        // Fixed size of full screen width by 60dp as converted by DimensionUtil; the view stays
        // hidden until an ad renders.
        layoutParams = ViewGroup.LayoutParams(DimensionUtil.screenWidth(), DimensionUtil.dp(60F))
        visibility = View.GONE
    }


    private var nativeAd: NativeAd? = null
    private var nativeAdMedia: MediaView? = null
    private var shownAd: NativeAd? = null
    private var adView: NativeAdLayout? = null
    private val adId: String?
    private var attachToWindow = false
    private val ctx: Context

    /**
     * Renders the stored cached ad only when an earlier renderAd has already inflated a layout; a
     * null id hides the view.
     */
    fun showCachedAd(adId: String?) {
        if (adId == null) {
            visibility = View.GONE
            return
        }
        val nativeAd = NativeAdCache2.getCachedAd(adId)
        if (nativeAd != null && adView != null) {
            renderAd(nativeAd)
            Logger.log(TAG, "NativeBanner showCacheAd---ad--${adId}")
        }

    }


    override fun loadAd() {
        // Unlike showCachedAd, a null id returns here without changing visibility.
        if (adId == null) {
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
                Logger.log(TAG, "NativeBanner showCacheAd---ad--${adId}")
            }
        }

        nativeAd = NativeAd(context, adId)
        val adListener = object : AdListenerAdapter() {
            override fun onAdLoaded(ad: Ad?) {
                super.onAdLoaded(ad)
                //无效广告，不显示
                if (nativeAd == null || nativeAd != ad) {
                    if (nativeAd == null) visibility = View.GONE
                    return
                }
                // An invalidated ad only hides the view; no cached ad is tried in this case.
                if (nativeAd?.isAdInvalidated == true) {
                    visibility = View.GONE
                    return
                }
                nativeAd?.let {
                    renderAd(it)
                    // The ad is stored under the placement id reported by the callback and skipped
                    // when that id is null, while saveAd below is keyed by adId.
                    ad?.placementId?.let { placementId ->
                        NativeAdCache2.putAd(placementId, it)
                    }
                    // renderAd has just set adView, so the ad is saved only when the view is
                    // detached from the window.
                    if (adView == null || !attachToWindow) {
                        NativeAdCache2.saveAd(adId, it)
                    }
                }


                // The earlier checks already require ad to equal the non-null request, so 925 is
                // recorded after every rendered load.
                if (ad != null) {
                    NativeAdCache2.setResultCode(adId, 925)
                }

                Logger.log("FbNativeAdListener", "NativeBanner onAdLoaded---ad--" + (ad?.placementId))
            }

            override fun onError(ad: Ad?, error: AdError?) {
                super.onError(ad, error)
                Logger.log("FbNativeAdListener", "NativeBanner onError---ad--${ad?.placementId}---errorMSg---${error?.errorMessage}")
                // A non-null ad that is not the current request is ignored; a null ad is treated
                // as a failure of the current one.
                if (null != ad && nativeAd != ad) return
                visibility = View.GONE
                // With a cached ad, showCachedAd can show the banner again only if a layout
                // exists; otherwise -925 is recorded.
                if (NativeAdCache2.getCachedAd(adId) != null) {
                    showCachedAd(adId)
                } else {
                    NativeAdCache2.setResultCode(adId, -925)
                }
            }

            override fun onAdClicked(ad: Ad?) {
                super.onAdClicked(ad)
            }

            override fun onLoggingImpression(ad: Ad?) {
                super.onLoggingImpression(ad)
            }
        }

        // No media cache flag is set for this request, and the config builder is chained through
        // safe calls.
        nativeAd?.let { ad ->
            ad.loadAd(ad.buildLoadAdConfig()
                ?.withAdListener(adListener)?.build())
        }

    }


    fun renderAd(nativeAd: NativeAd?) {
        if (nativeAd == null) {
            visibility = View.GONE
            return
        }


        // Clears the old presentation first: the previously shown ad is unregistered if it
        // differs, and the new ad is unregistered so it can be registered on the fresh layout.
        nativeAdMedia?.destroy()
        if (shownAd != nativeAd) shownAd?.unregisterView()
        nativeAd.unregisterView()
        shownAd = nativeAd
        removeAllViews();
        // A fresh layout is inflated on every call, so the views found below always belong to this
        // ad.
        adView = FrameLayout.inflate(ctx, R.layout.ad_fb_native_banner_unified, null) as NativeAdLayout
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
        val sponsoredLabel = adView!!.findViewById<TextView>(R.id.native_ad_sponsoredLabel)
        val nativeAdCallToAction = adView!!.findViewById<TextView>(R.id.native_ad_call_to_action)
        // Setting the Text
        nativeAdTitle.setText(nativeAd.advertiserName)
        sponsoredLabel.setText(nativeAd.sponsoredTranslation)
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction

        // You can use the following to specify the clickable areas.
        val clickableViews: MutableList<View?> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(sponsoredLabel)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdIcon)

        // The icon MediaView is passed in the media-view slot; title, sponsored label, button and
        // icon are the clickable views.
        nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews)
        visibility = View.VISIBLE

        // Looked up by id and skipped if absent; it receives true when AdConfig.isAdEnabled is
        // false.
        adView!!.findViewById<GpClickInterceptOptLayout>(R.id.clickOptView)?.childClickDisable(!AdConfig.isAdEnabled)

        Logger.log(TAG, "NativeBanner inflateAd---ad--${adId}")

    }


    /**
     * Acts on the latest requested ad held in nativeAd.
     */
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
     * Returns null; content comes from loadAd and renderAd, so the parameters go unused.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun createAdView(context: Context, width: Int, height: Int, adId: String, dyAdDelegate: ((Boolean) -> Unit)?): View? {
        return null
    }

    companion object {
        const val TAG = "FbNativeBannerUnifiedView"
    }

}
