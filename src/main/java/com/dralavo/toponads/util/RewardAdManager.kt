/*
 * Loads, caches and shows rewarded video ads per placement id through the ad SDK, and reports to a
 * PlayerCallback. load needs a live activity; it builds an ATRewardVideoAd, attaches local extra
 * data, stores the ad and attaches a RewardVideoAdListener. SDK callbacks update loadedStates and
 * rewardedAds and drive the PlayerCallback, and load failure, play failure and close clear both
 * maps for the id. loadAndShow wraps plain lambdas in RewardShowOnLoadListener, which turns the
 * callback methods into those lambdas and shows the ad once it reports ready.
 */
package com.dralavo.toponads.util

import android.app.Activity
import android.content.Context
import app.appinfo.AppInfoHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import java.util.HashMap
import app.ads3.LogForwarder
import app.ads2.PlayerCallback
import tracking.AdTracker

/**
 * 奖励广告管理类
 * */
object RewardAdManager {

    /**
     * Maps a placement id to its ad; a null value marks an ad discarded after failure or close,
     * which must be loaded again.
     */
    private var rewardedAds = mutableMapOf<String, ATRewardVideoAd?>()
    /**
     * True only between the SDK's load callback and a later failure or close for the same id.
     */
    private var loadedStates = mutableMapOf<String, Boolean>()

