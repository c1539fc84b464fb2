/*
 * Describes one background material parsed from JSON, with background, cover and mask image URLs
 * and a lock flag.
 */
package com.dralavo.davinci.editor.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BgItem : Serializable, MultiItemEntity {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("bg_url")
    var bgUrl: String? = null

    @SerializedName("cover_url")
    var coverUrl: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("mask_url")
    var maskUrl: String? = null

    /**
     * Stays at LockType.NONE's value 0 when JSON omits bi_required; 1 matches AD_LOCK.
     */
    @SerializedName("bi_required")
    var biRequired = LockType.NONE.biRequired

    var type: Int = 0

    var localUrl: String? = null

    /**
     * The adapter view type is whatever type holds, 0 unless set.
     */
    override fun getItemType(): Int {
        return type
    }

}
