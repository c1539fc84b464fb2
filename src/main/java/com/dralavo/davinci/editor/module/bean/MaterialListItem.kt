/*
 * One entry in a material list: an id, a cover image and its list of typed configurations.
 */
package com.dralavo.davinci.editor.module.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class MaterialListItem : Serializable, MultiItemEntity {

    /**
     * Starts at 0, but a JSON null still sets it to null.
     */
    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("conf")
    var conf: List<MaterialConfItem>? = null

    /**
     * Every entry gets the same adapter view type, 0.
     */
    override fun getItemType(): Int {
        return 0
    }

}
