/*
 * One page of text materials; TextCallback reads totalPageCount for LoadStatus and appends list to
 * the category's items.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextResult : Serializable {

    @SerializedName("totalCount")
    var totalCount: Int = 0

    @SerializedName("totalPageCount")
    var totalPageCount: Int = 0

    @SerializedName("list")
    var list: ArrayList<TextItem>? = null
}
