/*
 * Runs the launch splash. It checks that the native library is present, drops duplicate launches,
 * requests the privacy link and routes deep links, then waits for consent, an app-open ad or a
 * delay before starting the main screen through MainService. Control passes from onCreate to
 * proceedToAds, showSplashAd and postNavigation, whose timed runnable calls onSplashTimeout and
 * then scheduleMainStart. linkAnswered, timeoutWaitingForLink and privacyDialogShown are shared by
 * the link observer, the dialog handler and the timeout, so the timeout can hold until the link
 * answer and any dialog are done. All timed work goes through one main-thread handler that is
 * cleared in onDestroy.
 */
package com.ai.fly

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.playback.PlaybackListener
import ad.service.AdServiceHolder
import com.ai.fly.base.service.GetLinkService
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.biz.main.ActivityTracker
import com.ai.fly.biz.main.DeepLinkParser
import com.ai.fly.biz.main.MainActivity
import com.ai.fly.biz.widget.PrivacyDialog
import com.ai.fly.login.LoginService
import com.ai.fly.main.MainService
import com.ai.fly.utils.AdManager
import com.ai.fly.utils.NativeLibraryLoader
import com.ai.fly.utils.deeplink.NewUserArrangement
import com.ai.fly.utils.link.LinkRsp
import com.ai.fly.utils.link.LinkServiceImpl
import com.bi.basesdk.AppService
import com.bi.baseui.dialog.ConfirmDialog
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.commonutil.util.UrlStringUtils
import app.log.Logger
import com.dralavo.toponads.util.showGdprConsent
import com.melvirex.vfly.PushService
import app.stats.StatisticsReporter2
import kotlinx.coroutines.isActive
import tv.athena.core.axis.Axis
import timeutil.TimeUtils
import java.util.HashMap

class StartActivity : BizBaseActivity() {

    companion object {
        private const val TAG = "StartActivity"

        /**
         * When no open ad is playing at the first check, showSplashAd looks once more after this
         * wait.
         */
        private const val AD_DELAY = 2_000L
        /**
         * Once an open ad is seen playing, navigation is posted this far ahead, so the ad gets up
         * to 4000 ms before the main screen starts.
         */
        private const val AD_TIMEOUT = 4_000L
    }

    /**
     * Reports OpenAdShow with the "Cold" value when the open ad starts; the other callbacks do
     * nothing.
     */
    private class OpenAdListener : PlaybackListener {
        override fun onEvent(code: String, msg: String) { }
        override fun onStarted() {
            StatisticsReporter2.getInstance().onEventWithContext(null, "OpenAdShow", "Cold")
        }
        override fun onStopped() { }
    }

    private val handler = Handler(Looper.getMainLooper())

    // Delay before leaving the splash when no app-open ad is shown
    private var noAdDelay: Long = 0

    /**
     * Kept in a field so that the same listener instance is passed to addListener by both ad
     * checks.
     */
    private var adListener: PlaybackListener? = null
    /**
     * Set when the dialog opens and cleared on acceptance; while it is set, onSplashTimeout
     * returns without navigating.
     */
    private var privacyDialogShown: Boolean = false
    // A first run's splash timeout waits for the link answer, which decides on the privacy dialog.
    private var linkAnswered: Boolean = false
    /**
     * Set by onSplashTimeout when it had to hold; the link observer then reposts the timeout with
     * delay 0.
     */
    private var timeoutWaitingForLink: Boolean = false
    /**
     * The one runnable that the next postNavigation cancels, so only the latest posted timeout or
     * main start runs.
     */
    private var pendingNavigation: Runnable? = null

    private val googlePlayUrl = "https://play.google.com/store/apps/details?id=com.ai.bfly"
    private val biuStoreUrl = "https://play.google.com/store/apps/details?id=com.yy.biu"

    override fun getLayoutId(): Int {
        return -1
    }

