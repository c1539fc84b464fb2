/*
 * Gson-mapped response for one page of effect items in a category, with total item and page
 * counts.
 */
package com.dralavo.templatemaker.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class GetEffectListByCateRsp : BasicRestResponse() {
    @SerializedName("data")
    var data: Data? = null

    /**
     * page has no SerializedName, so Gson maps it from a key named page by field name.
     */
    data class Data(
        @SerializedName("totalCount")
        var totalCount: Int,
        @SerializedName("totalPageCount")
        var totalPageCount: Int,
        @SerializedName("list")
        var list: ArrayList<EffectItem>?,
        var page: Int = 0,
    )
}
