/*
 * Holds a string-type editor input behind a rewarded ad. attach registers this instance with
 * InterceptorForwarder; the editor then calls shouldIntercept, which binds the InputBean and
 * checks eligibility, and intercept, which keeps the EditCallback and starts loading the ad behind
 * a loading dialog. adListener drives the rest. onResume shows the loaded ad, onComplete sets
 * rewardEarned, and onStop either records the watch and continues the edit or cancels it.
 * setActivity must be called before intercept, because the activity is dereferenced with !!.
 * release drops the held references and unregisters.
 */
package com.ai.fly.biz.material.edit.localvideoedit.config

import ad.service.AdServiceHolder
import app.ads.AdIdConfig
import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.ai.fly.R
import com.ai.fly.pay.inapp.widget.LoadingDialog2
import com.ai.fly.utils.AdUnlockHelper
import com.ai.fly.utils.HandlerExt
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.util.toast.ToastUtil
import com.yy.bi.videoeditor.interfaces.EditorCallback
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.interfaces.EditCallback
import edit.EditInterceptor
import app.log.Logger
import app.ads2.PlayerCallback

class MaterialStringInputInterceptor : EditInterceptor {
    private var editCallback: EditCallback? = null
    private var inputBean: InputBean? = null

    fun attach() {
        // Registers only when the material has an ad input of type "string" and AdMob ids are
        // configured; clearing first leaves this instance as the only one registered.
        if (AdUnlockHelper.hasAdInputOfType(materialItem, "string") &&
            AdIdConfig.getAdmobIds() != null
        ) {
            InterceptorForwarder.clear()
            InterceptorForwarder.setInterceptor(this)
        }
    }
    override fun intercept(view: View?, editCallback: EditCallback?): Boolean {
        // Kept so that onStop can later call onProceed or onCancel on it.
        this.editCallback = editCallback
        // True means the ad load started and the step waits for the ad to close; false lets the
        // step go ahead at once.
        return tryShowRewardAd()
    }

    override fun bindInputBean(item: InputBean?) {
        inputBean = item
    }

    override fun shouldIntercept(item: InputBean?): Boolean {
        // Rebinds inputBean because both the eligibility check and watchAdKey read it.
        inputBean = item
        return isRewardAdEligible()
    }

    private var materialItem: MaterialItem? = null
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private var loadingDialog: LoadingDialog2? = null
    /**
     * Set by onComplete, reset by onPause, and read by onStop to choose between proceeding and
     * cancelling.
     */
    private var rewardEarned = false

    private val tag = "MaterialStringInputInterceptor"
    private val adListener = object : PlayerCallback {
        // Only toasts and dismisses the dialog; neither onProceed nor onCancel is called here.
        override fun onPlayStart(adId: String?, code: String, msg: String?) {
            Logger.i(tag, "rewardAdServiceListener onAdLoadFailed adId:$adId errorMessage:$msg")
            ToastUtil.showMessage(
                RuntimeContext.getContext().getString(R.string.load_failed)
            )
            loadingDialog?.dismiss()
        }

        override fun onPause(adId: String?) {
            Logger.d(tag, "rewardAdServiceListener onAdOpened adId:$adId")
            // Clears any earlier reward so that only an onComplete after this point counts.
            rewardEarned = false
            if (!adId.isNullOrEmpty()) {
                (fragment as? EditorCallback)?.onCancel2()
            }
        }

        override fun onResume(adId: String?) {
            Logger.i(tag, "rewardAdServiceListener onAdLoaded adId:$adId")
            // The dialog is dismissed before showAd; an exception from showAd, including a null
            // activity, is printed and swallowed.
            loadingDialog?.dismiss()
            try {
                adId?.let { id ->
                    AdServiceHolder.getInstance().getAdService()?.let { service ->
                        service.rewardAdService()?.showAd(activity!!, id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onStop(adId: String?) {
            Logger.d(tag, "rewardAdServiceListener onClosed adId:$adId")
            // A null or empty id skips both the fragment notification and the edit callback.
            if (!adId.isNullOrEmpty()) {
                (fragment as? EditorCallback)?.onFinish()
                if (rewardEarned) {
                    completeReward()
                } else {
                    editCallback?.onCancel()
                }
            }
        }

        override fun onError(adId: String?, errorMsg: String?, code: String) {
            ToastUtil.showMessage(
                RuntimeContext.getContext().getString(R.string.load_failed)
            )
            Logger.i(
                tag,
                "rewardAdServiceListener onAdFailedToShow adId:$adId errorMessage:$errorMsg"
            )
        }

        override fun onComplete(adId: String?) {
            Logger.i(tag, "rewardAdServiceListener onUserEarnedReward adId:$adId")
            rewardEarned = true
        }
    }

    fun release() {
        materialItem = null
        activity = null
        fragment = null
        // release leaves the object unusable until the setters run again, because intercept needs
        // the activity.
        loadingDialog?.dismiss()
        loadingDialog = null
        val ids = AdIdConfig.getAdmobIds()
        if (ids != null && ids.stringInputRewardAdId != null) {
            AdServiceHolder.getInstance().getAdService()?.let { it.rewardAdService()?.release() }
        }
        InterceptorForwarder.clear()
    }

    private fun completeReward() {
        // Records the watch only in the single-path case, the same case in which
        // isRewardAdEligible checks lock expiry against this key.
        if (AdUnlockHelper.isAdShowable(inputBean) && !AdUnlockHelper.isMultiPathAdShowable(inputBean)) {
            AdUnlockHelper.markAdWatched(watchAdKey())
        }
        // Continues the edit through onProceed after a 60 ms post rather than at once.
        HandlerExt.postDelayed2({ notifyEditCallback() }, 60L)
    }

    fun tryShowRewardAd(): Boolean {
        // Returns false, so the step is not intercepted, when no activity is set or no
        // string-input reward id is configured.
        if (isRewardAdEligible() && activity != null) {
            val ids = AdIdConfig.getAdmobIds()
            if (ids != null && ids.stringInputRewardAdId != null) {
                return showRewardAd(ids.stringInputRewardAdId!!)
            }
        }
        return false
    }

    private fun isRewardAdEligible(): Boolean {
        Logger.i("DebugInterceptor", "id ${inputBean?.id}")
        // The input must be showable. Single-path inputs also need an expired lock, so showable
        // true, multi-path false and lock not expired give false. Multi-path inputs skip the lock
        // check.
        var eligible = true
        if (!AdUnlockHelper.isAdShowable(inputBean)) {
            eligible = false
        }
        if (!AdUnlockHelper.isMultiPathAdShowable(inputBean)) {
            eligible = AdUnlockHelper.isAdLockExpired(watchAdKey()) && eligible
        }
        return eligible
    }

    // Key of the watched-ad record: material id and input id
    private fun watchAdKey(): String = "${materialItem?.biId}_${inputBean?.id}"

    private fun notifyEditCallback() {
        editCallback?.onProceed()
    }

    private fun showRewardAd(rewardAdId: String): Boolean {
        // The reward ad service is the only dependency checked for null here; activity must
        // already be set.
        val rewardAdService = AdServiceHolder.getInstance().getAdService()?.rewardAdService() ?: return false
        rewardAdService.loadAd(activity!!, rewardAdId, adListener)
        // The dialog is dismissed by onResume, onPlayStart or release.
        loadingDialog = LoadingDialog2(activity!!)
        loadingDialog?.show()
        // With no ad service it returned false above, so the step is not intercepted.
        return true
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setMaterialItem(materialItem: MaterialItem?) {
        this.materialItem = materialItem
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }
}
