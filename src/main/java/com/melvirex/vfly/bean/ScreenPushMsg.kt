/*
 * Gson-mapped push message that is also Java-serializable; styleType picks which of the three
 * optional payloads applies (video list, material list or single picture-text item), matching the
 * STYLE_TYPE constants.
 */
package com.melvirex.vfly.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ScreenPushMsg(
    @SerializedName("msgId")
    var msgId: Long = 0L,

    //推送标识
    @SerializedName("pushId")
    var pushId: Long = 0L,

    @SerializedName("showType")
    var showType: Int = 1,
    /**
     * 标记当前消息是否展示过
     */
    var showed: Boolean = false,

    /**
     * 用于标识当前消息接收的时间
     */
    var receivedTime: Long = 0,

    @SerializedName("channelType")
    var channelType: String?,

    /**
     * 是否需要上报
     * 0：不需要
     * 1：需要
     */
    @SerializedName("uploadPush")
    var uploadPush: Int = 0,

    @SerializedName("styleType")
    var styleType: String,

    @SerializedName("videoPushMsgList")
    var videoPushMsgList: MutableList<VideoPushMsg>? = null,

    @SerializedName("materialPushMsgList")
    var materialPushMsgList: MutableList<MaterialPushMsg>? = null,

    @SerializedName("picTextPushMsg")
    var picTextPushMsg: PicTextPushMsg? = null,
) : Serializable {

    companion object {
        /**
         * A fixed version id lets serialized instances be read back across builds, as long as the
         * field layout stays compatible.
         */
        private const val serialVersionUID = -32L

        /**
         * These are the expected values of styleType, and a value outside these three matches none
         * of them.
         */
        const val STYLE_TYPE_VIDEO = "video"
        const val STYLE_TYPE_MATERIAL = "material"
        const val STYLE_TYPE_PICTEXT = "picText"
    }
}
