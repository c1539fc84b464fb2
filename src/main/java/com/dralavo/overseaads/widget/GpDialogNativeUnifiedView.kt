/*
 * Shows a Google Mobile Ads native ad inside a FrameLayout, for pop-up dialogs and in-feed
 * placements. loadAd is the entry point. It builds the NativeAdView through rebuildAdView, shows
 * any pending or cached ad from NativeAdCache at once, then requests a fresh ad with AdLoader.
 * Each fresh ad is cached, rendered by populateNativeAdView and, while the view is off-window,
 * also stored as pending. Without an adId from a constructor the view stays hidden, and the two
 * window overrides keep the attach flag that loadAd reads.
 */
package com.dralavo.overseaads.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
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
import ads.AdContainer
import tracking.AdTracker
import app.log.Logger
import listener.AdIdListener

/**
 * 一个适用于广告通知推图（弹窗）和流内广告的广告布局
 *
 */
class GpDialogNativeUnifiedView : FrameLayout, AdContainer {

    /**
     * Assigned only in the constructor that calls super; used to inflate the layout and to build
     * the AdLoader.
     */
    private val ctx: Context

    companion object {
        private const val TAG = "GpDialogNativeUnifiedView"

        private const val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    }

    /**
     * Clears every child, then re-adds the ad view after sizing its media area.
     * getUnifiedNativeAdView keeps a non-null adView, so a repeat call re-adds the same instance
     * rather than inflating a new one.
     */
    fun rebuildAdView() {
        removeAllViews()
        adView = getUnifiedNativeAdView()
        updateMediaViewLayout()
        addView(adView)
    }

    /**
     * Inflates the ad layout and creates the tip view at most once each. The tip view is not added
     * here; the impression callback in loadAd adds it.
     */
    private fun getUnifiedNativeAdView(): NativeAdView? {
        if (adView == null) {
            adView = FrameLayout.inflate(
                ctx,
                R.layout.ad_dialog_native_unified, null
            ) as NativeAdView
        }
        if (tipView == null) {
            tipView = TipViewFactory.createTipView(context)
        }
        return adView
    }

    /**
     * Null until rebuildAdView runs; loadAd and the forNativeAd callback test it to decide whether
     * to build the view.
     */
    private var adView: NativeAdView? = null

    private var tipView: View? = null

    /**
     * 先设置好 adView 渠道id
     */
    private val adId: String?

    private var currentNativeAd: NativeAd? = null

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while false, a freshly loaded ad
     * is also kept as pending.
     */
    private var attachToWindow = false

    /**
     * Only values above zero are used; -1 or 0 fall back to defaults in updateMediaViewLayout.
     */
    private var mediaViewWidthPx: Int = -1
    private var mediaViewHeightPx: Int = -1

    /**
     * Passes 0 for both media sizes, which count as unset, so the media area gets wrap-content
     * width and 100dp height.
     */
    constructor(context: Context) : this(context, 0, 0, null)

    /**
     * Does nothing while adView is null, since every access is a safe call. Example: width 720 and
     * height -1 give a 720px-wide media area, dpToPx(100) tall, with an 8dp top margin.
     * LinearLayout params only apply if mediaAreaFl sits in a LinearLayout.
     */
    fun updateMediaViewLayout() {
        adView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val mediaAreaFl = adView?.findViewById<FrameLayout>(R.id.mediaAreaFl)
        val width = if (mediaViewWidthPx > 0) mediaViewWidthPx
        else ViewGroup.LayoutParams.WRAP_CONTENT
        val height = if (mediaViewHeightPx > 0) mediaViewHeightPx
        else DimensionUtil.dpToPx(100f)
        val params = LinearLayout.LayoutParams(width, height)
        params.topMargin = DimensionUtil.dpToPx(8f)
        mediaAreaFl?.layoutParams = params
    }

    /**
     * Same as the next-but-one constructor with no XML attributes.
     */
    constructor(
        context: Context,
        mediaViewWidthPx: Int = -1,
        mediaViewHeightPx: Int = -1,
        adId: String?
    ) : this(context, null, mediaViewWidthPx, mediaViewHeightPx, adId)

