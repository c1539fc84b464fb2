/*
 * Serves interstitial ads through InterstitialAdManager. setListener loads an id and records the
 * load, isAvailable checks it, share shows it, and shareWithResult loads and shows in one call.
 * dismiss does nothing.
 */
package app.ads3

import android.app.Activity
import app.share.ShareListener
import app.share.SocialShare
import tracking.AdTracker
import com.dralavo.toponads.util.InterstitialAdManager

class InterstitialAdServiceImpl : SocialShare {
    override fun dismiss(adId: String) {
    }
    override fun isAvailable(adId: String): Boolean {
        return InterstitialAdManager.isLoaded(adId)
    }

    override fun share(activity: Activity?, adId: String?) {
        InterstitialAdManager.show(activity, adId)
    }

    override fun shareWithResult(activity: Activity?, adId: String?, callback: ((Boolean) -> Unit)?) {
        InterstitialAdManager.loadAndShow(activity, adId, InterstitialAdCallbackImpl(callback))
    }

    /**
     * The listener is passed to the manager and is not stored here.
     */
    override fun setListener(adId: String, callback: ShareListener?) {
        InterstitialAdManager.load(adId, callback)
        AdTracker.trackLoad(adId)
    }


    /**
     * Turns listener events into the boolean callback: onResult reports false, onSuccess reports
     * true only when an id is given, and the other events are ignored.
     */
    private class InterstitialAdCallbackImpl(private val callback: ((Boolean) -> Unit)?) : ShareListener {
        override fun onStart(adId: String?) {
        }

        override fun onProgress(adId: String?, errorCode: String) {
        }

        override fun onResult(adId: String?, errorCode: String, message: String?) {
            callback?.invoke(false)
        }

        override fun onSuccess(adId: String?) {
            adId?.let {
                callback?.invoke(true)
            }
        }

        override fun onFailure(adId: String?) {
        }
    }
}
