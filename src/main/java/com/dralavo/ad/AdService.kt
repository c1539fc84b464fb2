/*
 * Declares the ad entry points the app calls: one setup call that takes app info and a nullable
 * debug flag, four getters for individual ad services that may return null, and factories that
 * each return a non-null BannerAdLoader.
 */
package com.dralavo.ad

import androidx.annotation.Keep
import app.appinfo.AppInfoProvider
import app.ads2.AdController
import app.playback.PlaybackControl
import app.share.SocialShare
import app.ads2.BannerAdLoader

/**
 * 广告服务
 */
@Keep
interface AdService {

    /**
     * isDebug is nullable, so an implementation must handle a missing flag as well as true and
     * false.
     */
    fun init(appInfoProvider: AppInfoProvider, isDebug: Boolean?)

    /** 上插屏广告服务  */
    fun interstitialAdService(): SocialShare?

    /** Banner 广告服务。  */
    fun createBannerAdLoader(): BannerAdLoader

    /** 激励视频服务 */
    fun rewardAdService(): AdController?

    /** 开屏广告服务  */
    fun appOpenAdService(): PlaybackControl?

    fun createDialogNativeUnifiedAdLoader(): BannerAdLoader

    fun createFlowNativeUnifiedViewLoader(): BannerAdLoader

    fun createNativeBannerUnifiedAdLoader(): BannerAdLoader

    fun createVideoFlowNativeUnifiedAdLoader(): BannerAdLoader

    /**
     * Takes a placement id string.
     */
    fun preLoadNativeAd(placementId: String)

    /**
     * Reports native-ad availability as a plain boolean.
     */
    fun isNativeAdsAvailable(): Boolean
}
