/*
 * Groups the category lists for backgrounds, stickers and texts; each list is null when its key is
 * missing.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryResult : Serializable {

    /**
     * Background categories arrive under the pics_cate key.
     */
    @SerializedName("pics_cate")
    var bgCategory: ArrayList<CategoryItem>? = null

    @SerializedName("stickers_cate")
    var stickerCategory: ArrayList<CategoryItem>? = null

    @SerializedName("text_cate")
    var textCategory: ArrayList<CategoryItem>? = null

}
