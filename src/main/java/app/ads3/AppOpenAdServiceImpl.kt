/*
 * Adapts PlaybackControl to the shared TopOnAppOpenManager singleton that AdServiceImpl.init
 * initializes: isPlaying reports whether an ad is available, addListener shows one, setSource
 * loads one and records the load with AdTracker, and release releases the manager.
 */
package app.ads3

import app.playback.PlaybackControl
import app.playback.PlaybackListener
import tracking.AdTracker
import com.dralavo.toponads.util.TopOnAppOpenManager

class AppOpenAdServiceImpl : PlaybackControl {

    override val isPlaying: Boolean
        get() = TopOnAppOpenManager.instance.isAdAvailable()

    override fun setEnabled(isPlaying: Boolean) {
        TopOnAppOpenManager.instance.setClearViewOnDismiss(isPlaying)
    }

    override fun addListener(callback: PlaybackListener?) {
        TopOnAppOpenManager.instance.showAdIfAvailable(callback)
    }

    override fun setSource(adId: String) {
        TopOnAppOpenManager.instance.loadAd2(adId)
        AdTracker.trackLoad(adId)
    }

    override fun release() {
        TopOnAppOpenManager.instance.release()
    }
}
