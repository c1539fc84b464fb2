/*
 * Singleton that loads one splash ad for a placement and shows it over whichever activity is
 * current. init has to run first: it stores the application that loadAd2 needs and registers
 * lifecycle callbacks that keep currentActivity up to date. A load starts only when there is no
 * fresh, ready ad and no request is in flight; the SDK callbacks clear the loading flag and record
 * the load time. showAdIfAvailable attaches a new container to the current activity's decor view,
 * and onAdDismiss discards the ad, notifies listeners and removes that container.
 */
package com.dralavo.toponads.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads3.LogForwarder
import app.playback.PlaybackListener
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.dralavo.overseaads.R
import tracking.AdTracker
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class TopOnAppOpenManager : Application.ActivityLifecycleCallbacks, ATSplashExListener {
    private var loadTimeMillis: Long = 0
    private var splashAd: ATSplashAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false
    private var currentActivity: Activity? = null
    private var application: Application? = null
    private var placementId: String? = null
    private val callbacks: ConcurrentHashMap<Int, PlaybackListener> = ConcurrentHashMap()
    private var adContainer: FrameLayout? = null

    private var clearViewOnDismiss = true

    /**
     * An ad counts as available only if it exists, reports that it is ready, and was loaded less
     * than four hours ago.
     */
    fun isAdAvailable(): Boolean {
        return if (splashAd != null && splashAd?.isAdReady == false) {
            false
        } else {
            splashAd != null && isAdFresh(4)
        }
    }

    fun loadAd2(placement: String?) {
        if (TextUtils.isEmpty(placement)) {
            return
        }
        placementId = placement
        // placementId is set before this check, so tracking uses the newest placement even when
        // the current ad is reused.
        if (isAdAvailable()) return
        if (application == null) {
            LogForwarder.debug(TAG, "application null")
            return
        }
        // Prevents a second request while one is pending; onAdLoaded and onNoAdError clear this
        // flag.
        if (isLoadingAd) {
            return
        }
        splashAd = ATSplashAd(application, placement, null, this, 5000)
        isLoadingAd = true
        splashAd?.loadAd()
    }

    fun release() {
        isShowingAd = false
        isLoadingAd = false
        currentActivity = null
        callbacks.clear()
        splashAd?.onDestory()
    }

    fun init(application: Application?) {
        this.application = application
        application?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 是否在广告关闭后清空广告UI
     */
    fun setClearViewOnDismiss(clear: Boolean) {
        clearViewOnDismiss = clear
    }

    fun showAdIfAvailable(listener: PlaybackListener?) {
        if (isShowingAd || !isAdAvailable() || currentActivity == null || currentActivity?.isFinishing == true) {
            AdTracker.trackShowFail(placementId, "10086", "SplashAd is null")
            LogForwarder.debug(TAG, "Can not show ad.")
            return
        }
        if (listener != null) {
            // Listeners are keyed by hash code, so registering the same listener twice keeps a
            // single entry; only release clears them.
            callbacks[listener.hashCode()] = listener
        }
        LogForwarder.debug(TAG, "Will show ad.")
        try {
            (adContainer?.parent as? ViewGroup)?.removeView(adContainer)
            // The earlier container was detached just above, so at most one container from this
            // manager sits on screen.
            adContainer = FrameLayout(currentActivity!!)
            // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT.
            adContainer?.layoutParams = ViewGroup.LayoutParams(-1, -2)
            val color = application?.resources?.getColor(R.color.trans)
            if (color != null) {
                adContainer?.setBackgroundColor(color)
            }
            currentActivity?.let { activity ->
                (activity.window?.decorView as ViewGroup).addView(adContainer)
                splashAd?.show(activity, adContainer)
            }
        } catch (e: Exception) {
            LogForwarder.error(TAG, "showAdIfAvailable exception ${e.message}")
        }
    }

    /**
     * Checks whether the ad was loaded less than n hours ago.
     */
    fun isAdFresh(numHours: Long): Boolean {
        // Before any load, loadTimeMillis is 0, so the difference is the full epoch time and the
        // ad is not fresh; four hours is 14,400,000 ms.
        val dateDifference: Long = Date().time - this.loadTimeMillis
        return dateDifference < numHours * 3600 * 1000
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        currentActivity = activity
        LogForwarder.debug(TAG, "onActivityCreated:$currentActivity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Drops references to a destroyed activity so that neither the container nor the activity
        // is kept after it ends.
        if (adContainer?.context === activity) adContainer = null
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        LogForwarder.debug(TAG, "onActivityResumed:$currentActivity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        LogForwarder.debug(TAG, "onActivityStarted:$currentActivity")
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onAdClick(info: ATAdInfo?) {
        AdTracker.trackClick(placementId)
    }

    override fun onAdDismiss(info: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
        // Discarding the ad makes isAdAvailable false until loadAd2 completes a new load.
        splashAd = null
        isShowingAd = false

        if (callbacks.size > 0) {
            for (callback in callbacks.values) {
                callback.onStopped()
            }
        }
        if (clearViewOnDismiss) {
            if (adContainer != null && currentActivity?.window?.decorView != null) {
                // If the activity is finishing, the container is left in place and its reference
                // is kept until onActivityDestroyed clears it.
                if (currentActivity?.isFinishing == true) return
                try {
                    (currentActivity?.window?.decorView as ViewGroup).removeView(adContainer)
                } catch (e: Exception) {
                    LogForwarder.error(TAG, "onAdDismiss ${e.message}")
                }

                adContainer = null
            }
        }
    }

    override fun onAdLoadTimeout() {
        LogForwarder.error(TAG, "SplashAd LoadTimeout")
    }

    override fun onAdLoaded(isTimeout: Boolean) {
        // Clears the loading flag and records the time that isAdFresh measures from.
        isLoadingAd = false
        loadTimeMillis = Date().time
        AdTracker.trackLoaded(placementId)
    }

    override fun onAdShow(info: ATAdInfo?) {
        isShowingAd = true
        if (callbacks.size > 0) {
            for (callback in callbacks.values) {
                callback.onStarted()
            }
        }
        AdTracker.trackShow(placementId, info.toAnalyticsMap())

    }

    override fun onNoAdError(adError: AdError?) {
        isLoadingAd = false
        if (callbacks.size > 0) {
            for (callback in callbacks.values) {
                if (adError != null) {
                    val fullErrorInfo = adError.fullErrorInfo
                    // Listeners hear about the failure only when the error carries full error
                    // info.
                    fullErrorInfo?.let { callback.onEvent(adError.code, it) }
                }
            }

        }
        adError?.code?.let { code ->
            AdTracker.trackLoadFail(placementId, code, adError.fullErrorInfo)
        }
    }

    override fun onDeeplinkCallback(info: ATAdInfo?, isDeeplink: Boolean) {
    }

    override fun onDownloadConfirm(context: Context?, info: ATAdInfo?, networkInfo: ATNetworkConfirmInfo?) {
    }

    companion object {
        private const val TAG = "AppOpenManager"

        /**
         * Created on first access under a lock, so all callers share one instance.
         */
        private val instanceLazy: Lazy<TopOnAppOpenManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TopOnAppOpenManager() }

        val instance: TopOnAppOpenManager by instanceLazy
    }
}
