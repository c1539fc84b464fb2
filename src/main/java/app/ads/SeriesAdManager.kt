/*
 * Thin wrappers over InterstitialAdHelper for backup interstitial ids: preloading skips ids
 * already loaded, and showing skips finishing activities.
 */
package app.ads

import android.app.Activity
import app.share.ShareListener
import com.ai.fly.utils.InterstitialAdHelper
import app.log.Logger

/**
 * 管理广告系列
 */
object SeriesAdManager {

    /**
     * The listener is handed over only when a load actually starts, so for an id that is already
     * ready this method never triggers it.
     */
    fun preloadSeriesAd(adId: String, listener: ShareListener? = null) {
        val hasLoad = InterstitialAdHelper.isInterstitialAdReady(adId)
        Logger.i("SeriesAdManager", "preloadSeriesAd adId $adId, hasLoad $hasLoad")
        if (!hasLoad) {
            InterstitialAdHelper.loadInterstitialAd(adId, listener)
        }
    }

    fun showSeriesAd(activity: Activity, adId: String) {
        Logger.i("SeriesAdManager", "showSeriesAd adId $adId")
        if (!activity.isFinishing) {
            InterstitialAdHelper.showInterstitialAd(activity, adId)
        }
    }
}
