/*
 * Makes a non-member watch an ad before an image-input material edit can continue, and runs that
 * ad. The screen first supplies the material, the activity and the fragment. preloadAd then
 * registers this instance in InterceptorSwitch and uses the inputBeanAdTest A/B value to choose an
 * interstitial or a rewarded ad. When the editor calls onClose, the callback it passes is stored
 * and canShowAd starts the ad. The ad listeners later answer that callback with onContinue or
 * onCancel and notify the fragment through EditorCallback. reset drops the screen references, the
 * loading dialog and the InterceptorSwitch registration.
 */
package com.ai.fly.biz.material.edit.localvideoedit.config

import app.ads.AdIdConfig
import ad.service.AdServiceHolder
import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.ai.fly.R
import com.ai.fly.base.service.ABTestService
import com.ai.fly.login.LoginService
import com.ai.fly.pay.inapp.widget.LoadingDialog2
import com.ai.fly.utils.AdUnlockHelper
import com.ai.fly.utils.InterstitialAdHelper
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.util.toast.ToastUtil
import com.yy.bi.videoeditor.interfaces.EditorCallback
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.mobile.util.pref.SharedPrefUtils
import com.yy.bi.videoeditor.interfaces.EditCallback
import interceptor.EditInterceptor
import app.share.ShareListener
import app.log.Logger
import app.ads2.PlayerCallback
import tv.athena.core.axis.Axis

class MaterialImgInputInterceptor : EditInterceptor {

    private val tag = "MaterialImgInputInterceptor"

    private var materialItem: MaterialItem? = null
    private var activity: Activity? = null
    private var callback: EditCallback? = null
    private var fragment: Fragment? = null
    /**
     * Set to true by the rewarded listener's onComplete and back to false when an ad opens; onStop
     * reads it to choose between continuing and cancelling.
     */
    private var rewardEarned = false
    /**
     * Shown while an ad loads; closed when the ad loads, when loading fails, or by reset.
     */
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Set by preloadAd from the A/B value; reset uses it to decide whether to release the reward
     * ad service.
     */
    private var fbPlatformEnabled = false

