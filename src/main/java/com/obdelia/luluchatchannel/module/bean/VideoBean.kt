/*
 * Describes one video as Gson parses it from JSON, mapping snake_case keys onto properties. Every
 * field has a default, so absent keys stay zero or null. @Keep keeps the shrinker from renaming
 * the fields that Gson reads by reflection.
 */
package com.obdelia.luluchatchannel.module.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VideoBean(
    @SerializedName("id")
    var id: Long = 0L,
    @SerializedName("cover_url")
    var coverUrl: String? = null,
    @SerializedName("video_url")
    var videoUrl: String? = null,
    @SerializedName("down_num")
    var downNum: Int = 0,
    @SerializedName("favor_num")
    var favorNum: Int = 0, // 点赞
    @SerializedName("whatsapp_share_num")
    var whatsAppShareNum: Int = 0,
    @SerializedName("share_num")
    var shareNum: Int = 0,
    @SerializedName("cmt_num")
    var cmtNum: Int = 0,
    @SerializedName("width")
    var width: Int = 0,
    @SerializedName("height")
    var height: Int = 0,
    @SerializedName("duration")
    var duration: Long = 0,
    @SerializedName("pkg_name")
    var pkgName: String? = null
)
