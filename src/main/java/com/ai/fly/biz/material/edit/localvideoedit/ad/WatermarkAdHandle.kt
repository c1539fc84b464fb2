/*
 * Loads and shows a rewarded ad and tracks a per-day count of free uses in shared preferences.
 * Call attachActivity and setRewardCallback before loadAndShowAd. loadAndShowAd shows a loading
 * dialog and asks the ad service to load the ad. The listener's onResume then dismisses the dialog
 * and shows the ad, and onComplete marks the reward. onStop reports onRewarded or onCancel
 * depending on that mark. The companion object stores the free-use count as a "yyyyMMdd-count"
 * string, which recordFreeUse updates and getRemainingFreeTimes compares against the configured
 * daily allowance.
 */
package com.ai.fly.biz.material.edit.localvideoedit.ad

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.ads.AdIdConfig
import app.ads2.PlayerCallback
import ad.service.AdServiceHolder
import com.ai.fly.R
import com.ai.fly.pay.inapp.widget.LoadingDialog2
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.SharedPrefs
import tv.athena.util.toast.ToastUtil
import com.yy.bi.videoeditor.interfaces.EditorCallback
import app.log.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.athena.config.manager.AppConfig

class WatermarkAdHandle {

    /**
     * Receives the ad id passed to onStop; each close with a non-empty id triggers exactly one of
     * these two methods.
     */
    interface RewardCallback {
        fun onRewarded(id: String)
        fun onCancel(id: String)
    }

    private var callback: RewardCallback? = null
    /**
     * Must be non-null whenever loadAndShowAd or onResume runs, because both use it with !!;
     * release clears it.
     */
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private var loadingDialog: LoadingDialog2? = null

    /**
     * Read only once, on first use; it is null when there is no Admob id config or no
     * waterDelRewardedAdId in it, and then loadAndShowAd returns false.
     */
    private val rewardAdId: String? by lazy {
        val ids = AdIdConfig.getAdmobIds()
        ids?.waterDelRewardedAdId
    }

    /**
     * Set by onComplete, cleared by onPause and read by onStop to choose between onRewarded and
     * onCancel.
     */
    private var rewarded = false

    fun bindMaterialItem(item: MaterialItem?) {}
    /**
     * load and show AD.
     *
     * @return false if no rewarded ad id is configured
     */
    fun loadAndShowAd(): Boolean {
        if (TextUtils.isEmpty(rewardAdId)) {
            return false
        }
        val adService = AdServiceHolder.getInstance().getAdService()
        // A new dialog is created on every call, and this throws if attachActivity has not
        // supplied an activity.
        loadingDialog = LoadingDialog2(activity!!)
        loadingDialog?.show()
        // An ad already loaded answers onResume at once, which dismisses the dialog shown above.
        adService?.rewardAdService()?.loadAd(activity!!, rewardAdId!!, rewardAdListener)

        // True only means a load was requested; the outcome arrives later through
        // rewardAdListener.
        return true
    }

    /**
     * After this call, loadAndShowAd needs another attachActivity, because activity is now null.
     */
    fun release() {
        activity = null
        var adService = AdServiceHolder.getInstance().getAdService()
        adService?.rewardAdService()?.release()
    }

    fun attachActivity(activity: Activity?) {
        this.activity = activity
    }

    fun setRewardCallback(callback: RewardCallback?) {
        this.callback = callback
    }

