/*
 * Shows a Google Mobile Ads native ad in a flow-style layout inside a FrameLayout that also serves
 * as an AdContainer. loadAd builds the NativeAdView on first use. It first shows a pending or
 * cached ad from NativeAdCache, then requests a fresh ad. The fresh ad's callback caches it, fills
 * the same view, and also stores it as pending when the container is off-window. populateAdView
 * binds headline, body, call-to-action, icon and media, and switches styling and media-area click
 * handling by AdConfig.isAdMob. The container and its tip view stay hidden until an ad is
 * available, and the tip view is added as a child only on an impression.
 */
package com.dralavo.overseaads.widget

import adlistener.AdIdListener
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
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
import container.AdContainer
import app.log.Logger
import tracking.AdTracker

class GpVideoFlowNativeUnifiedView(
    private val ctx: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val adId: String?,
    listener: ((Boolean) -> Unit)?
) : FrameLayout(ctx, attrs, defStyleAttr), AdContainer {

    /**
     * The -1 defaults make layoutMediaArea fall back to a wrap-content width and a 92dp media
     * height.
     */
    constructor(
        context: Context,
        mediaViewWidthPx: Int = -1,
        mediaViewHeightPx: Int = -1,
        adId: String
    ) : this(
        context = context,
        attrs = null,
        mediaViewWidthPx = mediaViewWidthPx,
        mediaViewHeightPx = mediaViewHeightPx,
        adId = adId
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String
    ) : this(context, attrs, 0, adId, null) {
        // The property initializers that set both sizes to -1 run inside the primary constructor,
        // before this body, so the values assigned here are the ones layoutMediaArea later reads.
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        isVisible = false
        tipView?.isVisible = false
    }

    private var adView: NativeAdView? = null
    private var tipView: View? = null
    private var currentNativeAd: NativeAd? = null

    private var mediaViewWidthPx: Int = -1
    private var mediaViewHeightPx: Int = -1

    companion object {
        private const val TAG = "GpVideoFlowNativeUnifiedView"
        private const val ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID"
    }

    /**
     * Creates the ad view and tip view lazily and only once. The ad view is inflated with a null
     * root, so layoutMediaArea must give it layout params. The tip view is created here but not
     * added.
     */
    private fun getUnifiedNativeAdView(): NativeAdView? {
        if (adView == null) {
            adView = inflate(ctx, R.layout.ad_video_flow_native_unified, null) as NativeAdView
        }
        if (tipView == null) {
            tipView = TipViewFactory.create(context)
        }
        return adView
    }

    /**
     * removeAllViews also detaches the tip view, so the impression callback can add it again.
     * layoutMediaArea has to run after adView is assigned, because it reads adView, and before
     * addView, so the params are in place when the view is added.
     */
    fun rebuildAdView() {
        removeAllViews()
        adView = getUnifiedNativeAdView()
        layoutMediaArea()
        addView(adView)
    }

    /**
     * Populates a UnifiedNativeAdView object with data from a given UnifiedNativeAd.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // If another ViewGroup still holds the ad view, it is removed from that parent. It is not
        // re-added to this container here.
        try {
            val avParent = adView.parent
            if (avParent != null && avParent != this && avParent is ViewGroup) {
                Logger.log(TAG, "adView.parent this false: " + GpVideoFlowNativeUnifiedView::class.java.name)
                avParent.removeView(adView)
            }
        } catch (e: Exception) {
            Logger.log(TAG, "GpNativeBannerUnifiedView populateUnifiedNativeAdView error :$e")
        }
        // Remembered so that the next forNativeAd callback can destroy the ad it replaces.
        currentNativeAd = nativeAd

        // Register the asset views with the native ad view.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.mediaView = adView.findViewById(R.id.ad_media)

        (adView.headlineView as TextView).text = nativeAd.headline
        // 媒体资源
        adView.mediaView.mediaContent = nativeAd.mediaContent

        // Set body text.
        if (nativeAd.body == null) {
            // INVISIBLE rather than GONE keeps the body's space, so the layout does not shift
            // between ads with and without body text.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        // Set the call to action button.
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        // Ads that AdConfig does not classify as AdMob get a separate button background. The same
        // split drives the click and background branch below.
        val bg = if (!AdConfig.isAdMob(nativeAd)) {
            adView.context.resources.getDrawable(R.drawable.flow_btn_bg_fb_ads)
        } else {
            adView.context.resources.getDrawable(R.drawable.flow_btn_bg)
        }
        adView.callToActionView.background = bg

        // 广告点击条状
        if (!AdConfig.isAdMob(nativeAd)) {
            // Both branches set the wrapper's click state and the background explicitly. Because
            // of that, a reused view switching between ad kinds never keeps the previous ad's
            // setting.
            val mediaAreaWrapper = adView.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)
            mediaAreaWrapper?.childClickDisable(true)
            adView.setBackgroundColor(adView.context.resources.getColor(R.color.ad_flow_bg_fb))
        } else {
            val mediaAreaWrapper = adView.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)
            mediaAreaWrapper?.childClickDisable(false)
            adView.background = adView.context.resources.getDrawable(R.drawable.ad_flow_bg)
        }

        // Show the app icon and its container if available.
        val adContainer = adView.findViewById<View>(R.id.adContainerView)
        // A missing icon hides both the icon and its container with GONE, so the row collapses
        // instead of leaving an empty slot.
        if (nativeAd.icon == null) {
            (adView.iconView as ImageView).visibility = View.GONE
            adContainer.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            (adView.iconView as ImageView).visibility = View.VISIBLE
            adContainer.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        try {
            // Called after every asset view is registered and filled. A failure here is logged
            // rather than thrown, leaving the view populated but not bound to the ad.
            adView.setNativeAd(nativeAd)
        } catch (e: Exception) {
            Logger.log(TAG, "adView.setNativeAd crash " + GpVideoFlowNativeUnifiedView::class.java.name)
        }
    }

    /**
     * Tracked from the attach and detach callbacks. forNativeAd uses it to decide whether a
     * freshly loaded ad must also be kept as pending.
     */
    private var attachToWindow: Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false
    }

    override fun resume() {

    }

    override fun pause() {

    }

    override fun destroy() {
    }

    override fun createAdView(context: Context, bannerWidthInDpEstimate: Int, bannerHeightInDpEstimate: Int, adId: String, listener: ((Boolean) -> Unit)?): View? {
        return null
    }

    /**
     * Example: sizes of 600 and 300 px give an exact 600×300 media area, while 0 or -1 for both
     * give a wrap-content width and a height of dpToPx(92f). The area always gets a 2dp top
     * margin.
     */
    fun layoutMediaArea() {
        val svParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        adView?.layoutParams = svParams

        // 媒体区宽度
        val mediaFl = adView?.findViewById<FrameLayout>(R.id.mediaAreaFl)
        val lpWidth = if (mediaViewWidthPx > 0) {
            mediaViewWidthPx
        } else {
            LayoutParams.WRAP_CONTENT
        }
        val lpHeight = if (mediaViewHeightPx > 0) {
            mediaViewHeightPx
        } else {
            DimensionUtil.dpToPx(92f)
        }
        val params = LinearLayout.LayoutParams(lpWidth, lpHeight)
        params.topMargin = DimensionUtil.dpToPx(2f)
        mediaFl?.layoutParams = params
    }

    /**
     * Returns without showing anything when there is no cache entry for the id or the ad view has
     * not been built. The container becomes visible only when both exist.
     */
    fun showCachedAd(adId: String) {
        val nativeAd = NativeAdCache.get(adId)
        val unifiedAdView = adView
        if (nativeAd == null || unifiedAdView == null) {
            return
        }
        this.isVisible = true
        tipView?.isVisible = true
        populateAdView(nativeAd, unifiedAdView)
    }

    /**
     * Order matters here. The view is built hidden, then an existing pending or cached ad is shown
     * right away, and only then is a new request issued, so something can appear before the
     * network answers.
     */
    override fun loadAd() {
        if (adId == null) {
            return
        }

        AdTracker.trackLoad(adId)

        if (adView == null) {
            rebuildAdView()
            this.isVisible = false
            tipView?.isVisible = false
        }

        // A pending ad takes precedence over the plain cache entry. adView was checked for null
        // just above, so the later adView!! relies on that check.
        val pendingNativeAd = NativeAdCache.takePending(adId)
        if (pendingNativeAd != null && adView != null) {
            this.isVisible = true
            tipView?.isVisible = true
            Logger.log(TAG, "pending ad show")
            populateAdView(pendingNativeAd, adView!!)
        } else {
            // 自带缓存
            showCachedAd(adId)
        }

        AdLoader.Builder(ctx, adId)
            .withAdListener(object : AdIdListener(adId) {
                /**
                 * Called when an ad fails to load.
                 *
                 * @param error the error that caused the ad to fail to load
                 */
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    AdTracker.trackLoadFail(adId, error.code.toString(), error.message)

                    // On failure, an ad still in the cache for this id is shown instead. Only when
                    // none exists is the status recorded and the container and tip view hidden.
                    if (adId != null && NativeAdCache.get(adId) != null) {
                        showCachedAd(adId)
                        return
                    }
                    if (adId != null) {
                        NativeAdCache.setStatus(adId, -925)
                    }
                    this@GpVideoFlowNativeUnifiedView.isVisible = false
                    tipView?.isVisible = false
                }

                /**
                 * Called when an ad is loaded.
                 */
                override fun onAdLoaded() {
                    super.onAdLoaded()

                    AdTracker.trackLoaded(adId)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    tipView?.let { if (it.parent == null) addView(it) } // 曝光时再加入这个tipView
                    AdTracker.trackShow(adId)
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    AdTracker.trackClick(adId)
                }
            })
            .forNativeAd { newAd ->
                isVisible = true
                tipView?.isVisible = true
                currentNativeAd?.destroy()
                NativeAdCache.put(adId, newAd)
                if (adView == null) {
                    rebuildAdView()
                }
                adView?.let { populateAdView(newAd, it) }
                // Keep the ad for later display when it cannot be shown now.
                if (adView == null || !attachToWindow) {
                    NativeAdCache.putPending(adId, newAd)
                }
                NativeAdCache.setStatus(adId, 925)
            }
            .build().run {
                val adRequest = AdRequest.Builder().build()
                // Inside run, loadAd resolves to the AdLoader's own method, not to this view's
                // loadAd, so it does not recurse. The request uses default AdRequest settings.
                loadAd(adRequest)
            }
    }

}
