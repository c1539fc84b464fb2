package app.ads2

import android.app.Activity

/**
 * Ad controller interface
 */
interface AdController {
    /**
     * Request an ad
     * @param placeId Ad placement ID
     * @param onRequestSuccess Result of requesting an ad
     * @param onSuccess Success callback
     * @param onFail Failure callback
     */
    fun requestAd(
        activity: Activity?,
        placeId: String?,
        onRequestSuccess: ((Boolean) -> Unit)?,
        onSuccess: (() -> Unit)?,
        onFail: (() -> Unit)?
    )


    /**
     * Load ad
     * @param placeId Ad placement ID
     * @param call Status callback, optional
     */
    fun loadAd(activity: Activity?, placeId: String, call: PlayerCallback?)

    /**
     * Whether the ad is ready
     * @param placeId Ad placement ID
     */
    fun isAdReady(placeId: String): Boolean

    /**
     * Show ad
     * @param activity Current displaying activity
     * @param placeId Ad placement ID
     */
    fun showAd(activity: Activity?, placeId: String?)

    /**
     * Release ad resources
     */
    fun release()
}
