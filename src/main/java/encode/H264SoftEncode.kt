/*
 * Gson-mapped pair of an encode setting and a list of model names.
 */
package encode

import com.google.gson.annotations.SerializedName

data class H264SoftEncode(
    @SerializedName("setting") val softHard: SoftHard? = null,
    @SerializedName("model_list") val modelList: List<String>? = null,
)
