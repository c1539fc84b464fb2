/*
 * Gson-mapped serializable settings: a list of frame path strings, a minimum and maximum length,
 * and a venus type code. The JSON keys come from the SerializedName annotations.
 */
package com.yy.bi.videoeditor.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SequenceFrameCfg(
    @SerializedName("path_list")
    var framePathList: List<String>? = null,

    @SerializedName("min_length")
    var minVideoLen: Long = 1000L,

    @SerializedName("max_length")
    var maxVideoLen: Long = 1000L * 30,

    @SerializedName("venus_type")
    var venus: Int = VENUS_NONE
) : Serializable {

    companion object{

        /**
         * Default for venus, marking that no venus type is set.
         */
        const val VENUS_NONE = -1

        const val VENUS_SEGMENT = 1

        const val VENUS_HAIR = 2

        const val VENUS_SKY = 3

        const val VENUS_CLOTHES = 4
    }
}
