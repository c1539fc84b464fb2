/*
 * Shows one native ad inside a frame view that stays hidden until an ad is available. loadAd first
 * shows a pending or cached ad for its adId from NativeAdCache, then always starts a fresh
 * AdLoader request. A loaded ad goes through showNativeAd, which caches it, inflates the ad layout
 * if needed and binds it with populateAdView. attachToWindow, kept by the attach and detach
 * callbacks, decides whether a freshly loaded ad is also saved as pending so a later loadAd can
 * show it again. populateAdView fills the headline, call-to-action, icon and media, then styles
 * the view by whether AdConfig.isFbAd classifies the ad.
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
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.dralavo.overseaads.R
import com.dralavo.overseaads.util.AdConfig
import com.dralavo.overseaads.util.DimensionUtil
import com.dralavo.overseaads.util.NativeAdCache
import com.dralavo.overseaads.util.TipViewFactory
import adview.AdContainer
import tracking.AdTracker
import app.log.Logger
import listener.AdIdListener

class GpFlowNativeUnifiedView : FrameLayout, AdContainer {

    /**
     * Created lazily in getUnifiedNativeAdView and only added as a child on the first impression;
     * its visibility is switched together with the container's.
     */
    private var tipView: View? = null
    private var adView: NativeAdView? = null
    /**
     * Read by showNativeAd: false means a just-loaded ad is also saved as pending.
     */
    private var attachToWindow: Boolean = false
    /**
     * The last ad bound here; showNativeAd destroys it before caching a newly loaded one.
     */
    private var currentNativeAd: NativeAd? = null
    private val ctx: Context
    /**
     * When null, loadAd returns at once without tracking or requesting.
     */
    private val adId: String?
    private var mediaViewWidthPx = -1
    private var mediaViewHeightPx = -1


    /**
     * Base constructor that the other two delegate to; it only stores adId and the context used
     * for inflating and for AdLoader.
     */
    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int, adId: String?, l: ((Boolean) -> Unit)?
    ) : super(context, attrs, defStyle) {
        this.adId = adId
        this.ctx = context
    }

    /**
     * Gives the view full width and content height and starts it GONE, so nothing shows until an
     * ad is bound.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        mediaViewWidthPx: Int,
        mediaViewHeightPx: Int,
        adId: String
    ) : this(context, attrs, 0, adId, null) {
        this.mediaViewWidthPx = mediaViewWidthPx
        this.mediaViewHeightPx = mediaViewHeightPx
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        visibility = View.GONE
        tipView?.visibility = View.GONE
    }

    /**
     * Convenience form with no attributes, where -1 stands for an unset media size.
     */
    constructor(context: Context, mediaViewWidthPx: Int = -1, mediaViewHeightPx: Int = -1, adId: String) : this(
        context, null, mediaViewWidthPx, mediaViewHeightPx, adId
    )

    /**
     * Returns the same NativeAdView on every call after the first; it is inflated with no parent,
     * so its layout params come from the addView in attachAdView.
     */
    private fun getUnifiedNativeAdView(): NativeAdView {
        if (adView == null) {
            adView = FrameLayout.inflate(ctx, R.layout.ad_flow_native_unified, null) as NativeAdView
        }
        if (tipView == null) {
            tipView = TipViewFactory.create(context)
        }

        return adView!!
    }

    /**
     * removeAllViews also drops the tip view and any divider, leaving the ad view as the only
     * child.
     */
    fun attachAdView() {
        removeAllViews()
        adView = getUnifiedNativeAdView()
        addView(adView)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {

        try {
            // 如果 adView 挂在其他父容器上，需要先从该父容器中移除
            val currentParent = adView.parent
            if (currentParent != null && currentParent != this && currentParent is ViewGroup) {
                Logger.log(TAG, "adView.parent this false, ${GpFlowNativeUnifiedView::class.java.name}")
                currentParent.removeView(adView)
            }
        } catch (e: Exception) {
            // A failure while detaching is only logged; binding still goes on with the view where
            // it is.
            Logger.log(TAG, "GpNativeBannerUnifiedView populateUnifiedNativeAdView error:$e")
        }

        currentNativeAd = nativeAd

        // Set the adMob assets views.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        // Asset views are registered on the NativeAdView before setNativeAd is called at the end,
        // so the SDK can link clicks and impressions to them.
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.mediaView = adView.findViewById(R.id.ad_media)


        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)
        // INVISIBLE keeps the button's space in the layout, while a missing icon below uses GONE
        // and frees its space.
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }
        val adContainerView: View = adView.findViewById(R.id.adContainerView)
        // Without an icon both the icon and its surrounding adContainerView are hidden.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
            adContainerView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
            adContainerView.visibility = View.VISIBLE
        }


        // 根据 nativeAd 来自 facebook 还是 admob 做相应的处理
        var flowBtnBg: Drawable
        var fontColor: Int
        // Picks a button background and text color by ad source; the non-Fb branch below later
        // replaces this background again.
        if (AdConfig.isFbAd(nativeAd)) {
            flowBtnBg = adView.context.resources.getDrawable(R.drawable.flow_btn_bg)
            fontColor = adView.context.resources.getColor(R.color.ad_flow_call_to_action_color_admob)
        } else {
            flowBtnBg = adView.context.resources.getDrawable(R.drawable.flow_btn_bg_fb_ads)
            fontColor = adView.context.resources.getColor(R.color.ad_flow_call_to_action_color_fb)
        }

                adView.callToActionView.background = flowBtnBg
                (adView.callToActionView as TextView).setTextColor(fontColor)
                // Only Fb ads keep child clicks enabled inside adMediaArea; other ads get
                // childClickDisable(true) and a plain background color.
                if (AdConfig.isFbAd(nativeAd)) {
                    adView.findViewById<GpClickInterceptOptLayout>(R.id.adMediaArea).childClickDisable(false)
                    adView.background = adView.context.resources.getDrawable(R.drawable.ad_flow_bg)
                } else {
                    adView.setBackgroundColor(adView.context.resources.getColor(R.color.ad_flow_bg_fb))
                    adView.findViewById<GpClickInterceptOptLayout>(R.id.adMediaArea).childClickDisable(true)
                }

        // The same rule is applied to mediaAreaFlWrapper, which may be absent, hence the safe
        // call.
        if (AdConfig.isFbAd(nativeAd)) {
            adView.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)?.childClickDisable(false)
        } else {
            adView.callToActionView.background = adView.context.resources.getDrawable(R.drawable.flow_btn_bg_fb_ads)
            adView.background = adView.context.resources.getDrawable(R.drawable.dialog_ad_container_bg_fb)

            // The cast works because adView is a child of this FrameLayout, whose addView gives
            // children FrameLayout.LayoutParams.
            val layoutParams = adView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(0, DimensionUtil.dpToPx(15f), 0, 0)
            adView.layoutParams = layoutParams

            // 添加分割线
            val divider = View(adView.context)
            divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(15f))
            divider.setBackgroundColor(adView.context.resources.getColor(R.color.ad_flow_ads_divider_color))
            // FrameLayout stacks children at the top, so the 15dp divider fills the 15dp top
            // margin left above the ad view.
            addView(divider)

            adView.findViewById<GpClickInterceptOptLayout>(R.id.mediaAreaFlWrapper)?.childClickDisable(true)
        }


        // Binding comes last, after all assets are set; a failure is logged and not rethrown.
        try {
            adView.setNativeAd(nativeAd)
        } catch (e: Exception) {
            Logger.log(TAG, "adView.setNativeAd crash: ${GpFlowNativeUnifiedView::class.java.name}")
        }
    }

    /**
     * Together with onDetachedFromWindow, this keeps attachToWindow equal to whether the view is
     * in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachToWindow = false
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun destroy() {
    }

    /***
     * 显示缓存中该 adId 对应的广告
     */
    fun showCachedAd(adId: String?) {
        // Does nothing unless both a cached ad and an inflated ad view exist, so the current
        // visibility stays as it was.
        val ad = NativeAdCache.getAd(adId)
        val adView = adView
        if (ad != null && adView != null) {
            this@GpFlowNativeUnifiedView.visibility = View.VISIBLE
            tipView?.visibility = View.VISIBLE

                populateAdView(ad, adView)

        }
    }

    override fun loadAd() {
        var adId = adId ?: return

        AdTracker.trackLoad(adId)
        // On the first load the layout is inflated and attached but kept hidden until an ad is
        // available.
        if (adView == null) {
            attachAdView()
            visibility = View.GONE
            tipView?.visibility = View.GONE
        }

        // A pending ad, one that loaded while the view was detached, comes before the normal
        // cache; if consumePending returns false, no new request is made.
        val pendingAd = NativeAdCache.getPendingAd(adId)
        if (pendingAd != null && adView != null) {
            visibility = View.VISIBLE
            this.tipView?.visibility = View.VISIBLE

            Logger.log(TAG, "pending ad show")
            populateAdView(pendingAd, adView!!)
            val consumePending = NativeAdCache.consumePending(adId)
            if (!consumePending) return
        } else {
            val nativeAd = NativeAdCache.getAd(adId)
            val adView = adView
            if (nativeAd != null && adView != null) {
                visibility = View.VISIBLE
                tipView?.visibility = View.VISIBLE
                populateAdView(nativeAd, adView)
            }
        }

        // A new loader is built on each call; the listener reads its ad id through adId().
        val builder = AdLoader.Builder(ctx, adId)
        builder.withAdListener(object : AdIdListener(adId) {
            override fun onAdClicked() {
                super.onAdClicked()
                AdTracker.trackClick(adId())
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                Logger.log(TAG, "onAdFailedToLoad ${error} ${this@GpFlowNativeUnifiedView.hashCode()}")
                AdTracker.trackLoadFail(adId(), error.code.toString(), error.message)

                // On failure a cached ad is shown if one exists; otherwise -925 is stored as the
                // load result, the negative of the 925 that showNativeAd writes, and the view is
                // hidden.
                if (adId() != null && NativeAdCache.getAd((adId())) != null) {
                    // 已有缓存的广告，直接显示
                    showCachedAd((adId()))
                } else {
                    if (adId() != null) {
                        NativeAdCache.setLoadResult(adId(), -925)
                    }
                    visibility = View.GONE
                    tipView?.visibility = View.GONE
                }
            }

            override fun onAdImpression() {
                super.onAdImpression()
                // The parent check stops the tip view from being added twice; after attachAdView
                // removes it, the next impression adds it back.
                if (tipView?.parent == null) addView(tipView)
                AdTracker.trackShow(adId())
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Logger.log(TAG, "onAdLoaded${this@GpFlowNativeUnifiedView.hashCode()}")
                AdTracker.trackLoaded(adId())
            }
        })

        // Each loaded ad is cached and bound through showNativeAd.
        builder.forNativeAd { nativeAd ->
            showNativeAd(this, nativeAd)
        }
        // Asks for landscape media only.
        builder.withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).build())
        val adLoader = builder.build()
        Logger.log(TAG, "request ${hashCode()}")
        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }

    override fun createAdView(context: Context, width: Int, height: Int, adId: String, listener: ((Boolean) -> Unit)?): View? {
        return null
    }

    companion object {
        private const val TAG = "GpFlowNativeUnifiedView"
        private const val ADMOB_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"
        /**
         * Shows the container, destroys the previous ad, then caches and binds the new one. If the
         * container is detached, the ad is also saved as pending, so the next loadAd shows it
         * first. 925 is always recorded as the load result, whether or not binding happened.
         */
        private fun showNativeAd(
            container: GpFlowNativeUnifiedView,
            nativeAd: NativeAd
        ) {
            container.visibility = View.VISIBLE
            container.tipView?.visibility = View.VISIBLE
            container.currentNativeAd?.destroy()
            val adId = container.adId
            NativeAdCache.put(adId, nativeAd)
            if (container.adView  == null) {
                container.attachAdView()
            }
            val adView = container.adView
            if (adView != null) {
                Logger.log(TAG, "populateUnifiedNativeAdView attachToWindow: ${container.attachToWindow}, ${container.hashCode()}")
                container.populateAdView(nativeAd, adView)
            }
            if (container.adView == null || !container.attachToWindow) {
                // 该广告还未 show 上去，此处需要缓存起来以待 show 使用
                NativeAdCache.savePending(adId, nativeAd)
            }
            NativeAdCache.setLoadResult(adId, 925)
        }
    }
}
