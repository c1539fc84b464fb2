/*
 * Holds parsed lyrics: a roll type and rows, where word-timed rows also carry their words. Setting
 * endTime on a row-type lyric also closes the last row, because row-type lines carry only a start
 * time.
 */
package com.ai.material.videoeditor3.lrc

import androidx.annotation.IntDef

data class LyricInfo(
    /**
     * @see[LROLL_TYPE_ROW]
     * @see[LROLL_TYPE_YRC]
     */
    @Marker
    val type: Int,
    val lyricList: ArrayList<LyricRow>
) {
    var endTime: Int = 0
        set(value) {
            field = value
            // Only LROLL_TYPE_ROW touches rows. The parser passes 0 for this type, so the last
            // row's end becomes 0.
            if (type == LROLL_TYPE_ROW && lyricList.isNotEmpty()) {
                lyricList.last().end = value.toLong()
            }
        }

    /** 占位 */
    fun reserve(startTime: Int) {

    }

    data class LyricRow(val start: Long, var end: Long, var lyric: String) {
        /**
         * Filled for word-timed lyrics as the gap to the next row's start. For example, end 3200
         * and next start 3500 give 300.
         */
        var middle = 0
        var shownMiddle = false
        var offset: Float = -1f
        val lyricWords = ArrayList<LyricWord>()
        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWords)"
        }
    }

    data class LyricWord(val start: Long, val end: Long, val word: String)

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(LROLL_TYPE_ROW, LROLL_TYPE_YRC)
    annotation class Marker

    companion object {
        const val LROLL_TYPE_YRC = 2
        const val LROLL_TYPE_ROW = 1
    }
}
