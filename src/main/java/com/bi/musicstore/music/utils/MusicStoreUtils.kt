/*
 * Helpers for the music store module: duration text, storage paths, keyword highlighting and a
 * click throttle. Paths start from musicStoreDir. getRootDir extends it by a subdirectory and
 * getDownloadDir by a file name, creating missing directories and an empty file on the way.
 * getCropOutputPath builds on that chain. The object holds one app context and one last-click
 * time, shared by all callers.
 */
package com.bi.musicstore.music.utils

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import java.io.File
import java.io.IOException
import java.util.regex.Matcher
import java.util.regex.Pattern
import tv.athena.util.RuntimeInfo

object MusicStoreUtils {
    private val appContext: Context = RuntimeInfo.getAppContext()

    /**
     * 获取时间格式
     *
     * @param timeS time in second
     * @return formatted string
     */
    @JvmStatic
    fun formatTimeText(timeS: Long) : String {
        val minute = 60L
        val minutes = timeS / minute
        // Yields the seconds left after whole minutes; e.g. 125s gives minutes = 2 and 125 % 120 =
        // 5, so "2" and "5" fill the format.
        val seconds = if (minutes > 0) timeS % (minute * minutes) else timeS
        return appContext.getString(R.string.music_store_duration, minutes, seconds)
    }

    /**
     * 获取下载文件夹中的文件路径
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getDownloadDir(dirName: String, fileName: String): String {
        // A blank dirName becomes "download", so this method never places files directly in the
        // root directory.
        var absoluteDirName = dirName
        if (absoluteDirName.isBlank()) {
            absoluteDirName = "download"
        }
        val file = File(getRootDir(absoluteDirName) + File.separator + fileName)
        // An empty file is created if none exists, so the returned path names an existing file.
        // createNewFile may throw the IOException declared above.
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.absolutePath
    }

    /**
     * 获取当前musicstore根目录
     */
    @JvmStatic
    val musicStoreDir: String
        get() {
            var rootDir: File? = null
            // Any exception while reading the launch option's cache directory is swallowed, so the
            // private fallback below is used instead.
            try {
                rootDir = MSServices.launchOption?.cacheDir
            } catch (e: Exception) {
            }
            if (rootDir == null) {
                // getDir creates the private directory if it does not exist, so after this branch
                // rootDir is non-null.
                rootDir = appContext.getDir("musicstore", Context.MODE_PRIVATE)
            }
            return rootDir!!.absolutePath
        }

    /**
     * 获取根目录路径
     * @param dirName 模块子目录名称
     */
    private fun getRootDir(dirName: String): String {
        // The root is recomputed on each call, so later paths follow whatever musicStoreDir
        // currently returns.
        var dir = musicStoreDir
        if (!dirName.isBlank()) {
            dir += File.separator + dirName
        }
        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return dir
    }

    fun getCropOutputPath(): String {
        return try {
            // Resolves to the musicstore subdirectory under the root and creates template_clip.wav
            // there. On IOException, it returns a path in the app cache directory without creating
            // the file.
            getDownloadDir("musicstore", "template_clip.wav")
        } catch (e: IOException) {
            e.printStackTrace()
            File(RuntimeInfo.getAppContext().cacheDir, "template_clip.wav").absolutePath
        }
    }

    fun getHighlightText(text: String?, keyword: String?): SpannableString? {
        return getHighlightText(text, keyword, Color.parseColor("#FFFFBC00"))
    }

    fun getHighlightText(text: String?, keyword: String?, color: Int): SpannableString? {
        // Null or empty text becomes an empty SpannableString, which leaves nothing to match.
        var finalText = text
        if (TextUtils.isEmpty(finalText)) {
            finalText = ""
        }
        val ss = SpannableString(finalText)
        try {
            // The keyword is matched as literal text; a null keyword ends up in the catch and
            // returns the text unhighlighted.
            val pattern = Pattern.compile(Pattern.quote(keyword!!), Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pattern.matcher(ss)
            // Every match gets its own span. For example, keyword "ab" in "Abcab" colors ranges
            // 0–2 and 3–5.
            while (matcher.find()) {
                val start: Int = matcher.start()
                val end: Int = matcher.end()
                ss.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ss
    }

    private var lastFastClickTime: Long = 0
    fun isFastClick(): Boolean {
        return isFastClick(500L)
    }

    fun isFastClick(minClickElapsedTime: Long): Boolean {
        // lastFastClickTime is updated on every call, even when the click counts as fast, so a
        // steady stream of quick clicks stays blocked. The result is true only when 1 ≤ elapsed <
        // limit. For example, calls at 1000 ms and 1300 ms with the default 500 give 300, which is
        // true. The first call measures against 0 and returns false.
        val time = System.currentTimeMillis()
        val fastClickTime = time - lastFastClickTime
        lastFastClickTime = time
        return fastClickTime in 1 until minClickElapsedTime
    }
}
