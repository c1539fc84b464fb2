/*
 * Keeps one interstitial ad per placement id, and loads, caches and shows each one through the ad
 * SDK. load creates an ATInterstitial, stores it in interstitialAds and attaches an
 * InterstitialAdListener. When the SDK reports a load, that listener sets loadedStates to true and
 * notifies the caller's ShareListener. Load failure, close, video end and video error clear both
 * maps, so the next load builds a new ad. loadAndShow wraps the caller's listener in
 * showOnLoadListener, so a successful load goes straight into show, and both maps are shared by
 * the singleton and its listeners.
 */
package com.dralavo.toponads.util

import android.app.Activity
import android.content.Context
import android.util.Log
import app.appinfo.AppInfoHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import app.ads3.LogForwarder
import app.share.ShareListener
import tracking.AdTracker

/**
 * Description :插页式广告类
 *  实现可多次加载广告
 * */
object InterstitialAdManager {
    /**
     * Maps a placement id to its ad object; a null value means the ad was discarded after it
     * failed, closed or ended, and it must be loaded again.
     */
    private var interstitialAds = mutableMapOf<String, ATInterstitial?>()
    /**
     * Set to true only by the SDK's load callback, and reset to false when the ad is used up or
     * fails; an id that was never loaded has no entry.
     */
    private var loadedStates = mutableMapOf<String, Boolean>()

    /**
     * A null id or an id with no entry both give false, so callers can ask before any load has
     * happened.
     */
    fun isLoaded(adId: String?): Boolean {
        adId ?: return false
        return loadedStates[adId] ?: false
    }

    /**
     * 加载并展示插页式广告
     */
    fun loadAndShow(activity: Activity?, adId: String?, listener: ShareListener?) {
        // The wrapper passes every callback on to listener and also calls show on onSuccess, so
        // nothing more is needed to display the ad.
        load(adId, showOnLoadListener(listener, activity))
    }

    /**
     * 加载插页式广告
     */
    fun load(adId: String?, listener: ShareListener?): Boolean {
        // Returns true only when a cached, loaded ad is reused; a fresh load returns false, and
        // its outcome arrives later through the listener callbacks.
        adId ?: return false
        AppInfoHolder.getContext() ?: return false

        // 已经加载过并缓存，则无需重新加载
        if (loadedStates[adId] == true && interstitialAds[adId] != null) {
            LogForwarder.debug("AdService", "Interstitial adId:$adId 已经加载过，无需再重新加载")
            // The cached ad gets a listener bound to this caller, so its later show and close
            // events reach this caller; success is reported at once because no load callback will
            // come again.
            attachListener(interstitialAds[adId]!!, adId, listener)
            listener?.onSuccess(adId)
            return true
        }

        // 缓存并加载广告
        val interstitialAd = ATInterstitial(AppInfoHolder.getContext(), adId)
        // The ad is stored before load() so that show can find it, while loadedStates stays as it
        // was until onInterstitialAdLoaded sets it.
        interstitialAds[adId] = interstitialAd
        attachListener(interstitialAd, adId, listener)
        interstitialAd.load()

        return false
    }

    /**
     * 添加广告Listener
     */
    private fun attachListener(interstitialAd: ATInterstitial, adId: String?, listener: ShareListener?) {
        LogForwarder.debug("AdService", "preload interstitial adId:$adId")
        // Each call builds a new InterstitialAdListener tied to this id and this caller's
        // ShareListener.
        interstitialAd.setAdListener(InterstitialAdListener(adId, listener))
    }

    /**
     * 展示插页式广告
     */
    fun show(activity: Activity?, adId: String?): Boolean {
        adId ?: return false
        // Only a non-null ad and activity are required here, not loadedStates; a finishing
        // activity returns false without tracking, while a missing ad or null activity is tracked
        // as a show failure.
        if (interstitialAds[adId] != null && activity != null) {
            if (!activity.isFinishing) {
                interstitialAds[adId]?.show(activity)
                return true
            }
        } else {
            AdTracker.trackShowFail(adId, "10086", "InterstitialAd is null")
        }
        return false
    }

