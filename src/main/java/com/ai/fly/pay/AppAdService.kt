/*
 * Declares the contract for loading and then showing interstitial ads from an Activity.
 */
package com.ai.fly.pay

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface AppAdService {
    fun loadInterstitialAd(activity: Activity, adId: String?)
    fun showInterstitialAd(activity: Activity, adId: String?, skipLoadingTips: Boolean?)

    class AppAdHolder
}
