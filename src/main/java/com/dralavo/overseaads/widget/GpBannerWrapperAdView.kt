/*
 * Wraps an AdMob AdView in a FrameLayout and loads an anchored adaptive banner sized to the view's
 * width. Loading waits for the first layout pass. The global layout listener from init loads once
 * the view has a size, and loadAd loads at once only when that pass has already happened. Each
 * load sets the unit id, the size and a BannerAdListener, which reports click, impression and load
 * events and shows a tip view while the ad is displayed.
 */
package com.dralavo.overseaads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dralavo.overseaads.util.DimensionUtil
import com.dralavo.overseaads.util.TipViewFactory
import appcontext.ContextProvider
import adview.AdContainer
import tracking.AdTracker
import listener.AdIdListener

class GpBannerWrapperAdView(
    context: Context, attr: AttributeSet?, defStyle: Int, private val adId: String?,
        callback: ((Boolean) -> Unit)?
) : FrameLayout(context, attr, defStyle), AdContainer {

    @JvmOverloads
    constructor(context: Context, adId: String? = null) : this(context, null, 0, adId, null)

    private var adHasLoaded = false
    /**
     * Set on the first global layout; until then the width may be 0, and loadAd only records that
     * nothing was loaded.
     */
    private var initialLayoutComplete = false
    private val adView: AdView
    private var tipView: View? = null

    private val ctx = context

    init {
        removeAllViews()
        adView = AdView(context)
        tipView = TipViewFactory.create(context)
        addView(adView)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so it runs for one layout pass only.
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    if (!adHasLoaded) {
                        adId?.let { loadBanner(it) }
                    }
                }
            }
        })
    }

    /**
     * Converts the pixel width to dp for the adaptive size; for example, 1080 px at density 2.75
     * gives 392 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val displayMetrics = ContextProvider.getContext()?.applicationContext?.resources?.displayMetrics
        // Density 4.0 is used when no application metrics are available, and the width falls back
        // to the screen width before layout has given the view a size.
        var screenDensity = 4.0f
        if (displayMetrics != null) {
            display?.getMetrics(displayMetrics)
            screenDensity = displayMetrics.density
        }
        var adWidthPixels = width
        if (adWidthPixels <= 0) {
            adWidthPixels = DimensionUtil.getScreenWidth()
        }
        if (screenDensity > 0) {
            val adWidth = (adWidthPixels / screenDensity).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                ctx, adWidth
            )
        }
        // The fixed banner size is returned only when the density is not positive.
        return AdSize.BANNER
    }

    /**
     * 设置banner控件的广告位及监听
     */
    fun loadBanner(adId: String?) {
        if (adId == null) {
            visibility = GONE
            return
        }
        adView.adUnitId = adId
        adView.adSize = getAdSize()

        // The request is built and passed to the AdView.
        adView.loadAd(AdRequest.Builder().build())
        // Each listener gets a new tip view, which is added on impression if not already attached
        // and removed when the ad closes.
        val tipView = TipViewFactory.create(context)
        adView.adListener = BannerAdListener(adId, this, tipView)
    }

    override fun destroy() {
        adView.destroy();
    }

    override fun loadAd() {
        if (adId == null) {
            adHasLoaded = false
            return
        }

        AdTracker.trackLoad(adId)

        // adHasLoaded ends up true only if the banner was requested here, which needs the first
        // layout to be done.
        var loadAd = false
        if (initialLayoutComplete) {
            loadBanner(adId)
            loadAd = true
        }
        adHasLoaded = loadAd
    }

    /**
     * Reports events for the ad id it was created with; wrapper is the view that hosts the tip
     * view.
     */
    private class BannerAdListener(
            private val adId: String,
            private val wrapper: FrameLayout,
            private val tipView: View) : AdIdListener(adId) {
        override fun onAdClicked() {
            super.onAdClicked()
            AdTracker.trackClick(adId)
        }

        override fun onAdClosed() {
            super.onAdClosed()
            wrapper.removeView(tipView)
        }

        override fun onAdImpression() {
            super.onAdImpression()
            // Adds the tip view on an impression unless it is already shown.
            if (tipView.parent == null) wrapper.addView(tipView)
            AdTracker.trackShow(adId)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            AdTracker.trackLoaded(adId)
        }
    }


    /**
     * Pause and resume are passed on to the AdView.
     */
    override fun pause() {
        adView.pause();
    }

    override fun resume() {
        adView.resume();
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

    companion object {
        /**
         * Google的测试id
         */
        private const val ADMOB_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"
    }
}
