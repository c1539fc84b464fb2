/*
 * Shows a banner ad in a caller's container for non-members and manages the ad loader's lifecycle.
 * Each createAdView call builds a fresh loader and view, replaces any earlier one, and starts
 * loading. pause, resume and destroy forward to the loader, and destroy also detaches the view.
 */
package com.bi.musicstorewrapper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bi.musicstore.music.IAdService
import com.ai.fly.login.LoginService
import com.dralavo.commonutil.util.DisplayUtil
import app.ads.AdIdConfig
import ad.service.AdServiceHolder
import app.ads2.BannerAdLoader
import tv.athena.core.axis.Axis

class BannerAdHelper : IAdService {
    private var bannerLoader: BannerAdLoader? = null
    private var bannerView: View? = null

    override fun createAdView(
        activity: Activity,
       container: FrameLayout
     ): View? {
        // Members get no ad, and LoginService must be registered with Axis because the lookup is
        // asserted non-null.
        if (Axis.getService(LoginService::class.java)!!.isMember()) return null
        val adId = AdIdConfig.getAdmobIds()?.musicSelectAdId
        if (adId.isNullOrEmpty()) return null
        // Removing the old view first stops repeated calls from stacking banners in the container.
        bannerView?.let { container.removeView(it) }
        AdServiceHolder.getInstance().getAdService()?.let {
            // The earlier loader is destroyed before it is replaced, so only one loader stays
            // alive.
            bannerLoader?.destroy()
            bannerLoader = it.createBannerAdLoader()
            // -1 values are passed to createAdView as given.
            bannerView = bannerLoader!!.createAdView(activity, -1, -1, adId)
        }
        bannerView?.let {
            // The width wraps the ad, and the height is fixed at 60 dp converted to pixels.
            container.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(60f)))
        }
        bannerLoader?.loadAd()
        return bannerView
    }

    override fun destroy() {
        bannerLoader?.destroy()
        bannerLoader = null
        // The view is detached from whatever parent holds it, not only from the container it was
        // added to.
        val view = bannerView
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
        bannerView = null
    }

    override fun pause() {
        bannerLoader?.pause()
    }

    override fun resume() {
        bannerLoader?.resume()
    }
}
