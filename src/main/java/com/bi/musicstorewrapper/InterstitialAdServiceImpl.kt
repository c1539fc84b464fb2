/*
 * Adapts the music store's interstitial ad interface to InterstitialAdHelper. Every call uses the
 * music interstitial id from AdIdConfig's AdMob ids, so the adId argument to hadInterAdLoaded is
 * not used. Load, show and destroy each skip their work when that id is null or empty. Unlike
 * hadInterAdLoaded, they expect getAdmobIds() to be non-null and throw NullPointerException
 * otherwise.
 */
package com.bi.musicstorewrapper

import android.app.Activity
import android.text.TextUtils
import app.ads.AdIdConfig
import app.ads.OpenAdManager
import app.share.ShareListener
import com.ai.fly.utils.InterstitialAdHelper
import com.bi.musicstore.music.MusicInterstitialAdService

class InterstitialAdServiceImpl : MusicInterstitialAdService {

    override fun hadInterAdLoaded(adId: String): Boolean {
        // Elvis binds tighter than &&, so this reads as (id non-empty, or false if null) && ready.
        // Because of that short-circuit, the !! calls are only reached when the id exists and is
        // non-empty.
        return AdIdConfig.getAdmobIds()?.musicInterAdId?.isNotEmpty() ?: false && InterstitialAdHelper.isInterstitialAdReady(AdIdConfig.getAdmobIds()!!.musicInterAdId!!)
    }

    override fun onAdLoad() {
        val adId = AdIdConfig.getAdmobIds()!!.musicInterAdId
        if (!TextUtils.isEmpty(adId)) {
            InterstitialAdHelper.loadInterstitialAd(adId, OpenAdListener())
        }
    }

    override fun onAdShow(activity: Activity?) {
        val adId = AdIdConfig.getAdmobIds()!!.musicInterAdId
        if (!TextUtils.isEmpty(adId)) {
            InterstitialAdHelper.showInterstitialAd(activity, adId)
        }
    }

    override fun onAdDestroy() {
        val adId = AdIdConfig.getAdmobIds()!!.musicInterAdId
        if (!TextUtils.isEmpty(adId)) {
            InterstitialAdHelper.destroyInterstitialAd(adId!!)
        }
    }

    /**
     * Only onStart acts on these callbacks. The other four have empty bodies, so progress,
     * success, failure and result notifications change nothing.
     */
    internal class OpenAdListener : ShareListener {
        override fun onStart(data: String?) {
            // When the open-ad config enables music change, the start of an interstitial load
            // schedules an app-open ad after delayDuration.
            val openAdConfig = OpenAdManager.getOpenAdConfig()
            if (openAdConfig.isEnableMusicChange) {
                OpenAdManager.postShowOpenAd(openAdConfig.delayDuration)
            }
        }

        override fun onProgress(data: String?, errorCode: String) {

        }

        override fun onSuccess(data: String?) {

        }

        override fun onFailure(data: String?) {

        }

        override fun onResult(data: String?, errorCode: String, extra: String?) {

        }

    }
}
