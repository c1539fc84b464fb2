/*
 * Runs a caller's reward action only after a rewarded ad has been watched to completion, unless ad
 * loading is disabled or the user is a member. show stores the action, then either shows an ad
 * that is already loaded or starts a load behind a loading dialog. The shared adListener records
 * whether a reward was earned between the ad opening and closing. It shows a freshly loaded ad
 * only while that dialog is pending. pause and destroy separately show and reload an interstitial
 * ad.
 */
package com.velrolin.imageeditor

import android.app.Activity
import android.text.TextUtils
import app.ads.AdIdConfig
import com.ai.fly.R
import app.ads2.PlayerCallback
import ad.service.AdServiceHolder
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.ai.fly.pay.AppAdService
import com.ai.fly.pay.inapp.widget.LoadingDialog2
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.util.toast.ToastUtil
import com.dralavo.davinci.DavinciAd as DavinciAdProvider
import app.log.Logger
import tv.athena.core.axis.Axis

class DavinciAd : DavinciAdProvider {
    /**
     * Non-null only while show waits for an ad load; the listener dismisses it and shows the ad on
     * its activity.
     */
    private var dialog: LoadingDialog2? = null
    private val tag = "DeDavinciAdImpl"
    /**
     * Set by show; prepare clears it, so closing a preloaded ad runs nothing until show sets an
     * action.
     */
    private var onRewardCallback: (() -> Unit)? = null
    override fun prepare(activity: Activity) {
        onRewardCallback = null
        // Preloads only when the magic-picture rewarded ID is configured; a null config or ID
        // skips the load with no message.
        AdIdConfig.getAdmobIds()?.magicPictureLockRewardedAdId?.let { adId ->
            AdServiceHolder.getInstance().getAdService()?.rewardAdService()
                ?.loadAd(activity, adId, adListener)
        }

    }

    override fun show(act: Activity, onUserEarnedReward: () -> Unit) {
        val indiaCheckService: IndiaCheckService? = Axis.getService(
            IndiaCheckService::class.java
        )
        // A missing India check service counts as not disabled.
        val disable = indiaCheckService?.admobAdLoadDisable() ?: false
        // With ad loading disabled, the reward is granted at once and no ad is shown.
        if (disable){
            onUserEarnedReward()
            return
        }
        if(!Axis.getService(
                LoginService::class.java
            )!!.isMember) {
            onRewardCallback = onUserEarnedReward
            // 正常流程
            val adId = AdIdConfig.getAdmobIds()?.magicPictureLockRewardedAdId
                    ?: AdIdConfig.getAdmobIds()?.materialRewardedAdIdV2
            // Falls back to the material rewarded ID when the magic-picture one is null.
            showRewardOrInterstitial(act, adId!!)
        } else {
            onUserEarnedReward()
        }
    }

    /**
     * Shows the select-image interstitial through AppAdService; does nothing when that service is
     * not registered.
     */
    override fun pause(activity: Activity) {
        val appAdService = Axis.getService(AppAdService::class.java)
        appAdService?.showInterstitialAd(activity, AdIdConfig.getAdmobIds()?.magicPictureSelectImageInterAdId, false)
    }

    /**
     * Only loads the same interstitial that pause shows.
     */
    override fun destroy(activity: Activity) {
        val appAdService = Axis.getService(AppAdService::class.java)
        appAdService?.loadInterstitialAd(activity, AdIdConfig.getAdmobIds()?.magicPictureSelectImageInterAdId)
    }

    /**
     * Set to true by onComplete and reset by onPause; onStop reads it to decide whether to run the
     * action.
     */
    private var rewardEarned = false
    private val adListener = object : PlayerCallback {
        // Only marks the reward as earned; the action itself waits until onStop.
        override fun onComplete(adId: String?) {
            Logger.i(tag, "rewardAdServiceListener onUserEarnedReward adId:$adId")
            this@DavinciAd.rewardEarned = true
        }

        // The values passed as gameId and roomId are logged as the ad ID and the error message;
        // the user gets a load-failed toast.
        override fun onError(
            gameId: String?,
            roomId: String?,
            errorCode: String
        ) {
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            Logger.i(tag,
                "rewardAdServiceListener onAdFailedToShow adId:$gameId errorMessage:$roomId"
            )
        }

        override fun onStop(adId: String?) {
            Logger.debug(tag,"rewardAdServiceListener onClosed adId:$adId")
            // Example: if the ad closes before onComplete, rewardEarned is still false from
            // onPause and the action does not run; an empty ad ID also skips it.
            if (!TextUtils.isEmpty(adId) && this@DavinciAd.rewardEarned) {
                onRewardCallback?.invoke()
            }
        }

        // Logged as a load failure: shows a toast and drops any pending loading dialog.
        override fun onPlayStart(adId: String?, errorCode: String, errorMessage: String?) {
            Logger.i(tag,
            "rewardAdServiceListener onAdLoadFailed adId:$adId errorMessage:$errorMessage")
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            dialog?.dismiss()
            dialog = null
        }

        override fun onResume(adId: String?) {
            Logger.i(tag,
                "rewardAdServiceListener onAdLoaded adId:$adId"
            )
            // Shows the ad on the loading dialog's activity. A load with no pending dialog is a
            // preload and is not shown.
            val loadingDialog = dialog ?: return
            loadingDialog.dismiss()
            dialog = null
            AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.showAd(
                loadingDialog.getActivity(), adId
            )
        }

        // Clears the flag when the ad starts, so only a completion of the current ad counts.
        override fun onPause(adId: String?) {
            Logger.debug(tag,"rewardAdServiceListener onAdOpened adId:$adId")
            this@DavinciAd.rewardEarned = false
        }

    }

    /**
     * Shows a ready ad at once and returns. Otherwise it starts a load and opens a loading dialog;
     * the dialog's presence tells onResume to show the ad when it loads. Returns true on both
     * paths.
     */
    private fun showRewardOrInterstitial(act: Activity, adId: String): Boolean {
        val isRewardLoaded: Boolean =
            AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.isAdReady(adId) == true
        if (isRewardLoaded) {
            AdServiceHolder.getInstance().getAdService()?.rewardAdService()
                ?.showAd(act, adId)
            return true
        } else {
            AdServiceHolder.getInstance().getAdService()?.rewardAdService()
                ?.loadAd(act, adId, adListener)
        }
        dialog = LoadingDialog2(act)
        dialog?.show()
        return true
    }


}
