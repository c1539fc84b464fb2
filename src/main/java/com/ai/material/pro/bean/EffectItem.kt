/*
 * Holds one effect entry read by Gson using the JSON keys in @SerializedName, plus extra mutable
 * fields for load status, the local zip path and font state. Being a Serializable data class, it
 * can be passed whole between components, but its identity is narrowed to id and effType by the
 * overridden equals and hashCode.
 */
package com.ai.material.pro.bean

import com.google.gson.annotations.SerializedName
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean
import com.yy.bi.videoeditor.pojo.VideoOutputBean
import java.io.Serializable

data class EffectItem @JvmOverloads constructor(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("eff_id")
    var effId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("eff_img")
    var effImg: String = "",
    @SerializedName("video_source")
    var videoSource: String = "",
    @SerializedName("input_list")
    var inputList: List<InputBean>? = null,
    @SerializedName("video_input")
    var videoInput: VideoInputBean? = null,
    @SerializedName("video_output")
    var videoOutput: VideoOutputBean? = null,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("eff_type")
    var effType: String = "",

    // extend
    var status: Int = Status.STATUS_INIT,
    var effectZipPath: String? = null,
    var fontStatus: Int = NONE,
    var fontPath: String? = null,
    var fontUrl: String? = null,

    // 是否支持视频：1是，0否
    @SerializedName("support_video")
    var supportVideo: Int? = 1,

    // action type: 1-单人， 2-多人
    @SerializedName("action_type")
    var actionType: Int = ACTION_TYPE_MULTI
) : Serializable {

    /**
     * Only id and effType are compared, so an item whose status or paths changed still matches its
     * earlier copy in lists, sets or maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and any subclass.
        if (other?.javaClass != javaClass) return false
        other as EffectItem

        if (id != other.id) return false
        if (effType != other.effType) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal items always share a hash; for
     * example, id 3 contributes 93 before adding effType's hash.
     */
    override fun hashCode(): Int = id * 31 + effType.hashCode()

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Status {
        companion object {
            /**
             * STATUS_INIT is the default for status before any load starts.
             */
            const val STATUS_INIT = -1
            const val STATUS_LOADING = 0
            const val STATUS_SUCCESS = 1
            const val STATUS_FAIL = 2
        }
    }

    companion object {
        /**
         * NONE is the default fontStatus.
         */
        const val NONE = -1

        const val ACTION_TYPE_SINGLE = 1
        const val ACTION_TYPE_MULTI = 2
    }

}
