/*
 * Describes one sticker material: id, image URL, title and lock flag.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StickerItem : Serializable, MultiItemEntity {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("title")
    var title: String? = null

    /**
     * 0 unless the JSON supplies bi_required, the same default as BgItem.
     */
    @SerializedName("bi_required")
    var biRequired = LockType.NONE.biRequired

    var type: Int = 0

    /**
     * Returns the locally set type, so stickers can map to different adapter views.
     */
    override fun getItemType(): Int {
        return type
    }

}