    fun setMaterialItem(materialItem: MaterialItem?) {
        this.materialItem = materialItem
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    /**
     * Does nothing unless an ad applies. It makes InterceptorSwitch route the editor's close and
     * compress calls here, and it preloads an interstitial only when inputBeanAdTest is 0. Any
     * other value only selects the rewarded path and loads nothing here.
     */
    fun preloadAd() {
        if (!isAdEligible()) return
        val abTestData = Axis.getService(ABTestService::class.java)!!.curAbInfo
        val gpAdIds = AdIdConfig.admobIds
        if (abTestData == null || gpAdIds == null) return

        InterceptorSwitch.clear()
        InterceptorSwitch.setInterceptor(this)

        if (abTestData.inputBeanAdTest == 0) {
            fbPlatformEnabled = false
            val interstitialId = gpAdIds.materialInterstitialAdIdV2
            if (interstitialId != null) {
                InterstitialAdHelper.loadAd(interstitialId, null)
            }
        } else {
            fbPlatformEnabled = true
            val platform = SharedPrefUtils.getString(R.string.pre_key_ad_platform)
            if (platform == "FB") {
                return
            }
        }
    }

    /**
     * Returns true once an ad flow has been started or finished here, so the close is taken over.
     * False means no ad applies or no usable ad id is configured.
     */
    fun canShowAd(): Boolean {
        if (!isAdEligible()) return false
        if (activity == null) return false

        val abTestData = Axis.getService(ABTestService::class.java)!!.curAbInfo
        val gpAdIds = AdIdConfig.admobIds

        if (abTestData == null || gpAdIds == null) return false

        // An inputBeanAdTest of 0 selects the interstitial; any other value selects a rewarded ad.
        return if (abTestData.inputBeanAdTest == 0) {
            val adId = gpAdIds.materialInterstitialAdIdV2 ?: return false
            showInterstitial(adId)
        } else {
            val platform = SharedPrefUtils.getString(R.string.pre_key_ad_platform)
            // When the stored ad platform is "FB", no ad is shown: the callback continues and the
            // material is marked as watched at once.
            if (platform == "FB") {
                completeFlow()
                return true
            }

            if (gpAdIds.materialRewardedAdIdV2 == null && gpAdIds.inputLockMoreAdId == null) {
                return false
            }

            // A material with a numbered locked input uses the inputLockMoreAdId unit, and any
            // other material uses materialRewardedAdIdV2. A missing id for the chosen unit gives
            // false.
            if (AdUnlockHelper.hasNumLockInput(materialItem)) {
                if (gpAdIds.inputLockMoreAdId != null) {
                    showRewarded(gpAdIds.inputLockMoreAdId!!)
                } else {
                    false
                }
            } else {
                if (gpAdIds.materialRewardedAdIdV2 != null) {
                    showRewarded(gpAdIds.materialRewardedAdIdV2!!)
                } else {
                    false
                }
            }
        }
    }

    /**
     * On the rewarded path, releases the reward ad service only if an ad id is configured for the
     * material's unit, then forgets the material.
     */
    fun reset() {
        activity = null
        fragment = null
        loadingDialog?.dismiss()
        loadingDialog = null
        if (fbPlatformEnabled) {
            // Checks the material before it is cleared below.
            if (AdUnlockHelper.hasNumLockInput(materialItem)) {
                val gpAdIds = AdIdConfig.admobIds
                if (gpAdIds != null && gpAdIds.inputLockMoreAdId != null) {
                    AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.release()
                }
            } else {
                val gpAdIds = AdIdConfig.admobIds
                if (gpAdIds != null && gpAdIds.materialRewardedAdIdV2 != null) {
                    AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.release()
                }
            }
        }
        materialItem = null
        InterceptorSwitch.clear()
    }

    private fun isLoginMember(): Boolean {
        return Axis.getService(LoginService::class.java)!!.isMember
    }

    /**
     * An ad applies only to a non-member, only when no unexpired reward entry exists for this
     * material's biId, and only when AdUnlockHelper reports that the material needs an ad unlock
     * and has an image ad input.
     */
    private fun isAdEligible(): Boolean {
        if (isLoginMember()) return false

        try {
            // Comma-separated entries of the form "<materialId>&<expiry in seconds>";
            // an unexpired entry for this material means no ad is needed.
            val rewardString = SharedPrefUtils.getString(R.string.pre_key_reward_material_string, "")
            if (!rewardString.isNullOrEmpty()) {
                val entries = rewardString.split(",").toTypedArray()
                for (entry in entries) {
                    if (entry.isNotEmpty()) {
                        val parts = entry.split("&").toTypedArray()
                        val adId = parts[0]
                        // For example, the entry "abc&2000" skips the ad for the material with
                        // biId abc while the current time in seconds is below 2000.
                        if (adId == materialItem?.biId && parts[1].toLong() > System.currentTimeMillis() / 1000) {
                            return false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A malformed entry, with no '&' or a non-numeric expiry, throws here. The remaining
            // entries are then skipped and the unlock checks below still decide.
            e.printStackTrace()
        }

        if (!AdUnlockHelper.needsAdUnlock(materialItem, "image")) return false
        return AdUnlockHelper.hasAdInputOfType(materialItem, "image")
    }

    /**
     * Lets the editor continue through the stored callback, then records through AdUnlockHelper
     * that the ad was watched for this material.
     */
    private fun completeFlow() {
        notifyDismissed()
        AdUnlockHelper.markAdWatched(materialItem)
    }

    /**
     * Shows an interstitial that is already loaded. Otherwise it starts a load with
     * initialAdListener, which shows the ad on success, and keeps a loading dialog up meanwhile.
     * Both branches return true.
     */
    private fun showInterstitial(adId: String): Boolean {
        if (InterstitialAdHelper.isAdLoaded(adId)) {
            if (activity != null) {
                InterstitialAdHelper.showAd(activity!!, adId)
            }
        } else {
            if (activity != null) {
                InterstitialAdHelper.loadAd(adId, initialAdListener)
            }
            loadingDialog = LoadingDialog2(activity!!)
            loadingDialog!!.show()
            return true
        }
        return true
    }

    /**
     * Returns false only when no reward ad service is available. Otherwise it loads with
     * rewardAdListener, which shows the ad once loaded, and keeps a loading dialog up until then.
     */
    private fun showRewarded(adId: String): Boolean {
        val rewardAdService = AdServiceHolder.getInstance().getAdService()?.rewardAdService() ?: return false
        rewardAdService.loadAd(activity!!, adId, rewardAdListener)
        loadingDialog = LoadingDialog2(activity!!)
        loadingDialog!!.show()
        return true
    }

    /**
     * Runs after an interstitial closes: the fragment is told the editor is finishing, then the
     * edit continues.
     */
    private fun closeEditor() {
        (fragment as? EditorCallback)?.onFinish()
        completeFlow()
    }

    /**
     * The callback is set by onClose, so before the first onClose this does nothing.
     */
    private fun notifyDismissed() {
        callback?.onContinue()
    }

    /**
     * Handles the interstitial load started in showInterstitial; each log message names the ad
     * event that its method handles.
     */
    private val initialAdListener = object : ShareListener {
        override fun onStart(adId: String?) {
            Logger.d(tag, "initialAdListener onAdOpened adId:$adId")
            if (!TextUtils.isEmpty(adId)) {
                (fragment as? EditorCallback)?.onCancel2()
            }
        }

        override fun onProgress(errorMessage: String?, errorCode: String) {
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            Logger.i(tag, "initialAdListener onAdFailedToShow errorMessage:$errorMessage errorCode:$errorCode")
        }

        override fun onSuccess(adId: String?) {
            loadingDialog?.dismiss()
            // Shows the ad only if the activity is still set, since reset clears it.
            activity?.let { InterstitialAdHelper.showAd(it, adId) }
        }

        // Closes the dialog after a failed load; the stored callback is not called here.
        override fun onFailure(adId: String?, errorCode: String, errorMessage: String?) {
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            Logger.i(tag, "initialAdListener onAdLoadFailed errorMessage:$errorMessage errorCode:$errorCode")
            loadingDialog?.dismiss()
        }

        // Closing the interstitial continues the edit whether or not it was watched to the end.
        override fun onResult(adId: String?) {
            Logger.d(tag, "initialAdListener onClosed adId:$adId")
            if (!TextUtils.isEmpty(adId)) {
                closeEditor()
            }
        }
    }

    /**
     * Handles the rewarded ad; each log message names the ad event, and the reward arrives through
     * onComplete.
     */
    private val rewardAdListener = object : PlayerCallback {
        override fun onPause(adId: String?) {
            Logger.d(tag, "rewardAdServiceListener onAdOpened adId:$adId")
            // Cleared when an ad opens so that a reward from an earlier ad cannot carry over to
            // this one.
            rewardEarned = false
            if (!TextUtils.isEmpty(adId)) {
                (fragment as? EditorCallback)?.onCancel2()
            }
        }

        override fun onError(adId: String?, errorMessage: String?, errorCode: String) {
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            Logger.i(tag, "rewardAdServiceListener onAdFailedToShow adId:$adId errorMessage:$errorMessage")
        }

        // Closes the dialog after a failed load without calling the stored callback.
        override fun onPlayStart(adId: String?, errorCode: String, errorMessage: String?) {
            Logger.i(tag, "rewardAdServiceListener onAdLoadFailed adId:$adId errorMessage:$errorMessage")
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed))
            loadingDialog?.dismiss()
        }

        // Shows the loaded ad. An exception while showing, including a null activity after reset,
        // is caught and printed.
        override fun onResume(adId: String?) {
            Logger.i(tag, "rewardAdServiceListener onAdLoaded adId:$adId")
            loadingDialog?.dismiss()
            if (adId != null) {
                try {
                    AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.showAd(activity!!, adId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // When the ad closes, the fragment finishes. The edit continues and the material is marked
        // as watched only if onComplete set rewardEarned; otherwise the callback gets onCancel.
        override fun onStop(adId: String?) {
            Logger.d(tag, "rewardAdServiceListener onClosed adId:$adId")
            if (!TextUtils.isEmpty(adId)) {
                (fragment as? EditorCallback)?.onFinish()
                if (rewardEarned) {
                    completeFlow()
                } else {
                    callback?.onCancel()
                }
            }
        }

        override fun onComplete(adId: String?) {
            Logger.i(tag, "rewardAdServiceListener onUserEarnedReward adId:$adId")
            rewardEarned = true
        }
    }

    override fun onSubmit(inputBean: InputBean?) {
    }

    /**
     * Stores the callback that the ad listeners answer later, then reports whether an ad flow took
     * over the close.
     */
    override fun onClose(view: View?, submitCallback: EditCallback?): Boolean {
        callback = submitCallback
        return canShowAd()
    }

    /**
     * Only reports whether an ad applies; no ad is started here.
     */
    override fun onCompress(inputBean: InputBean?): Boolean {
        return isAdEligible()
    }
}
