/*
 * A FrameLayout that shows a Facebook Audience Network native ad in a dialog-style layout, and
 * hides itself when it gets a null ad id or ad, or when loading fails with nothing cached. loadAd
 * first shows what NativeAdCache2 already holds for the configured ad id, then requests a fresh
 * NativeAd. The listener passes that ad to inflateAd and records it, with a status, in the cache.
 * inflateAd inflates a new layout on every call, sizes the media area through layoutMediaArea and
 * registers the clickable views. The attachToWindow flag, kept by the attach and detach callbacks,
 * decides whether a loaded ad is also cached by ad id.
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
import h6.AdContainer
import tracking.AdTracker
import app.log.Logger
import u7.AdListenerAdapter

/**
 * fb sdk的原生信息流查看器
 */
class FbDialogNativeUnifiedView : FrameLayout, AdContainer {

    /**
     * Assigned only in inflateAd; layoutMediaArea and showCacheAd check isInitialized, so
     * showCacheAd does nothing until a first ad has been inflated.
     */
    private lateinit var adView: NativeAdLayout

    /**
     * The ad most recently requested by loadAd; listener callbacks compare against it to drop
     * results from older requests, and destroy releases it.
     */
    private var nativeAd: NativeAd? = null

    private val adId: String?
    private var mediaViewWidthPx: Int = 0
    /**
     * Values of zero or less mean no fixed size; layoutMediaArea then falls back to wrap_content
     * width and 100dp height.
     */
    private var mediaViewHeightPx: Int = 0

    private var nativeAdMedia: MediaView? = null
    /**
     * The ad currently bound to the inflated views, which can differ from nativeAd while a new
     * request is pending.
     */
    private var shownAd: NativeAd? = null
    private var attachToWindow = false

