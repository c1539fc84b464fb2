/*
 * Holds the title, subtitle, cover picture and action of a picture-text push message. Every field
 * is nullable and is mapped by Gson by name.
 */
package com.melvirex.vfly.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PicTextPushMsg(
    @SerializedName("title") var title: String?,
    @SerializedName("subTitle") var subTitle: String?,
    @SerializedName("coverPic") var coverPic: String?,
    @SerializedName("action") var action: String?
) : Serializable {
    companion object {
        /**
         * A mismatch with saved data makes Java deserialization fail.
         */
        private const val serialVersionUID = -9L
    }
}
