/*
 * Gson response whose data object carries the background video id from the "bg_vid" key,
 * defaulting to 0.
 */
package app.response

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

/**
 * Background video id response.
 */
class BgVideoResponse : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    data class Data(
            @SerializedName("bg_vid")
            var bgVideoId: Long = 0L
    )
}
