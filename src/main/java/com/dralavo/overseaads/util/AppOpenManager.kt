/*
 * Singleton that loads one Google Mobile Ads app-open ad, keeps it for up to four hours and shows
 * it on the activity most recently created, started or resumed. `init` must run first: it stores
 * the `Application` and registers the lifecycle callbacks that track `currentActivity`, and
 * `loadAd` logs and returns while no application is set. `loadAd` starts a load unless a fresh ad
 * is held or a load is pending, and the load callback stores the ad and its load time. `showAd`
 * registers the caller's callback, then attaches a full-screen listener that forwards show,
 * dismiss and failure events to every registered callback. Dismissal or a show failure drops the
 * ad so that the next `loadAd` fetches a new one.
 */
package com.dralavo.overseaads.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import callback.AdShowCallback

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import tracking.AdTracker
import kotlin.LazyThreadSafetyMode
import app.log.Logger

class AppOpenManager: Application.ActivityLifecycleCallbacks {

    private var application: Application? = null

    /**
     * The activity the ad is shown on; it is cleared on destroy only when the destroyed activity
     * is this same instance.
     */
    private var currentActivity: Activity? = null

    /**
     * Set only when the ad reports it is on screen, and cleared on dismissal or `reset`; while
     * true, `showAd` refuses to show.
     */
    private var isShowingAd: Boolean = false

    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null

    /**
     * Set just before `AppOpenAd.load` and cleared in both load callbacks, so a `loadAd` while a
     * load is pending only updates `adUnitId`.
     */
    private var isLoading: Boolean = false

    private var appOpenAd: AppOpenAd? = null
    private var adUnitId: String? = null
    // Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
    private var adLoadTime: Long = 0

    /**
     * Keyed by `hashCode`, so passing the same callback twice stores it once. Entries are removed
     * only by `reset`, so each registered callback hears the events of every later ad.
     */
    private val callbacks = ConcurrentHashMap<Int, AdShowCallback>()

    companion object {
        // Synchronized lazy init yields a single instance even when the first calls race.
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppOpenManager() }

        fun getInstance() = instance
    }

    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /** Check if ad exists and can be shown. */
    private fun isAdAvailable(): Boolean {
        // A loaded ad is treated as expired after four hours.
        return appOpenAd != null && isAdFresh(wasLoadTimeLessThanNHoursAgo = 4)
    }

    /**
     * Example: with an ad loaded at 10:00, a call at 13:00 returns early because the ad is fresh,
     * while a call at 14:30 starts a new load.
     */
    fun loadAd(adUnitId: String?) {
        if (TextUtils.isEmpty(adUnitId)) {
            return
        }
        this.adUnitId = adUnitId

        // A fresh ad already held makes a new request unnecessary.
        if (isAdAvailable()) {
            return
        }
        if (application == null) {
            Logger.d("AppOpenManager", "application null")
            return
        }

        if (!isLoading) {
            loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                    AdTracker.trackLoadFail(adUnitId, loadAdError.code.toString(), loadAdError.message)
                }

                override fun onAdLoaded(adId: AppOpenAd) {
                    isLoading = false
                    appOpenAd = adId
                    // Epoch milliseconds; `isAdFresh` measures the ad's age from this value.
                    adLoadTime = Date().time
                    AdTracker.trackLoaded(adId.adUnitId)
                }
            }

            val request = buildAdRequest()
            // Raised before the request so that re-entrant calls skip the load.
            isLoading = true
            AppOpenAd.load(
                application!!,
                adUnitId!!,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback!!
            )
        }
    }

    /**
     * Example: with 4 hours the limit is 14,400,000 ms, so an ad loaded 3.5 h ago (12,600,000 ms)
     * is fresh and one loaded 4.5 h ago is not.
     */
    private fun isAdFresh(wasLoadTimeLessThanNHoursAgo: Long): Boolean {
        val dateDifference: Long = Date().time - adLoadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * wasLoadTimeLessThanNHoursAgo
    }

    /**
     * Leaves `appOpenAd` and `isLoading` untouched, so a loaded ad stays available for the next
     * show.
     */
    fun reset() {
        isShowingAd = false
        currentActivity = null
        callbacks.clear()
    }

    /**
     * Passing null stores null and registers nothing, after which `loadAd` returns early.
     */
    fun init(application: Application?) {
        this.application = application
        application?.registerActivityLifecycleCallbacks(this)
    }

    /** Shows the ad if one isn't already showing. */
    fun showAd(callback: AdShowCallback?) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd || !isAdAvailable() || currentActivity == null) {
            Logger.d("AppOpenManager", "Can not show ad.")
            return
        }

        // A null callback still lets the ad show; its events then reach only the callbacks already
        // registered and the tracker.
        if (callback != null) {
            callbacks[callback.hashCode()] = callback
        }

        Logger.d("AppOpenManager", "Will show ad.")

        // Replaced on every `showAd`, so only the latest listener receives events.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                isShowingAd = false
                if (callbacks.size > 0) {
                    for (ele in callbacks.values) {
                        ele.onAdDismissed()
                    }
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Clearing the ad makes `isAdAvailable` false, so the next `loadAd` requests a new
                // one.
                isLoading = false
                appOpenAd = null
                if (callbacks.size > 0) {
                    for (ele in callbacks.values) {
                        ele.onAdShowFailed(adError.code.toString(), adError.message)
                    }
                }
                AdTracker.trackShowFail(adUnitId, adError.code.toString(), adError.message)
            }

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
                if (callbacks.size > 0) {
                    for (ele in callbacks.values) {
                        ele.onAdShown()
                    }
                }
                AdTracker.trackShow(adUnitId)
            }
        }

        // The ad is shown on whichever activity was last created, started or resumed, and
        // currentActivity becomes null when that activity is destroyed.
        currentActivity?.let { appOpenAd?.show(it) }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        currentActivity = activity
        Logger.d("AppOpenManager", "onActivityCreated:$currentActivity")
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        Logger.d("AppOpenManager", "onActivityStarted:$currentActivity")
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        Logger.d("AppOpenManager", "onActivityResumed:$currentActivity")
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) { if (currentActivity === activity) currentActivity = null }

}
