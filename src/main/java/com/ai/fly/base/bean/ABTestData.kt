/*
 * Holds the integer A/B test flags that Gson fills from the JSON keys named in each
 * @SerializedName. Several keys differ from their property names, for example gp_ui_abtest maps to
 * materialSubLock. Every parameter has a default, so Kotlin emits a no-argument constructor, and
 * keys missing from the JSON keep those defaults, such as 10 and 20 for the two report settings.
 */
package com.ai.fly.base.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ABTestData(
    @SerializedName("post_moment")
    var postMoment: Int = 0,
    @SerializedName("video_wallpapper")
    var videoWallpaper: Int = 0,
    @SerializedName("material_list")
    var materialList: Int = 0,
    @SerializedName("is_new_user")
    var isNewUser: Int = 0,
    @SerializedName("ad_test")
    var adTest: Int = 0,
    @SerializedName("input_bean_ad_test")
    var inputBeanAdTest: Int = 0,
    @SerializedName("content_share_test")
    var videoFlowTest: Int = 0,
    @SerializedName("india_clock_abtest")
    var indianCalendarTest: Int = 1,
    @SerializedName("user_undertake_abtest")
    var userUndertakeTest: Int = 0,
    @SerializedName("gp_ui_abtest")
    var materialSubLock: Int = 0,
    @SerializedName("home_page_abtest")
    var noizzHomeTest: Int = 0,
    @SerializedName("material_hot")
    var materialHot: Int = 0,
    @SerializedName("inspire_ad_test")
    var inspireAdTest: Int = 0,
    @SerializedName("interstitial_test")
    var interstitialTest: Int = 0,
    @SerializedName("material_recomm_test")
    var materialRecommTest: Int = 0,
    @SerializedName("material_show_report_interval")
    var materialShowReportInterval: Int = 10,
    @SerializedName("material_show_report_max_cache")
    var materialShowReportMaxCache: Int = 20
) {
    /**
     * Prints only six of the flags, and userUndertakeTest appears under the label
     * userUndertakeAbtest.
     */
    override fun toString(): String {
        return "postMoment=$postMoment, videoWallpaper=$videoWallpaper, " +
                "materialList=$materialList, isNewUser=$isNewUser, adTest=$adTest, " +
                "userUndertakeAbtest=$userUndertakeTest"
    }
}
