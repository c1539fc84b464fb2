/*
 * One page of background items, with counts of items and pages across the whole result set.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgResult : Serializable {

    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("totalPageCount")
    var totalPageCount: Int = 0

    /**
     * Null when the response omits list.
     */
    @SerializedName("list")
    var list: ArrayList<BgItem>? = null

}
