/*
 * Holds the ad unit identifiers for each screen or placement, filled by Gson from a JSON object
 * whose keys match the @SerializedName values, so renaming a Kotlin property leaves the JSON
 * mapping unchanged. All fields are mutable vars, and every field but one is nullable, so a key
 * absent from the JSON leaves that placement without an id. The companion object adds three string
 * constants that sit beside the data as plain compile-time values.
 */
package com.ad.admob

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GpAdIds(

    @SerializedName("materialInterstitialAdIdV2")
    var materialInterstitialAdIdV2: String?,
    @SerializedName("materialRewardedAdIdV2")
    var materialRewardedAdIdV2: String?,

    @SerializedName("mediaPickerAdId")
    var mediaPickerAdId: String?,
    @SerializedName("musicSelectAdId")
    var musicSelectAdId: String?,
    @SerializedName("searchBannerAdId")
    var searchBannerAdId: String?,

    @SerializedName("materialEditDownloadAdId")
    var materialEditDownloadAdId: String?,
    @SerializedName("materialEditCompositeAdId")
    var materialEditCompositeAdId: String?,
    @SerializedName("materialEditBottomBannerAdId")
    var materialEditBottomBannerAdId: String,

    @SerializedName("appExitDialogAdId")
    var appExitDialogAdId: String?,
    @SerializedName("homeMaterialFlowAdId")
    var homeMaterialFlowAdId: String?,
    @SerializedName("homeMaterialFlowAdList")
    var homeMaterialFlowAdList: List<String>?,

    @SerializedName("materialCategoryFlowAdId")
    var materialCategoryFlowAdId: String?,

    @SerializedName("materialSwipeNativeAdId")
    var materialSwipeNativeAdId: String?,
    @SerializedName("materialSwipeInterstitialAdId")
    var materialSwipeInterstitialAdId: String?,

    @SerializedName("splashAdId1")
    var splashAdId1: String?,
    @SerializedName("splashAdId1_1")
    var splashAdId1_1: String?,
    @SerializedName("splashAdId2")
    var splashAdId2: String?,
    @SerializedName("splashAdId2_1")
    var splashAdId2_1: String?,

    @SerializedName("inputLockMoreAdId")
    var inputLockMoreAdId: String?,

    @SerializedName("pushInterstitialAdId")
    var pushInterstitialAdId: String?,
    @SerializedName("pushInterstitialAdId_1")
    var pushInterstitialAdId_1: String?,

    @SerializedName("materialEditInterAdId")
    var materialEditInterAdId: String?,
    @SerializedName("materialEditInterAdId_1")
    var materialEditInterAdId_1: String?,
    @SerializedName("resultPageBackInterAdId")
    var resultPageBackInterAdId: String?,

    @SerializedName("magicPictureSelectImageInterAdId")
    var magicPictureSelectImageInterAdId: String?,

    @SerializedName("magicPictureLockRewardedAdId")
    var magicPictureLockRewardedAdId: String?,

    @SerializedName("materialEditRewardAdId")
    var materialEditRewardAdId: String?,

    @SerializedName("appOpenAdId")
    var appOpenAdId: String?,

    @SerializedName("musicInterAdId")
    var musicInterAdId: String?,

    @SerializedName("waterDelRewardedAdId")
    var waterDelRewardedAdId: String?,

    @SerializedName("homePageBannerAdId")
    var homePageBannerAdId: String?,
    @SerializedName("homePageBannerAdId2")
    var homePageBannerAdId2: String?,

    @SerializedName("categoryPageBannerAdId")
    var categoryPageBannerAdId: String?,

    @SerializedName("videoToMusicRewardedAdId")
    var videoToMusicRewardedAdId: String?,
    @SerializedName("stringInputRewardAdId")
    var stringInputRewardAdId: String?,
    @SerializedName("stringInputPageBannerId")
    var stringInputPageBannerId: String?,

    @SerializedName("interstitialOpenAd")
    var interstitialOpenAd: String?


) {
    // These are const vals, so their values are inlined at each place they are read. After
    // changing one, every caller must be recompiled to pick up the new value. The value of
    // GpAdIdsKey ends in "New", which its constant name does not carry.
    companion object {

        /**
         * gp广告id
         */
        const val GpAdIdsKey = "gpAdmobIdsNew"

        /**
         * FB广告Id
         */
        const val FbAdIdsKey = "fbAdmobIds"

        /**
         * TopOn广告Id
         */
        const val TopOnAdIdsKey = "toponAdIds"

    }
}
