package com.ai.material.pro.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One tab of the pro editor's effect panel (umake/getProEditCate). type selects the category's
 * effects; actionType 1 means one effect at a time, 2 several.
 */
data class EffectCategory(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("action_type")
    var actionType: Int = 0
) : Serializable
