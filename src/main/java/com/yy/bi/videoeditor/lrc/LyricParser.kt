/*
 * Reads a lyric text file into a LyricInfo. A line containing roll-type sets the mode. Only
 * non-blank lines between the ori:start and ori:end markers become rows, parsed as single-line or
 * word-timed rows according to the mode set so far. A row that throws while parsing is logged and
 * skipped. Afterwards single-line rows get ends from the next row's start, word rows get the gap
 * to the next row, and endTime comes from the last row.
 */
package com.yy.bi.videoeditor.lrc

import android.text.TextUtils
import app.log.Logger
import java.io.File
import tv.athena.util.file.MimeTypes

object LyricParser {

    /*
    时间表达式
     */
    private val TIME_TAG_REGEX = Regex("""\[\d*:\d*.\d*]""")

    /*
    单个歌词的时间表达式
     */
    private val WORD_TAG_REGEX = Regex("""<\d*,\d*>""")


    /**
     * 解析歌词文件
     */
    fun parseLyric(lyricPath: String): LyricInfo {
        if (TextUtils.isEmpty(lyricPath)) {
            Logger.error("LyricParser", "parseLyric error lyricPath:$lyricPath")
            //异常的逻辑就直接返回默认的就行了
            return LyricInfo(0, arrayListOf())
        }
        Logger.info("LyricParser", "parseLyric $lyricPath")

        return arrayListOf<LyricInfo.LyricRow>().run {
            // type stays 0 until a roll-type line is read, and rows met while it is 0 are dropped
            // by the when below, so roll-type must come before the lyric block.
            var type: Int = 0
            var lyricStart = false

            // A missing or empty lyric file also gives an empty type 0 result.
            if (MimeTypes.isValidFile(lyricPath)) {
                File(lyricPath).forEachLine(action = {
                    if (it.contains("roll-type")) {//type=1单行滚动，type=2歌词逐字跟唱
                        // Sits outside the try block, so a bad roll-type line is not caught here.
                        type = parseRollType(it)
                    } else if (it.contains("ori:start")) {//开始
                        lyricStart = true
                    } else if (it.contains("ori:end")) {//结束
                        lyricStart = false
                    } else {
                        if (lyricStart && it.isNotBlank()) {
                            //具体的歌词
                            try {
                                when (type) {
                                    LyricInfo.ROLL_TYPE_SIMPLE -> {//单行滚动
                                        add(
                                            parseLine(it)
                                        )
                                    }
                                    LyricInfo.ROLL_TYPE_SMOOTH -> {//歌词逐字跟唱
                                        add(
                                            parseWords(it)
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.error("LyricParser", "lyricPath ", e)
                            }
                        }
                    }
                })

                // The row list from run is passed as lyricList, so changes to rows here reach the
                // result. Inside apply, get and lastOrNull resolve to that list, because LyricInfo
                // has no such members.
                LyricInfo(type, this).apply {
                    if (type == LyricInfo.ROLL_TYPE_SIMPLE) {
                        //基于开始毫秒 更新 结束毫秒

                        for ((i, it) in this@run.withIndex()) {
                            if (i == 0) {
                                //0该为开始时间
                                startTime = it.start.toInt()
                            }

                            // Each row except the last ends where the next begins. For example,
                            // starts 5000 and 9000 give the first row an end of 9000.
                            if (i < this@run.size - 1) {
                                //下一句开始毫秒区间
                                it.end = get(i + 1).start
                            }

                        }

                    } else if (type == LyricInfo.ROLL_TYPE_SMOOTH) {
                        for ((i, it) in this@run.withIndex()) {
                            if (i == 0) {
                                //0该为开始时间
                                startTime = it.start.toInt()
                            }

                            // middle is the next start minus this end. A row ending at 4000
                            // followed by one starting at 4600 gives 600, and overlapping rows
                            // give a negative value.
                            if (i < this@run.size - 1) {
                                //下一句开始毫秒区间
                                val nextStart = get(i + 1).start
                                val end = it.end
                                //间隔区间计算
                                it.middle = (nextStart - end).toInt()
                            }

                            Logger.debug("LyricParser", "$i $it")
                        }
                    }


                    //结束时间
                    endTime = lastOrNull()?.end?.toInt() ?: 0
                }

            } else {
                LyricInfo(0, arrayListOf())
            }
        }
    }

    /**
     * 解析 [00:05.00] lyric
     */
    private fun parseLine(line: String): LyricInfo.LyricRow {
        // The first time tag gives start and the text after the last tag is the lyric. For
        // example, [00:05.00]hello gives 5000 and hello. A line with no tag makes first throw,
        // which the caller catches.
        val start = TIME_TAG_REGEX.findAll(line).first().value.run {
            parseTimestamp(this)
        }

        val end = TIME_TAG_REGEX.split(line).last()

        Logger.debug("LyricParser", "parseLyricLine $start, $end")

        // End is 0 here and is filled in by parseLyric from the next row.
        return LyricInfo.LyricRow(start, 0, end)
    }

    /**
     * 解析 [开始时间]<偏移,持续时间>词 形式的逐字歌词
     */
    private fun parseWords(line: String): LyricInfo.LyricRow {
        // Word lines look like [00:01.00]<0,300>Hi<300,200>yo, and the part after the time tag
        // holds the word tags.
        val start = TIME_TAG_REGEX.findAll(line).first().value.run {
            parseTimestamp(this)
        }

        val end = TIME_TAG_REGEX.split(line).last()

        val lyric = LyricInfo.LyricRow(start = start, end = 0, lyric = "")

        WORD_TAG_REGEX.findAll(end).also {
            it.forEach { matchResult ->
                val offsets = matchResult.value.run {
                    parseWordOffsets(this)
                }

                // Tracing the example: start 1000 gives Hi from 1000 to 1300, then yo from 1300 to
                // 1500.
                val startLetterInt = start + offsets[0]
                val endLetterInt = start + offsets[0] + offsets[1]

                // The word is the text after this tag up to the next tag, or up to the end of the
                // string for the last tag.
                val letter = end.slice(
                    matchResult.range.last + 1..(matchResult.next()?.range?.first
                        ?: end.length) -1
                )

                lyric.lyric = lyric.lyric + letter

                lyric.lyricWords.add(
                    LyricInfo.LyricWord(startLetterInt.toLong(), endLetterInt.toLong(), letter)
                )

                // Only the last word sets the row's end, so the example row ends at 1500 with
                // lyric Hiyo.
                if (matchResult.next() == null) {
                    lyric.end = endLetterInt.toLong()
                }
            }
        }


        Logger.debug("LyricParser", "parseLyricWord $lyric")

        return lyric
    }

    /**
     * For [roll-type:1], brackets are stripped, the text is split on the colon and the second part
     * gives 1. A missing colon or a non-numeric value throws.
     */
    private fun parseRollType(line: String): Int {
        //e.g. [roll-type:1]
        return line.replace("[", "").replace("]", "").split(":")[1].run {
            toInt()
        }
    }

    private fun parseTimestamp(stamp: String): Long {
        //e.g. [00:05.00]
        val content = stamp.replace("[", "").replace("]", "")
        val minutes: Int
        val seconds: Int
        val mills: Int

        // Anything other than exactly one colon returns 0.
        val minuteSplit = content.split(":")

        if (minuteSplit.size != 2) {
            return 0
        } else {
            minutes = minuteSplit[0].toInt()

            val secondSplit = minuteSplit[1].split(".")

            // Without exactly one dot, seconds and the fraction become 0 while minutes still
            // count.
            if (secondSplit.size == 2) {
                seconds = secondSplit[0].run {
                    toInt()
                }
                mills = secondSplit[1].run {
                    toInt()
                }
            } else {
                seconds = 0
                mills = 0
            }
        }

        // The fraction counts hundredths, so [01:05.50] gives 60000 + 5000 + 500 = 65500.
        return (minutes * 60 * 1000 + seconds * 1000 + mills * 10).toLong()
    }

    /**
     * For <0,405>, returns [0, 405]: the word's offset from the row start and its duration, both
     * in milliseconds.
     */
    private fun parseWordOffsets(stamp: String): Array<Int> {
        //e.g. <0,405>
        val offsetArray = stamp.replace("<", "").replace(">", "").split(",")

        return arrayOf(offsetArray[0].toInt(), offsetArray[1].toInt())
    }

}
