/*
 * Implements AppAdService by handing interstitial loading and showing to InterstitialAdHelper.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import com.ai.fly.pay.AppAdService
import com.ai.fly.utils.InterstitialAdHelper
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = AppAdService::class)
class AppAdServiceImpl : AppAdService {

    override fun loadInterstitialAd(activity: Activity, source: String?) {
        // A null source skips loading; otherwise the helper is called with null as its second
        // argument.
        source?.let { InterstitialAdHelper.loadInterstitialAd(it, null) }
    }

    /**
     * The app shows interstitials without a loading tip, so skipLoadingTips changes nothing.
     */
    override fun showInterstitialAd(activity: Activity, source: String?, show: Boolean?) {
        InterstitialAdHelper.showInterstitialAd(activity, source)
    }
}