    private val rewardAdListener: PlayerCallback = object : PlayerCallback {
        override fun onComplete(id: String?) {
            Logger.i(TAG, "rewardAdServiceListener onUserEarnedReward adId:$id");
            rewarded = true
        }

        override fun onError(id: String?, errorMessage: String?, errorCode: String) {
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed));
            Logger.i(TAG, "rewardAdServiceListener onAdFailedToShow adId:$id errorMessage:$errorMessage");
        }

        // Treated as "ad loaded": the dialog is dismissed first, then the ad is shown. A null id
        // skips showing, and any exception thrown by showAd is printed instead of being passed on.
        override fun onResume(id: String?) {
            Logger.i(TAG, "rewardAdServiceListener onAdLoaded adId:$id");
            loadingDialog?.dismiss()
            if (id != null) {
                try {
                    AdServiceHolder.getInstance().getAdService()?.rewardAdService()?.showAd(activity!!, id)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Treated as a load failure: shows the failure toast and dismisses the loading dialog.
        override fun onPlayStart(id: String?, errorCode: String, errorMessage: String?) {
            Logger.i(TAG, "rewardAdServiceListener onAdLoadFailed adId:$id errorMessage:$errorMessage");
            ToastUtil.showMessage(RuntimeContext.getContext().getString(R.string.load_failed));
            loadingDialog?.dismiss()
        }

        // Resetting here prevents a reward earned from an earlier ad from counting for this one.
        override fun onPause(id: String?) {
            Logger.d(TAG, "rewardAdServiceListener onAdOpened adId:$id");
            rewarded = false
            if (!TextUtils.isEmpty(id)) {
                (fragment as? EditorCallback)?.apply {
                    onCancel2()
                }
            }
        }

        // Picks the outcome from rewarded; a null or empty id notifies neither the fragment nor
        // the callback.
        override fun onStop(id: String?) {
            Logger.d(TAG, "rewardAdServiceListener onClosed adId:$id")
            if (!TextUtils.isEmpty(id)) {
                (fragment as? EditorCallback)?.apply {
                    onFinish()
                }
                if (rewarded) {
                    callback?.onRewarded(id!!)
                } else {
                    callback?.onCancel(id!!)
                }
            }
        }
    }


    companion object {

        /**
         * The daily free allowance comes from remote config, defaulting to 3. It is read once per
         * process.
         */
        val timesFromConfig: Int by lazy {
            AppConfig.getInt("config_watermark_free_times", 3)
        }
        private const val TAG = "WatermarkAdHandle"

        // Stored as "yyyyMMdd-count" for the day of the last free use
        private const val KEY_WATERMARK_FREE_TIMES = "watermark_free_times"


        /**
         * Adds one use for today. An empty value, a malformed value or a value from another day
         * restarts the count at today-1.
         */
        @JvmStatic
        fun recordFreeUse() {
            val last = SharedPrefs.getString(KEY_WATERMARK_FREE_TIMES, "")
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)
            val format = formatter.format(Date())
            var freeTimes: String?
            if (TextUtils.isEmpty(last)) {
                freeTimes = "$format-1"
            } else {
                val split = last.split("-")
                if (split.size < 2) {
                    freeTimes = "$format-1"
                } else if (format == split[0]) {
                    // Starting at 1 adds this use to the stored count, so "today-2" becomes
                    // "today-3". If the count cannot be parsed, it stays 1.
                    var historyFreeTimes: Int = 1
                    try {
                        val string = if (split[1] == null) {
                            "0"
                        } else {
                            split[1]
                        }
                        historyFreeTimes += string.toInt()
                    } catch (ignore: Exception) {

                    }
                    freeTimes = "$format-$historyFreeTimes"
                } else {
                    freeTimes = "$format-1"
                }
            }
            SharedPrefs.putString(KEY_WATERMARK_FREE_TIMES, freeTimes)
        }

        @JvmStatic
        fun hasFreeTimes(): Boolean {
            // True while today's stored count is below timesFromConfig.
            return getRemainingFreeTimes() > 0
        }

        @JvmStatic
        fun getRemainingFreeTimes(): Int {
            val last = SharedPrefs.getString(KEY_WATERMARK_FREE_TIMES, "")
            if (TextUtils.isEmpty(last)) {
                return timesFromConfig
            }
            val split = last.split("-")
            if (split.size < 2) {
                return timesFromConfig
            }

            val historyDay = split[0]
            val formatter = SimpleDateFormat("yyyyMMdd", Locale.US)
            val today = formatter.format(Date())
            // A count from any earlier day does not apply, so the full allowance is returned.
            if (today != historyDay) {
                return timesFromConfig
            }
            val historyFreeTimes: Int
            historyFreeTimes = try {
                val string = if (split[1] == null) {
                    "0"
                } else {
                    split[1]
                }
                string.toInt()
            } catch (ignore: Exception) {
                // An unparsable count counts as zero uses, which gives the full allowance.
                0
            }
            // With an allowance of 3, a stored count of 1 gives 2. A count of 3 or more gives 0,
            // never a negative number.
            return if (historyFreeTimes < timesFromConfig) timesFromConfig - historyFreeTimes else 0
        }
    }
}
