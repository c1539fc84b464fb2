/*
 * Holds the title, subtitle, cover picture, button text and action of a push message. Every field
 * is nullable and is mapped by Gson through its SerializedName.
 */
package com.melvirex.vfly.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MaterialPushMsg(
    @SerializedName("title") var title: String?,
    @SerializedName("subTitle") var subTitle: String?,
    @SerializedName("coverPic") var coverPic: String?,
    @SerializedName("btnText") var btnText: String?,
    @SerializedName("action") var action: String?
) : Serializable {
    companion object {
        /**
         * Fixed so that instances serialized before stay readable.
         */
        private const val serialVersionUID = -18252888542388194L
    }
}
