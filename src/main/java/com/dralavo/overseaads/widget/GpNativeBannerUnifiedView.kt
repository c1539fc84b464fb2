/*
 * Shows a Google Mobile Ads native banner in a frame that stays hidden until an ad can be shown.
 * loadAd inflates a fresh NativeAdView and at once shows any pending or cached ad for the same ad
 * id from NativeAdCache. It then requests a new ad. A successful load fills the view through
 * populateAdView and replaces the cached ad; a failure falls back to the cached ad or hides the
 * banner. The attachToWindow flag, kept by the window callbacks, decides whether a fresh ad is
 * also saved as pending for the next loadAd.
 */
package com.dralavo.overseaads.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.dralavo.overseaads.R
import com.dralavo.overseaads.util.AdConfig
import com.dralavo.overseaads.util.DimensionUtil
import com.dralavo.overseaads.util.NativeAdCache
import com.dralavo.overseaads.util.TipViewFactory
import h6.AdContainer
import tracking.AdTracker
import app.log.Logger
import u7.AdIdListener

/**
 * Admob Native Banner UI View
 */
class GpNativeBannerUnifiedView(context: Context, private val adId: String?, attrs: AttributeSet?, defStyleAttr: Int, callback: ((Boolean) -> Unit)?) : FrameLayout(context, attrs, defStyleAttr), AdContainer {
    private val ctx: Context = context
    /**
     * Last ad bound by populateAdView; it is only written, not read, in this class.
     */
    private var currentNativeAd: NativeAd? = null
    /**
     * Replaced by a newly inflated view on each loadAd call; null before the first call.
     */
    private var adView: NativeAdView? = null
    /**
     * Mirrors window attachment and is read by onNativeAdLoaded.
     */
    private var attachToWindow = false
    /**
     * Created anew on each loadAd and added as a child only when an impression is reported.
     */
    private var tipView: View? = null

    /**
     * The secondary constructors pass null attrs, style 0 and no callback.
     */
    constructor(context: Context, adId: String) : this(context, adId, null)

    constructor(context: Context, adId: String, attrs: AttributeSet?) : this(context, adId, attrs, 0, null)

