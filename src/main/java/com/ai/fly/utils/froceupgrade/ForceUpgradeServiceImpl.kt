/*
 * Runs a forced-upgrade check once per process and, when the server demands an upgrade, blocks the
 * app with a dialog that either opens the store page or exits. checkForcedUpgrade records the
 * calling activity. It then either reuses a cached positive result or starts a single request
 * through the ForceUpgradeManager singleton, and onUpgradeResult turns the response into three
 * companion flags shared by every instance. The dialog is posted to the main thread's idle queue
 * and is built only when the stored activity is a resumed BaseActivity other than StartActivity.
 */
package com.ai.fly.utils.froceupgrade

import app.stats.StatisticsReporter2
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ai.fly.R
import com.ai.fly.StartActivity
import com.ai.fly.base.BaseActivity
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.ForcedUpgradeService
import com.ai.fly.biz.widget.VFAlertDialog
import com.bi.basesdk.AppService
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.arch.viewmodel.ResultCallback
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.log.GourdLog
import com.yy.mobile.util.pref.SharedPrefUtils
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = ForcedUpgradeService::class)
class ForceUpgradeServiceImpl : ForcedUpgradeService {

    /**
     * Owns the network call; the private constructor and the companion instance mean every check
     * goes through one view model.
     */
    class ForceUpgradeManager private constructor() : BaseViewModel() {

        companion object {
            val instance = ForceUpgradeManager()

            /**
             * 实例化api
             */
            val upgradeApi: ForceUpgradeApi by lazy {

                // Built on first access from the PHP-server Retrofit; the non-null assertion
                // throws if CommonService is not registered.
                return@lazy Axis.getService(CommonService::class.java)!!
                        .getRetrofit(ServerApiType.PHP).create(ForceUpgradeApi::class.java)
            }

            /**
             * Hands the result to the optional callback first and then logs it; a null callback is
             * skipped but the result is still logged.
             */
            fun deliverResult(resultCallback: ResultCallback<ForceUpgradeRsp>?, it: Result2<ForceUpgradeRsp>) {
                resultCallback?.onResult(it)
                GourdLog.info("ForceUpgradeManager", "result=$it")
            }
        }

        fun checkUpgrade(resultCallBack: ResultCallback<ForceUpgradeRsp>?) {
            // newCall, inherited from BaseViewModel, runs the Single and passes its outcome to
            // deliverResult as a Result2.
            this.newCall(upgradeApi.checkForceUpdate()) {
                deliverResult(resultCallBack, it)
            }
        }
    }


