/*
 * Gson response for one page of TmpBgVideo items, with the total item count and total page count
 * beside the list.
 */
package app.response

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName
import com.dralavo.templatemaker.bean.TmpBgVideo

class TmpBgVideoListResponse : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    data class Data(

        @SerializedName("totalCount")
        var totalCount: Int = 0,

        @SerializedName("totalPageCount")
        var totalPageCount: Int = 0,

        @SerializedName("list")
        var list: ArrayList<TmpBgVideo>,
    )

}
