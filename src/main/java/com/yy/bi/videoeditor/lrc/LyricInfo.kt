/*
 * Holds parsed lyrics as a roll type plus rows, with times in milliseconds. Type 1 scrolls one
 * line at a time, and type 2 follows each word, with per-word timings kept in each row. Setting
 * endTime in type 1 also writes that value as the last row's end, because the parser gives each
 * row the next row's start and leaves the last row without one. Rows and words compare by start,
 * end and text only.
 */
package com.yy.bi.videoeditor.lrc

import androidx.annotation.IntDef

/**
 * 内部传递时长单位毫秒
 */
data class LyricInfo(@LyricMarker val type: Int, val lyricList: ArrayList<LyricRow>) {

    /**
     * 开始时间
     */
    var startTime: Int
        get() = 0
        set(value) {}

    /**
     * 结束时间
     */
    var endTime: Int = 0
        set(value) {
            field = value

            if (type == ROLL_TYPE_SIMPLE) {
                //简单模式更新最后一个结束时间
                if (lyricList.isNotEmpty()) {
                    lyricList.last().end = value.toLong()
                }
            }
        }

    /**
     * Lets lint check that type holds one of the two roll constants; the annotation is kept in
     * source only.
     */
    @IntDef(ROLL_TYPE_SIMPLE, ROLL_TYPE_SMOOTH)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LyricMarker

    /**
     * The parser fills middle with the gap before the next row in word mode. shownMiddle and
     * offset are display state: offset starts at -1, and neither field takes part in equality.
     */
    class LyricRow(val start: Long, var end: Long, var lyric: String) {
        /**间隔 前后两句间隔时间差*/
        var middle: Int = 0
        // 是否显示过间奏了
        var shownMiddle: Boolean = false
        //流畅显示
        val lyricWords = ArrayList<LyricWord>()

        var offset: Float = -1f

        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$lyricWords)"
        }

        /**
         * Only start, end and lyric count, so rows that differ in middle, offset, shownMiddle or
         * words are equal and hash the same.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricRow) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (lyric != other.lyric) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + lyric.hashCode()
            return result
        }
    }

    /**
     * Holds one word with its absolute start and end in milliseconds, built as the row start plus
     * the tag offsets.
     */
    class LyricWord(val start: Long, val end: Long, val word: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LyricWord) return false

            if (start != other.start) return false
            if (end != other.end) return false
            if (word != other.word) return false

            return true
        }

        override fun hashCode(): Int {
            var result = start.hashCode()
            result = 31 * result + end.hashCode()
            result = 31 * result + word.hashCode()
            return result
        }

        override fun toString(): String {
            return "LyricWord(start=$start, end=$end, word=$word)"
        }
    }

    companion object {

        /**
        单行滚动
         */
        const val ROLL_TYPE_SIMPLE = 1

        /**
        歌词逐字跟唱
         */
        const val ROLL_TYPE_SMOOTH = 2
    }

}
