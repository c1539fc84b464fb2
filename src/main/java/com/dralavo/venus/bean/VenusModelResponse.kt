/*
 * Response envelope whose data field stays null unless Gson finds a non-null data key.
 */
package com.dralavo.venus.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class VenusModelResponse : BasicRestResponse() {
    @SerializedName("data")
    var data: VenusModelData? = null
}
