/*
 * Paged response for recommended materials. Data holds totalCount, totalPageCount and the
 * MaterialItem list, under the data key of a BasicRestResponse.
 */
package com.ai.fly.base.bean

import androidx.annotation.Keep
import com.bi.basesdk.pojo.MaterialItem
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 *  推荐素材带分页
 */
@Keep
class RecommendMaterialWithPageRsp :BasicRestResponse() {
    data class Data(@SerializedName("totalCount") var totalCount : Int,@SerializedName("totalPageCount") var totalPageCount : Int,@SerializedName("list") var list : ArrayList<MaterialItem>)
    /**
     * Null when no data key arrives.
     */
    @SerializedName("data")
    var data: Data? = null
}
