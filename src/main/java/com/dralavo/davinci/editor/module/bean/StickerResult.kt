/*
 * One page of stickers; totalPageCount counts pages across all results, and list is null when
 * omitted.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerResult : Serializable {

    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("totalPageCount")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<StickerItem>? = null
}
