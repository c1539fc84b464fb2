/*
 * Gson response whose data object holds the moment id parsed from the "momid" key.
 */
package app.response

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

/**
 * Moment id response.
 */
class MomentIdResponse : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    data class Data(
            @SerializedName("momid")
            var momentId: Long = 0L
    )
}
