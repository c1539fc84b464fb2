package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One tab of the template maker's effect panel (umake/getEffectCate). type selects the
 * category's effects.
 */
data class EffectCate(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("action_type")
    var actionType: Int = ACTION_TYPE_NONE
) : Serializable {
    companion object {
        const val ACTION_TYPE_NONE = 0
        const val ACTION_TYPE_SINGLE = 1
        const val ACTION_TYPE_MULTI = 2
    }
}
