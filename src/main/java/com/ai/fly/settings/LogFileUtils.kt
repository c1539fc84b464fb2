/*
 * Selects log files whose creation time falls inside a window given as two strings.
 * getLogFilesBetween flushes the log service so buffered lines reach disk, sorts the files with
 * LastModifiedComparator, and keeps those that isLogFileInRange accepts. isLogFileInRange parses
 * both bounds as yyyy-MM-dd HH:mm and compares them with parseLogCreateTime. That function reads a
 * timestamp from the file name and falls back to the file's last-modified time.
 */
@file:JvmName("LogFileUtils")

package com.ai.fly.settings

import android.text.TextUtils
import app.log.Logger
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.hide.util.LastModifiedComparator
import tv.athena.util.common.DateUtil

fun getLogFilesBetween(
    startTime: String,
    endTime: String
): List<File>? {

    val klogService = Axis.getService(ILogService::class.java)

    var fileList: MutableList<File> = mutableListOf()

    // When the log service is unavailable, an empty list is returned rather than null. Null is
    // returned only when both bounds are empty.
    if (klogService != null) {
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return null
        }

        // Flushing first brings the newest file's contents and timestamp up to date before the
        // files are listed.
        klogService.flush()

        var files: Array<File>? = klogService.getLogFiles()
        files?.let {
            if (it.isNotEmpty()) {

                Arrays.sort(it, LastModifiedComparator())

                it.forEach { file ->
                    if (isLogFileInRange(startTime, endTime, file)) {
                        fileList.add(file)
                    }
                }
            }
        }
    }
    return fileList
}

/**
 * 判断日志文件是否在开始和结束时间范围内
 */
fun isLogFileInRange(start: String, end: String, logFile: File?): Boolean {
    if (logFile == null) {
        return false
    }
    // Both bounds are inclusive and have minute precision, so a file stamped exactly at the end
    // minute still counts.
    val startLong = DateUtil.parse(start, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US))
    val endLong = DateUtil.parse(end, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US))
    val createTime: Long = parseLogCreateTime(file = logFile)
    return startLong <= createTime && createTime <= endLong
}

/**
 * 解析日志文件的创建时间
 */
fun parseLogCreateTime(file: File): Long {
    var retTimestamp = file.lastModified()
    // Minute stamps are tried before hour stamps. The hour pattern also matches the first four
    // groups of a minute stamp and would drop the minutes.
    val PATTERN_CREATE_TIME_HOUR = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}")
    val PATTERN_CREATE_TIME_MINUTE = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}")
    try {
        var fileName = file.getName()
        // Only names ending in .txt are parsed, and any other name keeps the last-modified time. A
        // name like log_YYYY_MM_DD_HH_mm.txt takes the minute branch. log_YYYY_MM_DD_HH.txt falls
        // through to the hour branch and yields the start of that hour.
        if (fileName.endsWith(".txt")) {
            fileName = file.getName().substring(0, file.getName().lastIndexOf(".txt"))
            var matcher = PATTERN_CREATE_TIME_MINUTE.matcher(fileName)
            if (matcher.find()) {
                val datetime = fileName.substring(matcher.start(), matcher.end())
                try {
                    val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US)
                    val date = sdf.parse(datetime)
                    if (date != null) {
                        retTimestamp = date.time
                    } else {
                        // A null parse result gives a timestamp of 0. A ParseException below
                        // leaves the last-modified value in place instead.
                        retTimestamp = 0
                    }
                } catch (e: ParseException) {
                    Logger.d("KLogFileUtils", "parseLogCreateTime minute", e)
                }
            } else {
                matcher = PATTERN_CREATE_TIME_HOUR.matcher(fileName)
                if (matcher.find()) {
                    val datehour = fileName.substring(matcher.start(), matcher.end())
                    try {
                        val sdf = SimpleDateFormat("yyyy_MM_dd_HH", Locale.US)
                        val date = sdf.parse(datehour)
                        if (date != null) {
                            retTimestamp = date.time
                        } else {
                            retTimestamp = 0
                        }
                    } catch (e: ParseException) {
                        Logger.d("KLogFileUtils", "parseLogCreateTime hour", e)
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.d("KLogFileUtils", "parseLogCreateTime", e)
    }
    return retTimestamp
}