    /**
     * Passes 0 for both sizes, which layoutMediaArea treats like -1 because it only honours values
     * above zero.
     */
    constructor(context: Context) : this(context, 0, 0, null, null)
    constructor(context: Context, mediaViewWidthPx: Int = -1, mediaViewHeightPx: Int = -1, adId: String?, listener: ((Boolean) -> Unit)?) :
            this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId, listener)

    /**
     * The delegated constructor sets both sizes to -1 first, and the values given here then
     * overwrite them; the view starts GONE until an ad is inflated.
     */
    constructor(context: Context, attrs: AttributeSet?, mediaViewWidthPx: Int, mediaViewHeightPx: Int, adId: String?, listener: ((Boolean) -> Unit)?) :
            this(context, attrs, 0, adId) {
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        // 大小设定为match_parent
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, adId: String?) : super(context, attrs, defStyleAttr) {
        this.adId = adId
        mediaViewWidthPx = -1
        mediaViewHeightPx = -1
    }

    fun inflateAd(nativeAd: NativeAd?) {
        if (nativeAd == null) {
            visibility = View.GONE
            return
        }

        // The old media view belongs to the layout about to be removed, so it is destroyed before
        // that layout is replaced.
        if (nativeAdMedia != null) {
            nativeAdMedia!!.destroy()
        }

        // The previous ad is unregistered only if it differs; the new ad is always unregistered
        // too, so the registration below binds it to the fresh views even if it was registered
        // before.
        if (shownAd != nativeAd) shownAd?.unregisterView()
        nativeAd.unregisterView()
        shownAd = nativeAd

        // Clearing first keeps exactly one ad layout as this container's child.
        removeAllViews()
        // Add the Ad view into the ad container.
        adView = FrameLayout.inflate(context, R.layout.ad_fb_dialog_native_unified, null) as NativeAdLayout

        // Must run after adView is assigned, otherwise layoutMediaArea cannot find the media frame
        // and leaves it unsized.
        layoutMediaArea()

        addView(adView)

        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, adView)
        adChoicesContainer?.removeAllViews()
        adChoicesContainer?.addView(adOptionsView, 0)

        // Find the native ad views
        val nativeAdIcon: MediaView = adView.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
        nativeAdMedia = adView.findViewById(R.id.native_ad_media)
        val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
        val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: TextView = adView.findViewById(R.id.native_ad_call_to_action)

        // Setting the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdBody)
        clickableViews.add(sponsoredLabel)
        if (nativeAdMedia != null) clickableViews.add(nativeAdMedia!!)
        clickableViews.add(nativeAdIcon)

        // Register the AdView with the NativeAdBase instance
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews)
        visibility = View.VISIBLE

        // When AdConfig is not enabled, clicks on the children of the media wrapper are disabled.
        adView.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)?.childClickDisable(!AdConfig.isEnabled())
        Logger.log(TAG, "DialogNative inflateAd adId:${nativeAd.placementId}")
    }

    /**
     * Example: with sizes 0 and 0 the media frame gets wrap_content × dpToPx(100f) with an 8dp top
     * margin; a size of 300 × 200 is used as given.
     */
    fun layoutMediaArea() {
        val parms = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (::adView.isInitialized) {
            adView.layoutParams = parms
        }
        val mediaAreaFl = if (::adView.isInitialized) adView.findViewById<FrameLayout>(R.id.mediaAreaFl) else null

        val mediaAreaParams = LinearLayout.LayoutParams(
            if (mediaViewWidthPx > 0) mediaViewWidthPx else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (mediaViewHeightPx > 0) mediaViewHeightPx else DimensionUtil.dpToPx(100f)
        )
        mediaAreaParams.topMargin = DimensionUtil.dpToPx(8f)
        mediaAreaFl?.layoutParams = mediaAreaParams
    }

    /**
     * 显示缓存
     */
    fun showCacheAd(adId: String?) {
        if (adId == null) {
            visibility = View.GONE
            return
        }
        var cacheAd = NativeAdCache2.getCachedAd(adId!!)
        // A cached ad is only shown once a layout exists, so this path never produces the first
        // display.
        if (::adView.isInitialized && null != cacheAd) {
            inflateAd(cacheAd)
            Logger.log(TAG, "DialogNative showCacheAd adId:$adId")
        }
    }

    /**
     * Releases the media view and the last requested ad, but leaves shownAd as it is.
     */
    override fun destroy() {
        if (nativeAdMedia != null) {
            nativeAdMedia!!.destroy()
        }
        if (null != nativeAd) {
            nativeAd!!.unregisterView()
        }
        nativeAd?.destroy()
    }

    /**
     * Shows cached content at once, then starts a network request whose result replaces it.
     */
    override fun loadAd() {
        val adId = adId
        if (adId == null) {
            visibility = View.GONE
            return
        }
        AdTracker.trackLoad(adId)

        val adCache: NativeAd? = NativeAdCache2.getAd(this.adId)
        if (adCache != null) {
            inflateAd(adCache)
        } else {
            // 缓存数据先显示
            showCacheAd(this.adId)
            Logger.log(TAG, "DialogNative showCacheAd adId:${this.adId}")
        }

        // Instantiate a NativeAd object.
        nativeAd = NativeAd(context, adId)

        // The new request replaces nativeAd, so callbacks for any earlier request fail the
        // identity check in the listener.
        nativeAd?.loadAd(
            nativeAd?.buildLoadAdConfig()
                ?.withAdListener(object : AdListenerAdapter() {
                    override fun onAdLoaded(ad: Ad?) {
                        super.onAdLoaded(ad)
                        // Ignore callbacks for an ad that is no longer the current one
                        if (null == nativeAd || nativeAd != ad) {
                            // A stale ad only hides the view when no request is current; otherwise
                            // the current request's outcome is left to decide.
                            if (null == nativeAd) visibility = View.GONE
                            return
                        }
                        // An invalidated ad is hidden and not cached.
                        if (nativeAd!!.isAdInvalidated) {
                            visibility = View.GONE
                            return
                        }
                        // Inflate Native Ad into Container
                        inflateAd(nativeAd!!)

                        if (null != ad?.placementId) {
                            NativeAdCache2.putByPlacement(ad.placementId!!, nativeAd!!)
                        }
                        // inflateAd has just run, so adView is always initialized here; in effect
                        // the ad is stored by ad id only while the view is detached from a window.
                        if (!::adView.isInitialized || !attachToWindow) {
                            NativeAdCache2.putByAdId(this@FbDialogNativeUnifiedView.adId, nativeAd!!)
                        }
                        if (null != ad) {
                            // Marks a successful load for this ad id; onError stores -925 when no
                            // cached ad is available.
                            NativeAdCache2.putStatus(this@FbDialogNativeUnifiedView.adId, 925)
                        }

                        Logger.log("FbNativeAdListener", "DialogNative onAdLoaded---ad--${ad?.placementId}")
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        super.onError(ad, adError)
                        Logger.log("FbNativeAdListener", "DialogNative onError---ad--${ad?.placementId}---errorMSg---${adError?.errorMessage}")
                        // Errors for some other ad are ignored; an error with a null ad still
                        // counts as a failure of the current request.
                        if (null != ad && nativeAd != ad) return
                        // Hidden first; showCacheAd makes it visible again only if it can inflate
                        // a cached ad.
                        visibility = View.GONE
                        val cacheAd = NativeAdCache2.getCachedAd(this@FbDialogNativeUnifiedView.adId)
                        if (null != cacheAd) {
                            showCacheAd(this@FbDialogNativeUnifiedView.adId)
                        } else {
                            NativeAdCache2.putStatus(this@FbDialogNativeUnifiedView.adId, -925)
                        }
                    }
                })
                ?.build()
        )
    }

    /**
     * Nothing to pause or resume; both lifecycle hooks are no-ops.
     */
    override fun pause() {
    }

    override fun resume() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read by onAdLoaded to decide whether the loaded ad is also cached by ad id.
        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false
    }

    /**
     * Returns null; instances of this class are built through its constructors.
     */
    override fun createAdView(
        context: Context,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String,
        listener: ((Boolean) -> Unit)?
    ): View? {
        return null
    }

    companion object {
        /**
         * Used for inflate and cache logs; listener callbacks log under their own tag.
         */
        const val TAG = "FbDialogNativeUnifiedView"
    }
}
