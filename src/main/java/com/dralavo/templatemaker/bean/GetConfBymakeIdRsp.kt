/*
 * Gson-mapped response for a make config lookup, where data nests the make info, the background
 * video info and the effect items keyed by Int.
 */
package com.dralavo.templatemaker.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class GetConfBymakeIdRsp : BasicRestResponse() {
    @SerializedName("data")
    var data: Data? = null

    data class Data(
            @SerializedName("umake_info")
            val makeInfo: MakeInfo? = null,
            @SerializedName("bg_video_info")
            val bgVideoInfo: TmpBgVideo? = null,
            @SerializedName("effect_items")
            val effectItems: Map<Int, EffectItem>? = null
    )

    /**
     * Make record with the background video id, the export config list and a minimum version
     * string; absent JSON fields keep their defaults of 0 or null.
     */
    data class MakeInfo(
        @SerializedName("bg_vid")
        val bgVid: Long = 0,
        @SerializedName("config")
        val config: List<ExportConfigEntity>? = null,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("min_version")
        val minVersion: String? = null
    )

}