    /**
     * Bound to one placement id and one ShareListener; each callback that reads adId skips its
     * work when the id is null.
     */
    private class InterstitialAdListener(
        private val adId: String?,
        private val listener: ShareListener?
    ) :
        ATInterstitialExListener {
        override fun onInterstitialAdLoaded() {
            adId?.let {
                loadedStates[adId] = true
                listener?.onSuccess(adId)
                AdTracker.trackLoaded(adId)
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdLoaded"
                )
            }
        }

        override fun onInterstitialAdLoadFail(adError: AdError) {
            adId?.let {
                loadedStates[adId] = false
                // Clearing the ad makes load build a new object on retry, and the failure reaches
                // the caller through onResult with the SDK's code and message.
                interstitialAds[adId] = null
                listener?.onResult(adId, adError.code, adError.fullErrorInfo)
                AdTracker.trackLoadFail(adId, adError.code, adError.fullErrorInfo)
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdLoadFail:${adError.fullErrorInfo}".trimIndent()
                )
            }
        }

        override fun onInterstitialAdClicked(entity: ATAdInfo) {
            adId?.let {
                AdTracker.trackClick(adId)
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdClicked:\n$entity"
                )
            }
        }

        override fun onInterstitialAdShow(entity: ATAdInfo) {
            adId?.let {
                listener?.onStart(adId)
                AdTracker.trackShow(
                    adId, entity.toAnalyticsMap()
                )
                LogForwarder.info("TopOnInterstitialAdManager", "onInterstitialAdShow:\n$entity")
            }
        }

        override fun onInterstitialAdClose(entity: ATAdInfo) {
            adId?.let {
                loadedStates[adId] = false
                // A close is reported to the caller through onFailure, and because both maps are
                // cleared, another show needs a new load first.
                interstitialAds.set(adId, null)
                listener?.onFailure(adId)
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdClose:\n$entity"
                )
            }
        }

        override fun onInterstitialAdVideoStart(entity: ATAdInfo) {
            Log.i(
                "TopOnInterstitialAdManager",
                "onInterstitialAdVideoStart:\n$entity"
            )
        }

        override fun onInterstitialAdVideoEnd(entity: ATAdInfo) {
            adId?.let {
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdVideoEnd:\n$entity"
                )
                // The end of the video also discards the ad, so even before it closes, isLoaded
                // returns false and load creates a new one.
                loadedStates[adId] = false
                interstitialAds.set(adId, null)
            }
        }

        override fun onInterstitialAdVideoError(adError: AdError) {
            adId?.let {
                // onProgress and the show-failure tracking run only when the SDK supplies an error
                // code; the ad is discarded in either case.
                adError.code?.let { code ->
                    listener?.onProgress(adId, code)
                    AdTracker.trackShowFail(adId, code, adError.fullErrorInfo)
                }
                loadedStates[adId] = false
                interstitialAds.set(adId, null)
                Log.i(
                    "TopOnInterstitialAdManager",
                    "onInterstitialAdVideoError:${adError.fullErrorInfo}".trimIndent()
                )
            }
        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo, result: Boolean) {
            Log.i(
                "TopOnInterstitialAdManager",
                "onDeeplinkCallback:$adInfo--status:$result"
            )
        }

        override fun onDownloadConfirm(
            activity: Context?,
            entity: ATAdInfo?,
            networkConfirmInfo: ATNetworkConfirmInfo?
        ) {
            Log.i(
                "TopOnInterstitialAdManager",
                "onDeeplinkCallback:$entity--network:$networkConfirmInfo"
            )
        }
    }

    /**
     * Adapter used only by loadAndShow, which passes all five ShareListener calls on unchanged.
     */
    private class showOnLoadListener(
        private val listener: ShareListener?,
        private val activity: Activity?
    ) :
        ShareListener {
        override fun onSuccess(adId: String?) {
            listener?.onSuccess(adId)
            // The caller's onSuccess runs before the ad is shown, and the Boolean result of show
            // is ignored.
            show(activity, adId)
        }

        override fun onFailure(adId: String?) {
            listener?.onFailure(adId)
        }

        override fun onStart(adId: String?) {
            listener?.onStart(adId)
        }

        override fun onResult(adId: String?, errorCode: String, message: String?) {
            listener?.onResult(adId, errorCode, message)
        }

        override fun onProgress(adId: String?, errorCode: String) {
            listener?.onProgress(adId, errorCode)
        }
    }

}
