/*
 * Wraps an ATBannerView in a FrameLayout that stays hidden until a banner loads, and reports
 * requests, loads, shows, clicks and failures to AdTracker and LogForwarder. loadAd starts a
 * request only after the view's first global layout. Before that it just records that nothing was
 * loaded, and the one-shot layout listener set up in init calls loadBannerAd later. loadBannerAd
 * sets the placement id, installs a fresh listener, passes width settings and starts the load. The
 * listener makes the wrapper visible on load and puts the shared tip view over the banner on first
 * show.
 */
package com.dralavo.toponads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerExListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.dralavo.toponads.util.AdTipViewFactory
import com.dralavo.toponads.util.toAnalyticsMap
import app.ads2.BannerAdLoader
import tracking.AdTracker
import app.ads3.LogForwarder

/**
 * defStyleAttr is only forwarded to FrameLayout; the other constructors pass 0 and set adId, while
 * this three-argument form leaves adId null.
 */
class TopOnBannerWrapperAdView(context: Context,
                               attrs: AttributeSet?,
                               defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), BannerAdLoader {

    private val TAG: String = "TopOnBannerWrapperAdView"

    private val ctx: Context = context

    private val adView: ATBannerView
    /**
     * True only when loadAd itself started a request after the first layout; while false, the
     * first layout callback in init loads the banner, even if loadAd was never called.
     */
    private var adHasLoaded = false
    private var adId: String? = null

    private var tipView: View? = null

    /**
     * removeAllViews runs before adView is added, so the banner is always the first child; the tip
     * view made here is kept and reused by onBannerShow.
     */
    init {
        removeAllViews()
        visibility = View.GONE
        adView = ATBannerView(context)

        tipView = AdTipViewFactory.createTipView(context)
        val adLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = adLayoutParams
        addView(adView, adLayoutParams)

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call, so this listener can start the deferred load at most
                // once, whatever layouts follow.
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                if (!initialLayoutComplete) {
                    initialLayoutComplete = true

                    // if we got an ad request before we were visible, that request was deferred. Load the ad now.
                    if (!adHasLoaded) {
                        loadBannerAd()
                    }
                }

            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, adId: String) : this(context, attrs, 0) {
        this.adId = adId
    }

    constructor(context: Context, adId: String) : this(context, null, adId)

    /**
     * Each call sets a new listener and reuses the same tip view, so a repeated load replaces the
     * previous callbacks.
     */
    fun loadBannerAd() {
        adView.setPlacementId(adId)
        val tipView = this.tipView
        adView.setBannerAdListener(object : ATBannerExListener {
            override fun onBannerAutoRefreshFail(adError: AdError?) {
                LogForwarder.log(TAG, "onBannerAutoRefreshFail adId:${adId} error:${adError?.fullErrorInfo}")
            }

            override fun onBannerAutoRefreshed(entity: ATAdInfo?) {
                LogForwarder.log(TAG, "onBannerAutoRefreshed adId:$adId")
                // An auto refresh counts as a new impression and is tracked the same way as
                // onBannerShow.
                AdTracker.trackShow(adId, entity.toAnalyticsMap())
            }

            override fun onBannerClicked(entity: ATAdInfo?) {
                LogForwarder.log(TAG, "onBannerClicked adId:$adId")
                AdTracker.trackClick(adId)
            }

            override fun onBannerClose(entity: ATAdInfo?) {
                LogForwarder.log(TAG, "onBannerClose adId:$adId")
            }

            override fun onBannerFailed(adError: AdError?) {
                LogForwarder.log(TAG, "onBannerFailed error:${adError?.fullErrorInfo}, adId:$adId")
                // A failure is tracked only when the error carries a code; otherwise it is only
                // logged.
                adError?.code?.let { AdTracker.trackLoadFail(adId, it, adError.fullErrorInfo) }
            }

            override fun onBannerLoaded() {
                LogForwarder.log(TAG, "onBannerLoaded adId:$adId")
                AdTracker.trackLoaded(adId)
                visibility = View.VISIBLE
            }

            override fun onBannerShow(entity: ATAdInfo?) {
                // The parent check stops refreshes and repeated shows from adding the tip view
                // again, which Android rejects for a view that already has a parent; added after
                // the banner, it draws on top of it.
                tipView?.takeIf { it.parent == null }?.let {
                    this@TopOnBannerWrapperAdView.addView(tipView)
                }
                AdTracker.trackShow(adId, entity.toAnalyticsMap())
            }

            override fun onDeeplinkCallback(isSuccess: Boolean, entity: ATAdInfo?, isRefresh: Boolean) {
                LogForwarder.log(TAG, "onDeeplinkCallback adId:$adId")
            }

            override fun onDownloadConfirm(context: Context?, entity: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {
                LogForwarder.log(TAG, "onDownloadConfirm adId:$adId")
            }
        })

        // Both adaptive keys are set to 0, and the width is the full display width in pixels (for
        // example 1080 on a 1080-pixel-wide screen), not this view's own width.
        val localSetting: MutableMap<String, Any> = HashMap()
        localSetting.set("adaptive_type", 0)
        localSetting.set("adaptive_orientation", 0)
        localSetting.set("adaptive_width", this.resources.displayMetrics.widthPixels)

        adView.setLocalExtra(localSetting)

        adView.loadAd()
        AdTracker.trackLoad(adId)
    }

    override fun createAdView(context: Context, adWidth: Int, adHeight: Int, adId: String, listener: ((Boolean) -> Unit)?): View? {
        return null
    }

    override fun pause() {}

    override fun resume() {}

    override fun destroy() {
        adView.destroy()
    }

    /**
     * Set once by the first global layout callback; until then loadAd only records that no load
     * happened.
     */
    private var initialLayoutComplete = false

    /**
     * Example: called before the first layout, it sets adHasLoaded to false and returns, and the
     * layout callback loads later; called after it, it loads at once.
     */
    override  fun loadAd() {
        if (initialLayoutComplete) {
            adHasLoaded = true
            loadBannerAd()
        } else {
            adHasLoaded = false
        }
    }
}
