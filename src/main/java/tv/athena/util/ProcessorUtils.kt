/*
 * Finds the current process name. It prefers the name set in RuntimeInfo, then reads and trims
 * /proc/<pid>/cmdline, and if that read throws it searches ActivityManager's running processes for
 * this pid.
 */
package tv.athena.util

import android.app.ActivityManager
import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessorUtils {

    fun getProcessName(): String? {
        // An empty name counts as unset, just as null does.
        return if (!RuntimeInfo.processName.isNullOrEmpty())
            RuntimeInfo.processName
        else
            readProcessName()
    }

    ///proc/[pid]/cmdline: 文件只有一行
    fun readProcessName(): String? {
        var mBufferedReader: BufferedReader? = null
        try {
            val file = File("/proc/${android.os.Process.myPid()}/cmdline")
            mBufferedReader = BufferedReader(FileReader(file))
            // An empty file makes readLine return null, so the length access throws and the
            // ActivityManager fallback runs.
            val reader = mBufferedReader.readLine()
            var start = 0
            var end = reader.length - 1
            var token = false
            // Trims characters at or below ' ', NUL included, from both ends: start moves past
            // leading ones, then end walks back to the last real character. For "ab\0", start is 0
            // and end moves from 2 to 1, giving "ab". An all-blank line yields "".
            for (i in 0..end) {
                val c = if (!token) reader[i] else reader[end]
                if (c <= ' ') {
                    if (!token) {
                        start += 1
                    } else {
                        end -= 1
                    }
                } else {
                    if (!token) {
                        token = true
                    } else {
                        break
                    }
                }
            }
            val processName = reader.substring(start, end + 1)
            return processName
        } catch (e: Exception) {
            // Returns null if the service, the process list or this pid's entry is missing.
            return RuntimeInfo.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)
                ?.let { it as? ActivityManager }
                ?.let {
                    val runningProcessesList = it.runningAppProcesses
                    runningProcessesList?.find { it.pid == android.os.Process.myPid() }?.processName
                }
        } finally {
            // Runs on every path, including the fallback.
            mBufferedReader?.close()
        }
    }
}
