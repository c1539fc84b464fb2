/*
 * Gson model for one page of effect items, keeping the page and total page counts that
 * ProEditorServerApiImpl passes on for paging.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import com.ai.fly.base.bean.BasicRestResponse
import com.ai.material.pro.bean.EffectItem
import com.google.gson.annotations.SerializedName

class EffectItemListRsp : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    /**
     * page has no SerializedName, so Gson matches it by its field name and it stays 0 when absent.
     */
    data class Data (

        @SerializedName("totalCount")
        var totalCount: Int = 0,

        @SerializedName("totalPageCount")
        var totalPageCount: Int = 0,

        @SerializedName("list")
        var list: ArrayList<EffectItem>? = null,

        var page: Int = 0
    )
}
