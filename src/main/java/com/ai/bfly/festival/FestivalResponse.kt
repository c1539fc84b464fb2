/*
 * Gson response body whose "data" array is read into festivals.
 */
package com.ai.bfly.festival

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class FestivalResponse : BasicRestResponse() {
    @SerializedName("data")
    var festivals: List<Festival>? = null
        private set
}
