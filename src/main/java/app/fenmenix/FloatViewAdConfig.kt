/*
 * Gson-mapped remote config for the floating ad: show flag, click-through link and candidate image
 * URLs.
 */
package app.fenmenix

import com.google.gson.annotations.SerializedName

data class FloatViewAdConfig(
    @SerializedName("is_show")
    var isShow: Boolean,
    @SerializedName("ad_h5_link")
    var adH5Link: String,
    @SerializedName("random_images")
    var randomImages: List<String>,
)
