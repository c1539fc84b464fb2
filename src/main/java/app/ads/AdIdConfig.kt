/*
 * Supplies the ad unit id set (a GpAdIds) used by the ad managers, chosen by adPlatform. When the
 * object is first touched, init parses a built-in TopOn placement set into defaultGpAdIds, which
 * is also the fallback for every lookup. In "GP" mode getAdmobIds first overwrites defaultGpAdIds
 * with the built-in AdMob set through loadDefaultIds and then prefers the remote-config object; in
 * any other mode it returns defaultGpAdIds directly. Because loadDefaultIds replaces the shared
 * field, which set the field holds depends on whether a GP lookup has already run.
 */
package app.ads

import android.text.TextUtils
import com.ad.admob.GpAdIds
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.log.GourdLog
import app.json.JsonUtils

object  AdIdConfig {

    /**
     * Compared with "GP" on every getAdmobIds call; any other value, the default included, selects
     * the built-in set without consulting remote config.
     */
    var adPlatform = "TopOn"


    /**
     * Shared by init, loadDefaultIds and getAdmobIds; each parse replaces it, and it stays null if
     * the first parse fails.
     */
    private var defaultGpAdIds: GpAdIds? = null

    /**
     * Reparses the AdMob set on every call and assigns whatever JsonUtils returns; an exception is
     * printed and leaves the previous value in place.
     */
    fun loadDefaultIds() {
        try {
            val str = "{\"materialRewardedAdIdV2\": \"YOUR_ADMOB_AD_UNIT_ID\",\"materialInterstitialAdIdV2\": \"YOUR_ADMOB_AD_UNIT_ID\",\"mediaPickerAdId\": \"YOUR_ADMOB_AD_UNIT_ID\",\"musicSelectAdId\": \"YOUR_ADMOB_AD_UNIT_ID\",\"searchBannerAdId\": \"YOUR_ADMOB_AD_UNIT_ID\",\"materialEditDownloadAdId\": \"YOUR_ADMOB_AD_UNIT_ID\",\"materialEditCompositeAdId\": \"YOUR_ADMOB_AD_UNIT_ID\",\"materialEditBottomBannerAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"appExitDialogAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"homeMaterialFlowAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"materialCategoryFlowAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"splashAdId1\":\"YOUR_ADMOB_AD_UNIT_ID\",\"splashAdId2\":\"YOUR_ADMOB_AD_UNIT_ID\",\"pushInterstitialAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"inputLockMoreAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"appOpenAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"materialEditInterAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"resultPageBackInterAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"magicPictureSelectImageInterAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"magicPictureLockRewardedAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"waterDelRewardedAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"homePageBannerAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"categoryPageBannerAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"videoToMusicRewardedAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"musicInterAdId\":\"YOUR_ADMOB_AD_UNIT_ID\",\"materialEditRewardAdId\":\"YOUR_ADMOB_AD_UNIT_ID\"}"
            val videoAdIds = if (TextUtils.isEmpty(str)) null else str
            videoAdIds?.let {
                try {
                    defaultGpAdIds = JsonUtils.fromJson(videoAdIds, GpAdIds::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAdmobIds(): GpAdIds? {
        // Example: with adPlatform "GP" and no "gpAdmobIdsNew" object in remote config, admobIds
        // is null and the AdMob set just loaded into defaultGpAdIds is returned; with "TopOn" the
        // TopOn set from init is returned.
        val admobIds = if (adPlatform == "GP") {
            //current admob ids
            loadDefaultIds()
            RemoteConfigCenter.getObject("gpAdmobIdsNew", GpAdIds::class.java)
        } else defaultGpAdIds

        GourdLog.i("GpAdIdConfig", "getAdmobIds from AppConfig")
        if (admobIds == null) {
            GourdLog.i("GpAdIdConfig", "getAdmobIds from defaultGpAdIds")
            return defaultGpAdIds
        } else {
            return admobIds
        }
    }

    /**
     * Runs once, on first access to the object, so a set is in place before any getAdmobIds call.
     * Its JSON lists keys the AdMob set lacks, such as homeMaterialFlowAdList and the _1 backup
     * ids.
     */
    init {
        try {
            val str = "{\"materialRewardedAdIdV2\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialInterstitialAdIdV2\":\"YOUR_TOPON_PLACEMENT_ID\",\"mediaPickerAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"musicSelectAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"searchBannerAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditDownloadAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditCompositeAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditBottomBannerAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"appExitDialogAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"homeMaterialFlowAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"homeMaterialFlowAdList\":[\"YOUR_TOPON_PLACEMENT_ID\", \"YOUR_TOPON_PLACEMENT_ID\", \"YOUR_TOPON_PLACEMENT_ID\", \"YOUR_TOPON_PLACEMENT_ID\"],\"materialCategoryFlowAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"splashAdId1\":\"YOUR_TOPON_PLACEMENT_ID\",\"splashAdId1_1\":\"YOUR_TOPON_PLACEMENT_ID\",\"splashAdId2\":\"YOUR_TOPON_PLACEMENT_ID\",\"splashAdId2_1\":\"YOUR_TOPON_PLACEMENT_ID\",\"inputLockMoreAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"appOpenAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"pushInterstitialAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"pushInterstitialAdId_1\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditInterAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditInterAdId_1\":\"YOUR_TOPON_PLACEMENT_ID\",\"resultPageBackInterAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"magicPictureSelectImageInterAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"magicPictureLockRewardedAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"waterDelRewardedAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"homePageBannerAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"homePageBannerAdId2\":\"YOUR_TOPON_PLACEMENT_ID\",\"categoryPageBannerAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"videoToMusicRewardedAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"musicInterAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialSwipeNativeAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialSwipeInterstitialAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"interstitialOpenAd\":\"YOUR_TOPON_PLACEMENT_ID\",\"stringInputRewardAdId\":\"YOUR_TOPON_PLACEMENT_ID\",\"stringInputPageBannerId\":\"YOUR_TOPON_PLACEMENT_ID\",\"materialEditRewardAdId\":\"YOUR_TOPON_PLACEMENT_ID\"}"

            val videoAdIds = if (TextUtils.isEmpty(str)) null else str
            videoAdIds?.let {
                try {
                    defaultGpAdIds = JsonUtils.fromJson(videoAdIds, GpAdIds::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
