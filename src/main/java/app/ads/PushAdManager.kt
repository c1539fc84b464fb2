/*
 * Shows a push-triggered interstitial when the push action URL asks for it. updateShowAdFlag must
 * run first: it sets needShowAd, which gates both reloadAd and showPushAd. reloadAd loads the
 * pushInterstitialAdId ad and, depending on the stored open-ad config, either schedules an open ad
 * or uses the pushInterstitialAdId_1 id as a backup through SeriesAdManager. showPushAd then
 * displays the loaded ad.
 */
package app.ads

import android.app.Activity
import android.net.Uri
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.utils.InterstitialAdHelper
import app.share.ShareListener
import app.log.Logger
import tv.athena.core.axis.Axis

object PushAdManager {

    var needShowAd = false

    fun reloadAd(activity: Activity?) {
        if (needShowAd && activity != null) {
            AdIdConfig.getAdmobIds()?.let { ids ->
                ids.pushInterstitialAdId?.let {
                    InterstitialAdHelper.loadInterstitialAd(
                        it,
                        object : ShareListener {
                            // With push-back enabled the open ad is scheduled here, and onSuccess
                            // and onFailure then return early, so the _1 backup id is used only
                            // when push-back is off.
                            override fun onStart(str: String?) {
                                val hotOpenAdConfig = OpenAdManager.getOpenAdConfig()
                                if (!activity.isFinishing && hotOpenAdConfig.isEnablePushBack) {
                                    OpenAdManager.postShowOpenAd(hotOpenAdConfig.delayDuration)
                                }
                            }

                            override fun onSuccess(filePath: String?) {
                                if (OpenAdManager.getOpenAdConfig().isEnablePushBack) {
                                    return
                                }
                                ids.pushInterstitialAdId_1?.let {
                                    SeriesAdManager.preloadSeriesAd(it)
                                }
                            }

                            // Unlike onSuccess, a failed load shows the backup interstitial at
                            // once instead of preloading it.
                            override fun onFailure(ex: String?) {
                                if (OpenAdManager.getOpenAdConfig().isEnablePushBack) {
                                    return
                                }
                                ids.pushInterstitialAdId_1?.let {
                                    SeriesAdManager.showSeriesAd(
                                        activity,
                                        it
                                    )
                                }
                            }

                            override fun onResult(url: String?, errorCode: String, filePath: String?) {
                            }

                            override fun onProgress(url: String?, errorCode: String) {
                            }
                        })
                }
            }
            Logger.d("PushShowAdManager", "reloadAD---")
        }
    }

    /**
     * Example: an actionUrl ending in "?isNeedShowAd=true" sets needShowAd to true; a missing
     * parameter gives false, and the service's disable check overrides the URL either way.
     */
    fun updateShowAdFlag(actionUrl: String) {
        val indiaCheckService = Axis.getService(IndiaCheckService::class.java)
        if (indiaCheckService?.admobAdLoadDisable() == true) {
            needShowAd = false
        } else {
            val uri: Uri = Uri.parse(actionUrl)
            needShowAd = uri.getBooleanQueryParameter("isNeedShowAd", false)
            Logger.i("PushShowAdManager", "isShowAds:$needShowAd")
        }
    }

    fun showPushAd(activity: Activity?) {
        if (needShowAd) {
            if (activity != null && !activity.isFinishing) {
                // needShowAd is cleared only when the ad is ready, so a call made before loading
                // finishes keeps the flag set and a later showPushAd can try again;
                // showInterstitialAd is called in both cases.
                AdIdConfig.getAdmobIds()?.pushInterstitialAdId?.let { id ->
                    if (InterstitialAdHelper.isInterstitialAdReady(id)) {
                        needShowAd = false
                    }
                    InterstitialAdHelper.showInterstitialAd(activity, id)
                }
            }
        }
    }

}
