/*
 * Prepares and tracks an app-open ad through the shared ad service's appOpenAdService. loadOpenAd
 * records a timestamp and, when an ad unit id is set and the service is not playing, releases the
 * service and sets the id as its source. showOpenAd only attaches a playback listener after a
 * prior load and while the service reports playing; otherwise it falls back to loadOpenAd. When
 * playback stops, the listener reloads if needCacheAd is set.
 */
package app.ads

import ad.service.AdServiceHolder
import app.log.Logger
import app.playback.PlaybackListener
import app.stats.StatisticsReporter2

class TopOnOpenAdHelper(private val adUnitId: String?, private val needCacheAd : Boolean) {

    /**
     * Zero until the first unsuppressed loadOpenAd; showOpenAd treats zero as never loaded and
     * moves it to the show time.
     */
    private var loadTime: Long = 0


    fun loadOpenAd() {
        if (isAdSuppressed()) {
            return
        }
        loadTime = System.currentTimeMillis()
        // isPlaying is read as availability; a missing service or sub-service counts as false.
        val isAdAvailable = AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.isPlaying ?: false
        Logger.i(
            TAG, "loadOpenAd --- isAdAvailable $isAdAvailable, adId $adUnitId, time:" + loadTime + ", "
        )
        // Nothing happens when the id is null or the service is already playing; otherwise any
        // prior source is released before the new one is set.
        if (adUnitId!=null && !isAdAvailable) {
            AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.release()
            AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.setSource(adUnitId!!)
        }
    }


    fun showOpenAd(listener: AdStateListener? = null) {
        if (isAdSuppressed()) {
            return
        }
        val curTime: Long = System.currentTimeMillis()
        if (loadTime > 0 && AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.isPlaying == true) {
            Logger.i(TAG, "showOpenAd --- time:${(curTime - loadTime)}, adId $adUnitId")
            loadTime = curTime
            AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.addListener(object: PlaybackListener {
                override fun onStarted() {
                    Logger.d(TAG, "showOpenAd onAdShowedFullScreenContent")
                    StatisticsReporter2.getInstance().onEventWithParams("OpenAdShow", "Hot_$adUnitId", HashMap())
                    listener?.onAdShow()
                }

                // Every event is forwarded as a click, whatever code and msg hold.
                override fun onEvent(code: String, msg: String) {
                    listener?.onAdClick()
                }

                override fun onStopped() {
                    Logger.i(TAG, "showOpenAd onAdDismissedFullScreenContent needCacheAd $needCacheAd")
                    if (needCacheAd) {
                        loadOpenAd()
                    }
                    listener?.onAdClose()
                }
            })
            Logger.d(TAG, "showOpenAd --- adId $adUnitId")
        } else {
            Logger.i(TAG, "showOpenAd --- adId $adUnitId, not available")
            // A load is started instead, so a later call can find the service playing and attach
            // the listener.
            loadOpenAd()
        }
    }

    fun isAdSuppressed(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "TopOnOpenAdHelper"
    }
}
