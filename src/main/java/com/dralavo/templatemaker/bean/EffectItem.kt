/*
 * Holds one video effect as a Gson-mapped, Serializable data class. It combines fields annotated
 * with their JSON keys, such as inputs, output and action type, with local fields for download
 * status, zip path and font state. Equality and hashing use only id and effType, so copies of the
 * same effect match regardless of their load state.
 */
package com.dralavo.templatemaker.bean

import com.google.gson.annotations.SerializedName
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean
import com.yy.bi.videoeditor.pojo.VideoOutputBean
import java.io.Serializable

/**
 * 视频特效
 *
 * @param fontStatus 标识本地是否存在对应的字体
 *                   -1 STATUS_INIT,默认
 *                   0 STATUS_LOADING,加载中
 *                   1 STATUS_SUCCESS,已经下载
 *                   2 STATUS_FAIL,下载失败
 * @param actionType [ACTION_TYPE_MULTI]连拍(多张)，[ACTION_TYPE_SINGLE]单张，[NONE]不限制任何类型
 */
data class EffectItem @JvmOverloads constructor(

    @SerializedName(value = "id")
    var id: Int = 0,

    @SerializedName(value = "eff_id")
    var effId: String = "",

    @SerializedName(value = "name")
    var name: String = "",

    @SerializedName(value = "eff_img")
    var effImg: String = "",

    @SerializedName(value = "video_source")
    var videoSource: String = "",

    @SerializedName(value = "input_list")
    var inputList: List<InputBean>? = null,

    @SerializedName(value = "video_input")
    var videoInput: VideoInputBean? = null,

    @SerializedName(value = "video_output")
    var videoOutput: VideoOutputBean? = null,

    @SerializedName(value = "type")
    var type: String = "",

    var effType: String = "",

    var status: Int = -1,

    var effectZipPath: String? = null,

    var fontStatus: Int = -1,

    var fontPath: String? = null,

    var fontUrl: String? = null,

    @SerializedName(value = "support_video")
    var supportVideo: Int? = 1,

    /* action_type 影响到该素材的输入 :
         MULTI 连拍(多张)，
         SINGLE 单张，
         NONE 不限制任何类型
    */
    @SerializedName(value = "action_type")
    var actionType: Int = ACTION_TYPE_MULTI

) : Serializable {

    /**
     * 视频特效加载状态
     * STATUS_INIT=-1;STATUS_LOADING=0;STATUS_SUCCESS=1;STATUS_FAIL=2;
     */
    annotation class Status {
        /**
         * Values for the status field; its default of -1 equals STATUS_INIT.
         */
        companion object {
            const val STATUS_INIT: Int = -1
            const val STATUS_LOADING: Int = 0
            const val STATUS_SUCCESS: Int = 1
            const val STATUS_FAIL: Int = 2
        }
    }

    /**
     * Ignores status, paths and font fields, so an item found in a list still matches after its
     * download state changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as EffectItem

        if (id != other.id) return false
        if (effType != other.effType) return false

        return true
    }

    /**
     * Hashes the same two fields equals compares, keeping the two consistent; for example, id 3
     * with effType "a" gives 3*31 + 97 = 190.
     */
    override fun hashCode(): Int {
        return id * 31 + effType.hashCode()
    }

    /**
     * These re-export EffectCate's action-type values, so actionType's default and callers can
     * name them through EffectItem.
     */
    companion object {
        const val NONE = EffectCate.ACTION_TYPE_NONE
        const val ACTION_TYPE_SINGLE = EffectCate.ACTION_TYPE_SINGLE
        const val ACTION_TYPE_MULTI = EffectCate.ACTION_TYPE_MULTI
    }
}
