/*
 * Fills a container with a banner ad for the string-input page. Nothing loads for members, when
 * IndiaCheckService disables AdMob loading, or when no page banner id is configured. showBanner
 * delegates to loadBanner.
 */
package com.ai.fly.biz.material.edit.localvideoedit.config

import ad.service.AdServiceHolder
import app.ads.AdIdConfig
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads2.BannerAdLoader
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.ai.fly.utils.DensityUtil2
import tv.athena.core.axis.Axis
import tv.athena.util.RuntimeInfo
import interceptor.BannerAdLoader as BannerAdProvider

class StringInputBannerAd : BannerAdProvider {
    private var bannerLoader: BannerAdLoader? = null

    private fun loadBanner(adContainer: ViewGroup) {
        if (Axis.getService(LoginService::class.java)?.isMember() == true) return
        if (Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() == true) return

        val ids = AdIdConfig.getAdmobIds()
        // The name rewardAdId here holds the page banner id.
        val rewardAdId = ids?.stringInputPageBannerId ?: return

        // The container is emptied and the loader replaced on each call, so repeated calls don't
        // stack banners.
        adContainer.removeAllViews()
        bannerLoader = AdServiceHolder.getInstance().getAdService()?.createBannerAdLoader()
        bannerLoader?.run {
            val view = createAdView(adContainer.context, adId = rewardAdId)
            if (view != null) {
                // -1 is MATCH_PARENT width; the height is 55dp converted to pixels.
                view.layoutParams =
                    FrameLayout.LayoutParams(-1, DensityUtil2.dp2px(RuntimeInfo.getAppContext(), 55f))
                adContainer.addView(view)
                // The load starts only after the view is attached to the container.
                bannerLoader?.loadAd()
            }
        }
    }

    override fun showBanner(adContainer: ViewGroup) {
        loadBanner(adContainer)
    }
}
