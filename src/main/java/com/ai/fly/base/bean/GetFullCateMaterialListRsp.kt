/*
 * Gson target for a paged material list. It extends BasicRestResponse with a Data object holding
 * total item and page counts and that page's MaterialItem list.
 */
package com.ai.fly.base.bean

import com.bi.basesdk.pojo.MaterialItem
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class GetFullCateMaterialListRsp() : BasicRestResponse() {

    data class Data(
        @SerializedName("totalCount")
        var totalCount: Int, @SerializedName("totalPageCount")
        var totalPageCount: Int, @SerializedName("list")
        var list: ArrayList<MaterialItem>
    )

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    var data: Data? = null
}