    /**
     * These flags live in the companion object, so every ForceUpgradeServiceImpl shares them; they
     * are plain fields held only in memory for the life of the process.
     */
    companion object {

        // 已确认无需强制升级
        var noUpgradeNeeded = false

        // 是否正在接口请求中
        var requestInFlight = false

        // 本地缓存 是否需要强制升级，默认是不需要
        var forceUpgradeRequired = false

        /**
         * Only code == 1 counts as success. Code 1 with forceUpdate 1 sets forceUpgradeRequired
         * and schedules the dialog, and code 1 with forceUpdate 0 sets noUpgradeNeeded so later
         * checks return at once. Any other code, or a null result, clears requestInFlight so the
         * next checkForcedUpgrade can retry. On success requestInFlight stays set, but
         * checkForcedUpgrade no longer reaches the request branch once either flag is true.
         */
        private fun onUpgradeResult(
            self: ForceUpgradeServiceImpl,
            result: com.dralavo.arch.viewmodel.Result2<ForceUpgradeRsp>?
        ) {
            // The platform is written only on a successful response, so a failure keeps any cached
            // value.
            val rspObj = result?.value
            val adPlatform = rspObj?.data?.adPlatform
            //缓存获取的投放渠道
            if (rspObj?.code == 1) {
                SharedPrefUtils.put(
                    R.string.pre_key_ad_platform,
                    adPlatform
                )
            }
            if (rspObj?.code == 1) {
                if (rspObj.data?.forceUpdate == 1) { // 需要强制升级
                    forceUpgradeRequired = true
                    self.showDialogWhenIdle()
                } else { // 无需强制升级
                    // No dialog will follow, so the activity reference is dropped rather than kept
                    // in this service.
                    self.currentActivity = null
                    noUpgradeNeeded = true
                }
            } else {
                self.currentActivity = null
                requestInFlight = false
            }
        }

        /**
         * Reads currentActivity when the runnable executes, so it uses whichever activity the
         * latest checkForcedUpgrade stored, not the one present when the post was made.
         */
        private fun showForceUpdateDialog(self: ForceUpgradeServiceImpl) {
            val activity = self.currentActivity
            if (activity is StartActivity) // 启动页不显示
                return
            // If the activity is not a resumed BaseActivity, nothing is shown; the dialog returns
            // only when a later checkForcedUpgrade posts it again through the cached flag.
            if (activity is BaseActivity && activity.isResume) {
                val builder = VFAlertDialog.Builder(self.currentActivity!!)
                // Both cancel options are off, so the dialog can be left only through one of its
                // two buttons.
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                builder.setMessage(RuntimeContext.getContext().getString(R.string.app_force_update_tips))
                builder.setNegativeText(RuntimeContext.getContext().getString(R.string.app_force_exit_btn))
                builder.setPositiveText(RuntimeContext.getContext().getString(R.string.app_force_update_btn))
                // All three reports send the same event ids and differ only in key1: one value
                // after show(), one on the positive button and one on the negative button.
                builder.setNegativeListener { dialog, which ->
                    StatisticsReporter2.getInstance().onEventWithParams(
                        "10001",
                        "0002",
                        hashMapOf(
                            Pair("key1", "3")
                        )
                    )
                    // Ends the process, so the in-memory flags start over on the next launch and
                    // the check runs again.
                    System.exit(0)
                }
                builder.setPositiveListener { dialog, which ->
                    StatisticsReporter2.getInstance().onEventWithParams(
                        "10001",
                        "0002",
                        hashMapOf(
                            Pair("key1", "2")
                        )
                    )
                    // openStore repeats the resumed check, so a tap while the activity is paused
                    // does nothing.
                    self.openStore()
                }
                builder.create().show()
                StatisticsReporter2.getInstance().onEventWithParams(
                    "10001",
                    "0002",
                    hashMapOf(
                        Pair("key1", "1")
                    )
                )
            }
        }
    }

    /**
     * Set by checkForcedUpgrade and cleared once no dialog is needed; showForceUpdateDialog and
     * openStore both read it.
     */
    var currentActivity: Activity? = null

    /**
     * The order of checks matters. The confirmed no-upgrade state comes first, then the cached
     * positive result, and a new request starts only when none is in flight, so repeated calls
     * while waiting do not start duplicate requests.
     */
    override fun checkForcedUpgrade(activity: Activity) {
        if (noUpgradeNeeded) { // 已检查过不需要更新，不做多余的请求
            return
        }
        currentActivity = activity
        if (forceUpgradeRequired) { // 缓存判定了需要强制升级的，直接显示对话框
            showDialogWhenIdle()
        } else {
            if (!requestInFlight) {
                requestUpgrade()
            }
        }
    }

    fun requestUpgrade() {
        // Set before the call, so a checkForcedUpgrade that arrives during the request skips
        // starting another one.
        requestInFlight = true
        ForceUpgradeManager.instance.checkUpgrade {
            onUpgradeResult(this, it)
        }
    }

    /**
     * Targets the Play Store app by its package, and the listing id switches when AppService
     * reports isNoizzPkg. An exception from startActivity, such as the store app being absent, is
     * caught, so the tap then has no effect.
     */
    fun openStore() {
        if (currentActivity is BaseActivity) {
            if ((currentActivity as BaseActivity).isResume) {
                val appService = Axis.getService(AppService::class.java)
                var appPackageName = "com.ai.bfly"
                if (appService?.isNoizzPkg() == true) {
                    appPackageName = "com.yy.biu"
                }
                val url = "https://play.google.com/store/apps/details?id=$appPackageName"
                try {
                    currentActivity?.let {
                        val intent = Intent(Intent.ACTION_VIEW);
                        intent.data = Uri.parse(url)
                        intent.setPackage("com.android.vending");
                        it.startActivity(intent);
                    }
                } catch (ex: Exception) {
                }
            }
        }
    }

    fun showDialogWhenIdle() {
        // The dialog is built inside the posted runnable, so its activity checks run when the
        // runnable executes rather than when it is posted.
        YYTaskExecutor.postIdleRunnableToMainThread {
            showForceUpdateDialog(this)
        }
    }
}