    fun isLoaded(adId: String?): Boolean {
        adId ?: return false
        return loadedStates[adId] ?: false
    }
    /**
     * onResult receives false on load failure and true once the ad is ready; onComplete runs on
     * reward and onStop on close, and all three default to null.
     */
    fun loadAndShow(
        activity: Activity?,
        adId: String?,
        onResult: ((Boolean) -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onStop: (() -> Unit)? = null
    ) {
        load(
            activity, adId,
            RewardShowOnLoadListener(
                onResult,
                activity,
                onStop,
                onComplete
            )
        )
    }

    /**
     * 加载奖励广告
     */
    fun load(activity: Activity?, adId: String?, listener: PlayerCallback?): Boolean {
        // Returns true only when a cached, loaded ad is reused; a null id, a missing app context
        // or a null activity return false without any callback.
        adId ?: return false
        AppInfoHolder.getContext() ?: return false
        activity ?: return false

        if (loadedStates[adId] == true && rewardedAds[adId] != null) {
            LogForwarder.info("GPRewardAdManager", "reward adId:$adId 已经加载过，无需再重新加载")
            attachListener(rewardedAds[adId]!!, adId, listener)
            // onResume is the "ready" signal in this callback scheme, so calling it directly on
            // reuse makes RewardShowOnLoadListener show the cached ad just as a fresh load would.
            listener?.onResume(adId)
            return true
        }

        // Unlike the interstitial manager, the ad is built with the activity, which is why load
        // rejects a null activity.
        val rewardedAd = ATRewardVideoAd(activity, adId)
        rewardedAds.set(adId, rewardedAd)

        // 向toponAd透传自定义用户数据
        val customData: MutableMap<String, Any> = HashMap()
        customData["user_id"] = "demoapp_userid"
        customData["user_custom_data"] = "demoapp_userdata"
        // The extra data is set before load() so that it goes with this load request; both values
        // are fixed strings and are the same on every call.
        rewardedAd.setLocalExtra(customData)
        attachListener(rewardedAd, adId, listener)
        rewardedAd.load()
        LogForwarder.info("GPRewardAdManager", "begin preload adId:$adId")
        return false
    }

    private fun attachListener(
        rewardedAd: ATRewardVideoAd,
        adId: String?,
        listener: PlayerCallback?
    ) {
        LogForwarder.info("GPRewardAdManager", "setAdListener adId $adId listener $listener")
        // Each call builds a new listener bound to this id and this caller's PlayerCallback.
        rewardedAd.setAdListener(RewardVideoAdListener(adId, listener))
    }

    /**
     * 展示奖励广告
     */
    fun show(activity: Activity?, adId: String?): Boolean {
        adId ?: return false
        // Only the stored ad and the activity are checked, not loadedStates; a finishing activity
        // returns false without tracking a failure.
        if (rewardedAds[adId] != null && activity != null) {
            if (!activity.isFinishing) {
                rewardedAds.get(adId)?.show(activity)
                return true
            }
        } else {
            AdTracker.trackShowFail(adId, "10086", "mRewardedAd is null")
        }
        return false
    }

    /**
     * Maps SDK events onto PlayerCallback as follows: load failure goes to onPlayStart, loaded to
     * onResume, playback start to onPause, play failure to onError, reward to onComplete and close
     * to onStop.
     */
    private class RewardVideoAdListener(
        private val adId: String?,
        private val listener: PlayerCallback?
    ) :
        ATRewardVideoExListener {
        override fun onRewardedVideoAdFailed(errorCode: AdError) {
            adId?.let {
                loadedStates[adId] = false
                rewardedAds[adId] = null
                // RewardShowOnLoadListener turns this into onResult(false); the ad is discarded so
                // that a retry builds a new one.
                listener?.onPlayStart(adId, errorCode.code, errorCode.fullErrorInfo)
                AdTracker.trackLoadFail(adId, errorCode.code, errorCode.fullErrorInfo)
                LogForwarder.info(
                    "GPRewardAdManager",
                    "onRewardedVideoAdFailed error:${errorCode.fullErrorInfo}"
                )
            }
        }

        override fun onRewardedVideoAdLoaded() {
            adId?.let {
                loadedStates[adId] = true
                listener?.onResume(adId)
                AdTracker.trackLoaded(adId)
                LogForwarder.info("GPRewardAdManager", "onRewardedVideoAdLoaded")
            }
        }

        override fun onRewardedVideoAdPlayStart(entity: ATAdInfo) {
            adId?.let {
                listener?.onPause(adId)
                LogForwarder.info("GPRewardAdManager", "RewardedAd was show")
                AdTracker.trackShow(adId, entity.toAnalyticsMap())
            }
        }

        override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo) {
            LogForwarder.info("GPRewardAdManager", "onRewardedVideoAdPlayEnd:\n$entity")
        }

        override fun onRewardedVideoAdPlayFailed(errorCode: AdError, entity: ATAdInfo) {
            adId?.let {
                loadedStates[adId] = false
                rewardedAds[adId] = null
                // onError and show-failure tracking run only when the SDK gives a code, but the ad
                // is cleared regardless.
                errorCode.code?.let { code ->
                    listener?.onError(adId, errorCode.fullErrorInfo, code)
                    AdTracker.trackShowFail(adId, code, errorCode.fullErrorInfo)
                }
                LogForwarder.info(
                    "GPRewardAdManager",
                    "onRewardedVideoAdPlayFailed error:${errorCode.fullErrorInfo}"
                )
            }
        }

        override fun onRewardedVideoAdPlayClicked(adinfo: ATAdInfo) {
            // The click is tracked under the SDK's ad source id rather than the placement id, and
            // it is tracked even when adId is null.
            AdTracker.trackClick(adinfo.adsourceId)
            LogForwarder.info("GPRewardAdManager", "onRewardedVideoAdPlayClicked:\n$adinfo")
        }

        override fun onReward(entity: ATAdInfo) {
            LogForwarder.info("GPRewardAdManager", "RewardedAd was onReward $adId")
            adId?.let {
                // The reward is reported separately from the close, so a caller of loadAndShow can
                // receive onComplete and then onStop.
                listener?.onComplete(adId)
            }
        }

        /**
         * None of the "again" callbacks do anything, so repeat plays reach neither the caller nor
         * the tracker.
         */
        override fun onRewardedVideoAdAgainPlayStart(entityAgain: ATAdInfo?) {

        }

        override fun onRewardedVideoAdAgainPlayEnd(entityAgain: ATAdInfo?) {
        }

        override fun onRewardedVideoAdAgainPlayFailed(
            errorCodeAgain: AdError?,
            entityAgain: ATAdInfo?
        ) {
        }

        override fun onRewardedVideoAdAgainPlayClicked(entityAgain: ATAdInfo?) {
        }

        override fun onAgainReward(entityAgain: ATAdInfo?) {
        }

        override fun onRewardedVideoAdClosed(entity: ATAdInfo) {
            adId?.let {
                loadedStates[adId] = false
                // Closing clears both maps, so a second show for this id fails until a new load is
                // done.
                rewardedAds[adId] = null
                listener?.onStop(adId)
                LogForwarder.info("GPRewardAdManager", "RewardedAd was Dismissed $adId")
            }

        }

        override fun onDeeplinkCallback(adInfo: ATAdInfo, result: Boolean) {
        }

        override fun onDownloadConfirm(
            context: Context,
            atAdInfo: ATAdInfo,
            atNetworkConfirmInfo: ATNetworkConfirmInfo
        ) {
        }
    }

    /**
     * Adapter used only by loadAndShow; of the six callbacks, four are forwarded to the lambdas,
     * and onError and onPause are dropped.
     */
    private class RewardShowOnLoadListener(
        private val resultCallback: ((Boolean) -> Unit)?,
        private val activity: Activity?,
        private val stopCallback: (() -> Unit)?,
        private val completeCallback: (() -> Unit)?,
    ) :
        PlayerCallback {
        override fun onPlayStart(adId: String?, errorCode: String, msg: String?) {
            // A load failure reaches the caller only as onResult(false); the code and message are
            // not passed on.
            resultCallback?.invoke(false)
        }

        override fun onResume(adId: String?) {
            adId?.let {
                // onResult(true) runs before show, and show's return value is ignored, so true
                // means loaded, not necessarily displayed.
                resultCallback?.invoke(true)
                show(activity, adId)
            }
        }

        override fun onError(adId: String?, msg: String?, errorCode: String) {
        }

        override fun onPause(adId: String?) {
        }

        override fun onStop(adId: String?) {
            stopCallback?.invoke()
        }

        override fun onComplete(adId: String?) {
            completeCallback?.invoke()
        }
    }
}
