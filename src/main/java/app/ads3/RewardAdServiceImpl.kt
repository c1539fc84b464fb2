/*
 * Passes rewarded ads to RewardAdManager. loadAd loads an id and records the load with AdTracker,
 * isAdReady and showAd act on a loaded ad, and requestAd loads and shows, passing its start,
 * success and failure callbacks through unchanged. release does nothing.
 */
package app.ads3

import android.app.Activity
import app.ads2.AdController
import app.ads2.PlayerCallback
import tracking.AdTracker
import com.dralavo.toponads.util.RewardAdManager

class RewardAdServiceImpl : AdController {
    override fun isAdReady(adId: String): Boolean {
        return RewardAdManager.isLoaded(adId)
    }

    override fun showAd(activity: Activity?, adId: String?) {
        RewardAdManager.show(activity, adId)
    }

    override fun loadAd(activity: Activity?, adId: String, listener: PlayerCallback?) {
        RewardAdManager.load(activity, adId, listener)
        AdTracker.trackLoad(adId)
    }

    override fun requestAd(activity: Activity?, adId: String?, onStart: ((Boolean) -> Unit)?, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {

        RewardAdManager.loadAndShow(activity, adId, onStart, onSuccess, onFailure)
    }

    override fun release() {
    }
}