    override fun requestActivityFeature(): Int {
        return 192
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent?.data
        Logger.debug("NewUserArrangement", data.toString())

        // When the library is missing, the reinstall dialog is already up and all further setup is
        // skipped; its buttons finish the activity.
        if (!isAppValid()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = lp
        }

        // A handled push notification or a relaunch over an existing task ends the splash before
        // any link request or ad work starts.
        if (Axis.getService(PushService::class.java)?.parseYYPushNotification(intent) == true || isLauncherRelaunch()) {
            finish()
            return
        }

        // Starts the privacy link request; its answer arrives through linkLiveData, observed
        // below.
        lifecycleScope.launchWhenCreated {
            if (!isActive) {
                return@launchWhenCreated
            }

            Axis.getService(GetLinkService::class.java)?.getLink("privacy")
        }

        // Example: if the timeout fired first on a first run, it reposts here, but the dialog
        // shown below sets privacyDialogShown before the reposted runnable runs on the main
        // looper, so navigation then waits for acceptance.
        LinkServiceImpl.GetLinkManager.instance.linkLiveData.observe(this) { linkRsp ->
            linkAnswered = true
            // A timeout that waited for this answer runs again after the dialog, if any, is up.
            if (timeoutWaitingForLink) postNavigation(0)
            val isPrivacyHide = linkRsp?.data?.showAgreements == false
            if (isPrivacyHide) return@observe
            val isPrivacyCheck = SharedPrefs.getBoolean(R.string.pre_key_has_check_privacy, false)
            if (!isPrivacyCheck) {
                showPrivacyDialog()
            } else {
                val isPrivacyUpdate = SharedPrefs.getBoolean(R.string.pre_key_is_privacy_update, false)
                if (isPrivacyUpdate) {
                    showPrivacyDialog()
                }
            }
        }

        when {
            // The first two branches pass the URL string to MainService and finish, skipping the
            // ad flow.
            DeepLinkParser.isDeepLinkIntent(intent) -> {
                startMainWithData(intent?.data.toString())
                return
            }
            DeepLinkParser.isAppLinkUrl(intent?.data?.toString()) -> {
                startMainWithData(intent?.data.toString())
                return
            }
            // Finishes only when MainActivity is active and the attribution is accepted; otherwise
            // it falls through to the ad flow like a plain launch.
            DeepLinkParser.isDeepLinkUrl(intent?.data?.toString()) -> {
                val map = UrlStringUtils.parseUrlParams(intent?.data?.toString())
                val isLaunch = MainActivity.isActive()
                val isAttributed = NewUserArrangement.onAppOpenAttribution(map)
                if (isLaunch && isAttributed) {
                    finish()
                    return
                }
            }
        }

        // Supported countries go straight to ads; elsewhere the ad flow starts only after the GDPR
        // consent dialog is dismissed.
        if (AdManager.isSupportedCountry()) {
            Logger.info(TAG, "isIndiaArea true")
            proceedToAds()
        } else {
            showGdprConsent(this) { _, _ ->
                Logger.info(TAG, "showGDPRConsentDialog onDismiss")
                proceedToAds()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending runnable so that a timeout or main start cannot fire after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The result is ignored; this only shows the reinstall dialog again if the library is
        // missing.
        isAppValid()
    }

    /**
     * Uses biuStoreUrl when AppService reports isNoizzPkg, and googlePlayUrl otherwise, including
     * when the service is absent.
     */
    private fun resolveStoreUrl(): String {
        var storeUrl = googlePlayUrl
        Axis.getService(AppService::class.java)?.let { app ->
            if (app.isNoizzPkg()) {
                storeUrl = biuStoreUrl
            }
        }
        return storeUrl
    }

    private fun isAppValid(): Boolean {
        val isNativeLibAvailable = NativeLibraryLoader.isNativeLibraryAvailable()
        if (!isNativeLibAvailable) {
            showReinstallDialog()
        }
        return isNativeLibAvailable
    }

    private fun proceedToAds() {
        AdManager.init(this)
        showSplashAd()
    }

    /**
     * A launcher MAIN intent on an activity that is not the task root means the app's task is
     * already running, so finishing returns to it.
     */
    private fun isLauncherRelaunch(): Boolean {
        return !isTaskRoot
                && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == intent.action
    }

    private fun startMainWithData(data: String) {
        Axis.getService(MainService::class.java)?.start(this, data)
        finish()
    }

    /**
     * Posts the main start 100 ms later and records it in pendingNavigation, so a later
     * postNavigation removes it.
     */
    private fun scheduleMainStart(data: String) {
        if (isFinishing) return

        val task = Runnable { launchMainService(data) }
        pendingNavigation = task
        handler.postDelayed(task, 100)
    }

    /**
     * Removes the pending runnable first, so calling again, such as after privacy acceptance,
     * resets the wait instead of adding a second navigation.
     */
    private fun postNavigation(delay: Long) {
        if (isFinishing) return

        val task = Runnable { onSplashTimeout() }
        pendingNavigation?.let { handler.removeCallbacks(it) }
        pendingNavigation = task
        handler.postDelayed(task, delay)
    }

    /**
     * It holds only on a first run, with no privacy check stored, before the link answer; once it
     * passes, ad screens are closed before the main screen starts.
     */
    private fun onSplashTimeout() {
        if (privacyDialogShown) return
        if (!linkAnswered && !SharedPrefs.getBoolean(R.string.pre_key_has_check_privacy, false)) {
            timeoutWaitingForLink = true
            return
        }
        ActivityTracker.finishAdActivities()
        scheduleMainStart("")
    }

    private fun launchMainService(data: String) {
        Axis.getService(MainService::class.java)?.start(this, data)
        finish()
    }

    /**
     * Example: an ad already playing gives main in 4000 ms; otherwise a second check at 2000 ms
     * gives either 2000 + 4000 ms or 2000 ms plus noAdDelay.
     */
    private fun showSplashAd() {
        val isIndiaAdDisabled = Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() ?: false
        val isVipMember = Axis.getService(LoginService::class.java)?.isMember() ?: false

        // With India ad loading off or a member account, navigation is posted without any ad
        // check.
        if (isIndiaAdDisabled || isVipMember) {
            postNavigation(noAdDelay)
            return
        }

        adListener = OpenAdListener()
        var canShowAd = false

        if (!isVipMember) {
            canShowAd = AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.isPlaying == true
            if (canShowAd) {
                AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.addListener(adListener)
                postNavigation(AD_TIMEOUT)
                return
            }
        }

        // This delayed check goes through the raw handler, not pendingNavigation, so
        // postNavigation cannot cancel it; only onDestroy clears it.
        handler.postDelayed({
            onAdDelayElapsed(isVipMember)
        }, AD_DELAY)
    }

    private fun onAdDelayElapsed(isVipMember: Boolean) {
        if (!isVipMember) {
            val canShowAd = AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.isPlaying == true
            if (canShowAd) {
                AdServiceHolder.getInstance().getAdService()?.appOpenAdService()?.addListener(adListener)
                postNavigation(AD_TIMEOUT)
                return
            }
        }
        postNavigation(noAdDelay)
    }

    /**
     * Not cancelable, so only the buttons close the dialog, and privacyDialogShown stays set until
     * one is pressed.
     */
    private fun showPrivacyDialog() {
        val privacyDialog = PrivacyDialog(this)
        privacyDialog.setBtnClickListener { _, which ->
            onPrivacyDialogClick(privacyDialog, which)
        }
        privacyDialog.setCancelable(false)
        privacyDialog.show()
        privacyDialogShown = true
    }

    private fun onPrivacyDialogClick(privacyDialog: PrivacyDialog, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                privacyDialog.dismiss()
                var privacyUrl: String? = SharedPrefs.getString(R.string.pre_key_privacy_url)
                if (privacyUrl.isNullOrEmpty()) {
                    privacyUrl = getString(R.string.privacy_url)
                }
                val stringMap = HashMap<String, String>()
                stringMap["key1"] = privacyUrl!!
                // The pattern uses HH, a 24-hour clock, so 13:05 and 01:05 are recorded apart.
                stringMap["key2"] = TimeUtils.timeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                // Read before the flags are written below, so a first acceptance reports
                // OpenAllowPrivacy and later ones report UpdateAllowPrivacy.
                if (SharedPrefs.getBoolean(R.string.pre_key_has_check_privacy, false)) {
                    StatisticsReporter2.getInstance().onEventWithParams("UpdateAllowPrivacy", "content", stringMap)
                } else {
                    StatisticsReporter2.getInstance().onEventWithParams("OpenAllowPrivacy", "content", stringMap)
                }
                SharedPrefs.putBoolean(getString(R.string.pre_key_has_check_privacy), true)
                SharedPrefs.putBoolean(getString(R.string.pre_key_is_privacy_update), false)
                privacyDialogShown = false
                // Reruns the ad flow because onSplashTimeout returned without navigating while the
                // dialog was up.
                showSplashAd()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                // Declining ends the splash without starting the main screen.
                finish()
            }
        }
    }

    /**
     * Confirm opens the store page from resolveStoreUrl and finishes; cancel only finishes;
     * touches outside the dialog do not close it.
     */
    private fun showReinstallDialog() {
        val title = getString(R.string.reinstall_app_tips)
        val cancel = getString(R.string.reinstall_cancel)
        val ok = getString(R.string.reinstall_ok)
        ConfirmDialog.Builder()
            .title(title)
            .cancelText(cancel)
            .confirmText(ok)
            .confirmListener(object: ConfirmDialog.Builder.ConfirmListener {
                override fun onConfirm() {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(resolveStoreUrl())
                    startActivity(intent)
                    finish()
                }
            })
            .cancelListener(object: ConfirmDialog.Builder.CancelListener {
                override fun onCancel() {
                    finish()
                }
            })
            .canceledOnTouchOutside(false)
            .showFullScreen(true)
            .build()
            .showDialog(this)
    }
}
