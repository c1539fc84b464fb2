/*
 * Describes one text material: its content, cover and background images, font file URL, colour
 * string and title.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TextItem : Serializable, MultiItemEntity {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("font_url")
    var fontUrl: String? = null

    @SerializedName("bg_url")
    var bgUrl: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * Only this field decides the adapter view type that getItemType returns, 0 unless changed.
     */
    var type: Int = 0

    override fun getItemType(): Int {
        return type
    }

}
