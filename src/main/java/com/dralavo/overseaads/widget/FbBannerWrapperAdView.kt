/*
 * Frame layout that hosts a Meta Audience Network banner of fixed 50-high size for a given
 * placement id and sends the request only after the view's first layout. `init` builds and adds
 * the `AdView`, then registers a one-shot global-layout listener. `loadAd` reports the load to the
 * tracker and requests at once if layout is done; otherwise it leaves `adHasLoaded` false so the
 * layout listener sends the request. With a null id no request is made. Load events go to
 * `BannerAdListener`, which logs errors.
 */
package com.dralavo.overseaads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import container.AdContainer
import tracking.AdTracker
import app.log.Logger
import listener.BaseFbAdListener

/**
 * description:脸书Banner广告
 */
class FbBannerWrapperAdView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val adId: String?,
) : FrameLayout(context, attrs, defStyleAttr), AdContainer {

    private val ctx: Context

    /**
     * Built once in `init` with the placement id and added as this layout's only child; `destroy`
     * releases it.
     */
    private val adView: AdView
    // flag to indicate whether an ad request has already been made
    private var adHasLoaded: Boolean = false

    /**
     * True once the initial layout has completed. See [loadAd] for details.
     */
    private var initialLayoutComplete = false

    /**
     * Delegates with a null id, so this view never requests an ad.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, adId: String?) : this(context, null, 0, adId)

    /**
     * Fills out the ad request, sets up the ad load listener, and starts the load.
     */
    fun requestAd() {
        // Request an ad
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(BannerAdListener()).build())
    }

    override fun pause() {
    }

    override fun resume() {

    }

    override fun destroy() {
        adView?.let {
            it?.destroy()
        }
    }

    /**
     * Example: called before layout, the load is tracked and the flag stays false, so the first
     * `onGlobalLayout` requests. Called after layout, it requests at once and sets the flag.
     */
    override fun loadAd() {
        if (adId == null) {
            adHasLoaded = false
            return
        }

        AdTracker.trackLoad(adId)
        if (initialLayoutComplete) {
            requestAd()
            adHasLoaded = true
        } else {
            adHasLoaded = false
        }
    }

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // Returns null; the view this container displays is the `AdView` built in `init`.
        return null
    }

    /**
     * Banner广告的回调
     */
    class BannerAdListener : BaseFbAdListener() {
        override fun onAdClicked(ad: Ad?) {
            super.onAdClicked(ad)
        }

        /**
         * Logs the placement id and the error message after the base listener has handled the
         * error.
         */
        override fun onError(ad: Ad?, adError: AdError?) {
            super.onError(ad, adError)

            Logger.e("FbBannerAdListener", "onError---ad--${ad?.placementId}---errorMsg---${adError?.errorMessage}")
        }

        override fun onAdLoaded(ad: Ad?) {
            super.onAdLoaded(ad)
        }

        override fun onLoggingImpression(ad: Ad?) {
            super.onLoggingImpression(ad)
        }

    }


    init {
        this.ctx = context
        // Clears any children so that the banner is the only view in the frame.
        removeAllViews()

        adView = AdView(context, adId, getAdSize())
        addView(adView)

        // Set up a OnGlobalLayoutListener to know when the layout is complete.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before anything else, so the listener acts on the first layout pass
                // only.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true
                    // Skips the request when `loadAd` already sent one after layout; a null id
                    // never requests.
                    if (!adHasLoaded && adId != null) {
                        requestAd()
                    }
                }
            }
        })
    }

    /**
     * 脸书广告size
     */
    private fun getAdSize(): AdSize {
        return AdSize.BANNER_HEIGHT_50
    }

}
