/*
 * Gson-mapped, Java-serializable video entry of a push message, carrying display texts, a cover
 * picture and an action string, all nullable.
 */
package com.melvirex.vfly.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VideoPushMsg(
    @SerializedName("title")
    var title: String?,
    @SerializedName("subTitle")
    var subTitle: String?,
    @SerializedName("coverPic")
    var coverPic: String?,
    @SerializedName("btnText")
    var btnText: String?,
    @SerializedName("action")
    var action: String?,
) : Serializable {
    companion object {
        private const val serialVersionUID = -82L
    }
}
