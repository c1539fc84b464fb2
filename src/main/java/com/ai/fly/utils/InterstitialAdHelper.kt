/*
 * Wraps the interstitial ad service from AdServiceHolder in null-tolerant static calls. Each call
 * fetches the service again, so when no service is registered every method does nothing or returns
 * false.
 */
package com.ai.fly.utils

import android.app.Activity
import ad.service.AdServiceHolder
import app.share.ShareListener

object InterstitialAdHelper {

    @JvmStatic
    fun isInterstitialAdReady(adId: String): Boolean {
        // The early return gives false when no ad service exists. A null interstitial service or a
        // null availability also gives false.
        return (AdServiceHolder.getInstance().getAdService() ?: return false).interstitialAdService()?.isAvailable(adId) ?: false
    }

    @JvmStatic
    fun loadInterstitialAd(adId: String?, listener: ShareListener?) {
        val adService = AdServiceHolder.getInstance().getAdService()?.interstitialAdService()
        val isAvailable = adId?.let { adService?.isAvailable(it) }
        // isAvailable is a nullable Boolean. Both null (no service or no id) and true skip this
        // step, so only an explicit false registers the listener.
        if (adId != null && isAvailable == false) {
            adService?.setListener(adId, listener)
        }
    }

    @JvmStatic
    fun showInterstitialAd(activity: Activity?, adId: String?) {
        val adService = AdServiceHolder.getInstance().getAdService()?.interstitialAdService()
        val isAvailable = adId?.let { adService?.isAvailable(it) }
        // The ad is shown only with an id, an activity and an explicit true availability. dismiss
        // follows share for the same id.
        if (adId != null && isAvailable == true && activity != null) {
            adService?.share(activity, adId)
            adService?.dismiss(adId)
        }
    }

    @JvmStatic
    fun destroyInterstitialAd(adId: String) {
        AdServiceHolder.getInstance().getAdService()?.interstitialAdService()?.dismiss(adId)
    }
}