    /**
     * Runs for each ad delivered by the AdLoader. If adView exists, it is bound and becomes the
     * only child. If there is no view or the banner is off-window, the ad is also saved as pending
     * so the next loadAd shows it at once. Any ad already cached for adId is removed and
     * destroyed, and the new one is cached with status 925.
     */
    private fun onNativeAdLoaded(ads: NativeAd) {
        visibility = VISIBLE
        tipView?.visibility = VISIBLE
        if (adView != null) {
            populateAdView(ads, adView!!)
            // Clearing first keeps a single NativeAdView here and drops any tip view added on an
            // earlier impression.
            removeAllViews()
            addView(adView)
        }
        if (adView == null || !attachToWindow) {
            NativeAdCache.savePendingAd(adId, ads)
        }
        val ad = NativeAdCache.removeAd(adId)
        ad?.destroy()
        NativeAdCache.cacheAd(adId, ads)
        NativeAdCache.setAdStatus(adId, 925)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun populateAdView(currentNativeAd: NativeAd, adView: NativeAdView) {
        try {
            val parent = adView.parent
            if (parent != null && parent != this) {
                if (parent is ViewGroup) {
                    Logger.log(TAG, "adView.parent this false " + GpNativeBannerUnifiedView::class.java.name)
                    parent.removeView(adView)
                }
            }
        } catch (e: Exception) {
            Logger.log(TAG, "populateUnifiedNativeAdView error $e")
        }
        this.currentNativeAd = currentNativeAd
        // Set default assets for the view.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = currentNativeAd.headline
        if (currentNativeAd.callToAction == null) {
            adView.callToActionView.visibility = INVISIBLE
        } else {
            adView.callToActionView.visibility = VISIBLE
            (adView.callToActionView as TextView).text = currentNativeAd.callToAction
        }
        if (currentNativeAd.icon == null) {
            adView.iconView.visibility = GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                currentNativeAd.icon!!.drawable)
            adView.iconView.visibility = VISIBLE
        }
        if (currentNativeAd.getStarRating() == null) {
            adView.starRatingView.visibility = INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = currentNativeAd.getStarRating()!!.toFloat()
            adView.starRatingView.visibility = VISIBLE
        }
        if (currentNativeAd.advertiser == null) {
            adView.advertiserView.visibility = INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = currentNativeAd.advertiser
            adView.advertiserView.visibility = VISIBLE
        }
        val bgdr: Drawable
        // When isFbAd is false, clickOptView's children have clicks disabled and the view gets a
        // plain colour. When it is true, clicks stay enabled and a drawable background is used.
        if (!AdConfig.isFbAd(currentNativeAd)) {
            val optLay = adView.findViewById<GpClickInterceptOptLayout>(R.id.clickOptView)
            optLay.childClickDisable(true)
            adView.setBackgroundColor(adView.context.resources.getColor(R.color.ad_flow_bg_fb))
        } else {
            val optLay = adView.findViewById<GpClickInterceptOptLayout>(R.id.clickOptView)
            optLay.childClickDisable(false)
            adView.background = adView.context.resources.getDrawable(R.drawable.native_banner_bg)
        }
        // The same test picks the call-to-action background, which is applied after the branch.
        if (!AdConfig.isFbAd(currentNativeAd)) {
            bgdr = adView.context.resources.getDrawable(R.drawable.flow_btn_bg_fb_ads)
        } else {
            bgdr = adView.context.resources.getDrawable(R.drawable.action_bth_bg_selector)
        }
        adView.callToActionView.background = bgdr
        // setNativeAd comes last, after every asset view is assigned and filled. A failure here is
        // only logged, so the filled views stay on screen.
        try {
            adView.setNativeAd(currentNativeAd)
        } catch (e: Exception) {
            Logger.log(TAG, "adView.setNativeAd crash " + GpNativeBannerUnifiedView::class.java.name)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set here and cleared on detach, so onNativeAdLoaded can tell whether a fresh ad is being
        // bound into a visible banner.
        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false
    }

    /**
     * These container hooks do nothing here, and createAdView returns null instead of building a
     * view.
     */
    override fun pause() {}
    override fun resume() {}
    override fun destroy() {}
    override fun createAdView(context: Context, width: Int, height: Int, adId: String, callback: ((Boolean) -> Unit)?): View? {
        return null
    }

    override fun loadAd() {
        // Without an ad id nothing is tracked, inflated or requested.
        if (adId == null) {
            return
        }
        AdTracker.trackLoad(adId!!)
        removeAllViews()
        adView = inflate(ctx, R.layout.ad_native_banner_unified, null) as NativeAdView
        tipView = TipViewFactory.createTipView(context)
        // The pending ad wins. For example, if both a pending and a cached ad exist, only the
        // pending one is shown, and getCachedAd is not consulted.
        var ads = NativeAdCache.getPendingAd(adId)
        if (ads != null && adView != null) {
            visibility = VISIBLE
            tipView?.visibility = VISIBLE
            Logger.log(TAG, "pending ad show")
            populateAdView(ads, adView!!)
            addView(adView)
        } else {
            ads = NativeAdCache.getCachedAd(adId)
            val view = adView
            if (ads != null && view != null) {
                visibility = VISIBLE
                tipView?.visibility = VISIBLE
                populateAdView(ads, view)
                addView(view)
            }
        }
        // The network request is sent every time, even when a stored ad is already on screen.
        val builder = AdLoader.Builder(ctx, adId!!)
        builder.withAdListener(object : AdIdListener(adId) {
            override fun onAdLoaded() {
                super.onAdLoaded()
                AdTracker.trackLoaded(adId)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                AdTracker.trackLoadFail(adId, loadAdError.code.toString(), loadAdError.message)
                // On failure the cached ad is rebound, and addView runs only when adv is not
                // already a child, which avoids adding it twice. The early return leaves the
                // stored status unchanged.
                if (adId != null) {
                    val nativeAd = NativeAdCache.getCachedAd(adId)
                    val adv = adView
                    if (nativeAd != null && adv != null) {
                        populateAdView(nativeAd, adv)
                        if (adv.parent != this@GpNativeBannerUnifiedView) {
                            addView(adv)
                        }
                        visibility = VISIBLE
                        return
                    }
                }
                // This is reached only when no cached ad or view exists: the status becomes -925
                // and the banner and tip view are hidden.
                if (adId != null) {
                    NativeAdCache.setAdStatus(adId, -925)
                }
                visibility = GONE
                tipView?.visibility = GONE
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // The tip view joins the banner only once an impression is counted.
                addView(tipView)
                AdTracker.trackShow(adId)
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdTracker.trackClick(adId)
            }
        })
        // Delivered ads go to onNativeAdLoaded, and the request uses a default AdRequest.
        builder.forNativeAd { nativeAd: NativeAd -> onNativeAdLoaded(nativeAd) }
        builder.build().loadAd(AdRequest.Builder().build())
    }

    companion object {
        private const val TAG = "GpNativeBannerUnifiedView"

        // Public AdMob test ad unit ID.
        private val ADMOB_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"
    }

    init { // Fixed 60dp banner height, hidden until an ad is shown.
        layoutParams = ViewGroup.LayoutParams(DimensionUtil.matchParent(), DimensionUtil.dpToPx(60f))
        visibility = GONE
        tipView?.visibility = GONE
    }
}
