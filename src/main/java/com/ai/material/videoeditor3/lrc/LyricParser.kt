/*
 * Reads a lyric file line by line into a LyricInfo. A line containing "roll-type" sets the type,
 * and "ori:start" and "ori:end" bracket the lyric body. Non-blank body lines are parsed as plain
 * rows (type 1) or word-timed rows (type 2), and lines that fail to parse are logged and skipped.
 * A second pass then fills row ends (type 1) or gaps between rows (type 2) and sets endTime. An
 * empty path or a missing file yields type 0 with no rows.
 */
package com.ai.material.videoeditor3.lrc

import android.text.TextUtils
import com.yy.bi.videoeditor.utils.FileUtils
import app.log.Logger
import java.io.File

object LyricParser {
    private const val TAG = "LyricParser"
    /**
     * Matches tags such as "[01:02.50]". The unescaped "." accepts any single character between
     * seconds and fraction.
     */
    private val LINE_TIME_REGEX = "\\[\\d*:\\d*.\\d*]".toRegex()
    /**
     * Matches word tags "<offset,duration>", such as "<200,300>".
     */
    private val WORD_TIME_REGEX = "<\\d*,\\d*>".toRegex()
    fun parseLyric(lyricPath: String): LyricInfo {
        if (!TextUtils.isEmpty(lyricPath)) {
            Logger.i(TAG, "parseLyric $lyricPath")
        } else {
            Logger.error(TAG, "parseLyric error lyricPath:$lyricPath")
            return LyricInfo(0, arrayListOf())
        }
        val lyricRows = ArrayList<LyricInfo.LyricRow>()
        // If no roll-type line comes before the body, type stays 0 and no branch of the when adds
        // body lines.
        var type = 0
        var lyricStart = false
        if (FileUtils.fileExistsAtPath(lyricPath)) {
            File(lyricPath).forEachLine {
                if (it.contains("roll-type")) {
                    // parseRollType sits outside the try, so a malformed roll-type line throws out
                    // of parseLyric.
                    type = parseRollType(it)
                } else if (it.contains("ori:start")) {
                    lyricStart = true
                } else if (it.contains("ori:end")) {
                    lyricStart = false
                } else {
                    // Tag checks come first, so a body line containing "roll-type" or "ori:" text
                    // is treated as a tag, not a lyric.
                    if (lyricStart && it.isNotBlank()) {
                        try {
                            when (type) {
                                LyricInfo.LROLL_TYPE_ROW -> {
                                    lyricRows.add(parseLine(it))
                                }

                                LyricInfo.LROLL_TYPE_YRC -> {
                                    lyricRows.add(parseWordLine(it))
                                }
                            }
                        } catch (e: Exception) {
                            Logger.d(TAG, "lyricPath ", e)
                        }
                    }
                }
            }

            val lyricInfo = LyricInfo(type, lyricRows)

            val endTime = when (type) {
                LyricInfo.LROLL_TYPE_ROW -> {
                    // Each row ends where the next one starts. For example, starts 1000 and 3500
                    // give the first row end 3500. The last row is left to the endTime setter.
                    lyricRows.forEachIndexed { index, row ->
                        if (index == 0) {
                            lyricInfo.reserve(row.start.toInt())
                        }
                        if (index < lyricRows.size - 1) {
                            row.end = lyricRows[index + 1].start
                        }
                    }
                    // Returning 0 makes the endTime setter set the last row's end to 0.
                    0L
                }

                LyricInfo.LROLL_TYPE_YRC -> {
                    lyricRows.forEachIndexed { index, row ->
                        if (index == 0) {
                            lyricInfo.reserve(row.start.toInt())
                        }
                        if (index < lyricRows.size - 1) {
                            // A negative value means the rows overlap.
                            row.middle = (lyricRows[index + 1].start - row.end).toInt()
                        }
                        Logger.verbose(TAG, "$index $row")
                    }
                    // For word-timed lyrics, endTime is the end of the last word of the last row,
                    // or 0 when there are no rows.
                    lyricRows.lastOrNull()?.end ?: 0
                }

                else -> {
                    0
                }
            }
            lyricInfo.endTime = endTime.toInt()
            return lyricInfo
        } else {
            return LyricInfo(0, arrayListOf())
        }
    }

    private fun parseLine(s: String): LyricInfo.LyricRow {
        // Only the first timestamp is used as the start, and the text after the last timestamp is
        // the lyric. For example, "[00:12.34]Hello" gives start 12340 and lyric "Hello".
        val start = parseTimestamp(LINE_TIME_REGEX.findAll(s).first().value)
        val lyric = LINE_TIME_REGEX.split(s).last()
        Logger.verbose(TAG, "parseLyricLine $start, $lyric")

        return LyricInfo.LyricRow(start, 0, lyric)
    }

    private fun parseWordLine(s: String): LyricInfo.LyricRow {
        val start = parseTimestamp(LINE_TIME_REGEX.findAll(s).first().value)
        val lyric = LINE_TIME_REGEX.split(s).last()

        val row = LyricInfo.LyricRow(start, 0, "").apply {
            WORD_TIME_REGEX.findAll(lyric).forEach {
                val time = parseWordOffsets(it.value)
                // Word offsets are relative to the line start. With start 12340, "<200,300>" gives
                // 12540 to 12840.
                val wordStartTime = start + time[0]
                val wordEndTime = wordStartTime + time[1]
                // A word is the text between the end of this tag and the start of the next tag, or
                // the end of the line. "<0,300>Hi<300,200>there" yields "Hi" and "there". Any text
                // before the first tag is dropped.
                val word = lyric.substring(
                    it.range.last + 1..((it.next()?.range?.first ?: lyric.length) - 1)
                )
                this.lyric = this.lyric + word
                this.lyricWords.add(LyricInfo.LyricWord(wordStartTime, wordEndTime, word))

                // The last tag sets the row's end. A line with no tags keeps end 0 and an empty
                // lyric.
                if (it.next() == null) {
                    end = wordEndTime
                }
            }
        }
        Logger.verbose(TAG, "parseLyricWord $row")
        return row
    }

    private fun parseRollType(s: String): Int {
        // For example, "[roll-type:2]" gives 2. It throws if there is no ":" or the value is not a
        // number.
        return s
            .replace("[", "").replace("]", "")
            .split(":")[1].toInt()
    }

    private fun parseTimestamp(s: String): Long {
        val parts = s
            .replace("[", "").replace("]", "")
            .split(":")
        // Tags with more than one ":" give 0.
        if (parts.size != 2) return 0
        val min = parts[0].toInt()
        var sec: Int
        var mill: Int
        parts[1].split(".").let {
            if (it.size == 2) {
                sec = it[0].toInt()
                mill = it[1].toInt()
            } else {
                // With no "." both seconds and fraction become 0, so "[01:30]" gives 60000.
                sec = 0
                mill = 0
            }
        }
        // The fraction counts as hundredths: "01:02.50" gives 60000 + 2000 + 500 = 62500.
        return (min * 60 * 1000 + sec * 1000 + mill * 10).toLong()
    }

    private fun parseWordOffsets(s: String): Array<Int> {
        // "<200,300>" becomes [200, 300]. A non-numeric part throws, which the caller's try
        // catches.
        return s
            .replace("<", "").replace(">", "")
            .split(",")
            .map { it.toInt() }
            .toTypedArray()
    }
}