    /**
     * Every other constructor routes here; it is the only place adId and ctx are set.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        adId: String?,
        callback: ((Boolean) -> Unit)?
    ) : super(
        context, attrs, defStyleAttr
    ) {
        this.adId = adId
        ctx = context
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String?
    ) : this(
        context, attrs, 0, adId, null
    ) {
        // Stored before any inflation, so the first updateMediaViewLayout call already sees them.
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx

        setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The view starts hidden and becomes visible only once an ad is bound.
        visibility = GONE
        tipView?.visibility = GONE

    }

    /**
     * Binds a native ad's assets into adView and registers it with the SDK. It also records the ad
     * so the next loaded ad can destroy it.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun populateNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {

        //防止重复添加view问题
        try {
            // A view can have only one parent, so detaching it from another parent keeps a later
            // addView from throwing; any error is only logged.
            val parent = adView.parent
            if (parent != null && parent != this) {
                if (parent is ViewGroup) {
                    Logger.log(
                        "GpDialogNativeUnifiedView",
                        "adView.parent this false " + GpDialogNativeUnifiedView::class.java.name
                    )
                    val viewGroup = parent as ViewGroup?
                    viewGroup!!.removeView(adView)
                }
            }
        } catch (cause: Exception) {
            Logger.log(
                "GpDialogNativeUnifiedView",
                "populateUnifiedNativeAdView error $cause"
            )
        }
        currentNativeAd = nativeAd
        // Registers each asset view with the SDK; the IDs must exist in the inflated layout, or
        // the casts below fail.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.mediaView = adView.findViewById(R.id.ad_media)

        (adView.headlineView as TextView).text = nativeAd.headline

        val mediaContent = nativeAd.mediaContent
        if (mediaContent != null) {
            adView.mediaView?.setMediaContent(mediaContent)
        }

        var mediaAreaFlWrapper = adView.findViewById<GpClickInterceptOptLayout>(
            R.id.mediaAreaFlWrapper
        )
        // Ads that are not flow ads get dialog styling: other backgrounds, a 15dp top margin, a
        // 15dp divider added to this container and child clicks disabled in the media wrapper.
        // Flow ads keep those clicks enabled.
        if (!AdConfig.isFlowAd(nativeAd)) {
            adView.callToActionView.background = adView.context.resources.getDrawable(R.drawable.flow_btn_bg_fb_ads)
            adView.background = adView.context.resources.getDrawable(R.drawable.dialog_ad_container_bg_fb)
            // The cast relies on adView having been added to this FrameLayout by rebuildAdView,
            // which gives it FrameLayout params.
            val params = adView.layoutParams as LayoutParams
            params.setMargins(0, DimensionUtil.dpToPx(15f), 0, 0)
            adView.layoutParams = params
            val prettyLine = View(adView.context)
            prettyLine.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(15f))
            prettyLine.setBackgroundColor(adView.context.resources.getColor(R.color.ad_flow_ads_divider_color))
            addView(prettyLine)
            mediaAreaFlWrapper?.childClickDisable(true)
        } else {
            mediaAreaFlWrapper?.childClickDisable(false)
        }

        // Missing text, rating and button assets use INVISIBLE so their space stays; a missing
        // icon uses GONE and also hides adContainerView.
        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        val adContainerView = adView.findViewById<View>(R.id.adContainerView)
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
            adContainerView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView.visibility = View.VISIBLE
            adContainerView.visibility = View.VISIBLE
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        //防止 原生广告 setNativeAd 方法调用crash
        try {
            // Must come after the asset views are registered; a failure is logged and the bound
            // views stay as filled.
            adView.setNativeAd(nativeAd)
        } catch (x: Exception) {
            Logger.log("GpDialogNativeUnifiedView", "adView.setNativeAd crash ${GpDialogNativeUnifiedView::class.java.name}")
        }
    }

    /**
     * A null id hides the view. Otherwise it shows only when both a cached ad and adView exist,
     * and leaves visibility unchanged when either is missing.
     */
    fun showCachedAd(adId: String?) {
        if (adId == null) {
            visibility = GONE
            return
        }
        val ad = NativeAdCache.getAd(adId)
        val adView = adView
        if (ad != null && adView != null) {
            visibility = VISIBLE
            tipView?.visibility = VISIBLE
            populateNativeAdView(ad, adView)
        }
    }

    override fun pause() {
        // Nothing to do
    }

    override fun resume() {
        // Nothing to do
    }

    override fun destroy() {
        // Nothing to do
    }

    /**
     * Always returns null; this class builds its own view in rebuildAdView instead.
     */
    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((shown: Boolean) -> Unit)?
    ): View? {
        return null
    }

    override fun loadAd() {
        val adId = adId ?: run {
            visibility = GONE
            return
        }

        // The load is tracked before anything is shown or requested.
        AdTracker.trackLoad(adId)

        // The first call builds the view but keeps it hidden until an ad is bound below.
        if (adView == null) {
            rebuildAdView()
            visibility = GONE
            tipView?.visibility = GONE
        }

        // A pending ad takes priority over the regular cache.
        val pendingAd = NativeAdCache.getPendingAd(adId)
        if (pendingAd != null && adView != null) {
            visibility = VISIBLE
            tipView?.visibility = VISIBLE
            Logger.log(TAG, "pending ad show")
            populateNativeAdView(pendingAd, adView!!)
        } else {
            showCachedAd(adId)
        }

        // A fresh request is issued every time, even after a pending or cached ad was shown.
        AdLoader.Builder(ctx, adId)
            .withAdListener(object : AdIdListener(adId) {
                override fun onAdClicked() {
                    super.onAdClicked()
                    AdTracker.trackClick(adId)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    AdTracker.trackLoadFail(adId, loadAdError.code.toString(), loadAdError.message)
                    // On failure the cached ad is shown if one exists; otherwise status -925 is
                    // recorded and the view and tip hide.
                    if (NativeAdCache.getAd(adId) != null) {
                        showCachedAd(adId)
                    } else {
                        NativeAdCache.setAdStatus(adId, -925)
                        visibility = GONE
                        tipView?.visibility = GONE
                    }
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    // Adds the tip view on the first impression; the parent check keeps a later
                    // impression from adding it twice.
                    if (tipView?.parent == null) addView(tipView)
                    AdTracker.trackShow(adId)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    AdTracker.trackLoaded(adId)
                }
            })
            .forNativeAd { ad: NativeAd ->
                visibility = VISIBLE
                tipView?.visibility = VISIBLE

                // Destroys the previous ad before the new one replaces it; populateNativeAdView
                // then records the new ad.
                currentNativeAd?.destroy()

                //缓寸广告
                NativeAdCache.storeAd(adId, ad)

                //如果还没有展示，触发渲染
                if (this.adView == null) {
                    rebuildAdView()
                }
                this.adView?.let { adView ->
                    populateNativeAdView(ad, adView)
                }

                //没渲染，看可以缓存好，以便下一次展示
                if (this.adView == null || !attachToWindow) {
                    NativeAdCache.storePendingAd(adId, ad)
                }

                // Status 925 is recorded after each successful load.
                NativeAdCache.setAdStatus(adId, 925)
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Sets the flag that the forNativeAd callback reads to decide on pending storage.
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
