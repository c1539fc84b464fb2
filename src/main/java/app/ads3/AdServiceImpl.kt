/*
 * Hands each kind of ad to a TopOn-backed helper. init must run first: it sets up the app-open
 * manager, the ATSDK and MobileAds, and then stores the config in AppInfoHolder. Rewarded,
 * interstitial and app-open services are built on the first request and kept in fields, so later
 * calls return the same instance. The banner and native loader factories build a new loader on
 * every call instead. Native ad caching goes straight to AdsCacheManager.
 */
package app.ads3

import android.app.Application
import app.ads2.BannerAdLoader
import app.ads2.AdController
import app.appinfo.AppInfoHolder
import app.appinfo.AppInfoProvider
import app.playback.PlaybackControl
import app.share.SocialShare
import app.ads4.BannerAdLoader as BannerLoader
import app.ads4.DialogNativeAdLoader
import app.ads4.FlowNativeAdLoader
import app.ads4.NativeBannerAdLoader
import app.ads4.VideoFlowNativeAdLoader
import com.anythink.core.api.ATSDK
import com.google.android.gms.ads.MobileAds
import com.dralavo.ad.AdService
import com.dralavo.toponads.util.AdsCacheManager
import com.dralavo.toponads.util.TopOnAppOpenManager

class AdServiceImpl : AdService {

    /** 激励广告 */
    private var rewardService: AdController? = null

    /** 插屏广告 */
    private var interstitialService: SocialShare? = null

    /** 开屏广告 */
    private var appOpenService: PlaybackControl? = null


    private fun createAppOpenService() = AppOpenAdServiceImpl()

    private fun createInterstitialService() = InterstitialAdServiceImpl()

    private fun createRewardService() = RewardAdServiceImpl()

    /**
     * On the first call this creates the service and caches it, and later calls return the cached
     * one; interstitialAdService and rewardAdService follow the same pattern.
     */
    override fun appOpenAdService(): PlaybackControl? {
        var tempService = appOpenService
        if (tempService != null) {
            return tempService
        }
        tempService = createAppOpenService()
        appOpenService = tempService
        return appOpenService
    }

    /**
     * Each create call returns a fresh loader, and nothing here keeps a reference to it.
     */
    override fun createBannerAdLoader(): BannerAdLoader {
        return BannerLoader()
    }

    override fun createDialogNativeUnifiedAdLoader(): BannerAdLoader {
        return DialogNativeAdLoader()
    }

    override fun createFlowNativeUnifiedViewLoader(): BannerAdLoader {
        return FlowNativeAdLoader()
    }

    override fun createNativeBannerUnifiedAdLoader(): BannerAdLoader {
        return NativeBannerAdLoader()
    }

    override fun createVideoFlowNativeUnifiedAdLoader(): BannerAdLoader {
        return VideoFlowNativeAdLoader()
    }

    /**
     * A null context ends init before any SDK is touched. The app-open manager needs an
     * Application, so any other Context skips it while the remaining SDKs still initialize.
     */
    override fun init(config: AppInfoProvider, isLog: Boolean?) {
        if (config.getContext() == null) {
            return
        }
        if (config.getContext() is Application) {
            TopOnAppOpenManager.instance.init(config.getContext() as Application)
        }
        if (config.getContext() == null) {
            return
        }
        com.facebook.stetho.Stetho.initializeWithDefaults(config.getContext())
        // Network logging is set only when isLog is given; a null isLog leaves the SDK setting
        // unchanged.
        isLog?.let {
            ATSDK.setNetworkLogDebug(isLog)
        }
        ATSDK.integrationChecking(config.getContext())
        // 渠道名
        ATSDK.setChannel("buigo")
        // 子渠道名
        ATSDK.setSubChannel("buigoSub")
        ATSDK.init(config.getContext(), config.getChannelId(), config.getAppId())
        MobileAds.initialize(config.getContext()!!)
        // The config reaches AppInfoHolder only after every SDK call above, so an early return on
        // a null context leaves it unset.
        AppInfoHolder.setDelegate(config)
    }

    override fun interstitialAdService(): SocialShare? {
        var tempService = interstitialService
        if (tempService != null) {
            return tempService
        }
        tempService = createInterstitialService()
        interstitialService = tempService
        return interstitialService
    }

    override fun isNativeAdsAvailable(): Boolean {
        return AdsCacheManager.hasCachedAd("")
    }

    /**
     * Loading for the given id goes to AdsCacheManager, and isNativeAdsAvailable asks the same
     * cache.
     */
    override fun preLoadNativeAd(adId: String) {
        AdsCacheManager.loadAd(adId)
    }

    override fun rewardAdService(): AdController? {
        var tempService = rewardService
        if (tempService != null) {
            return tempService
        }
        tempService = createRewardService()
        rewardService = tempService
        return rewardService
    }
}
