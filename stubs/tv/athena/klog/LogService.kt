// Stand-in for the klog SDK's file log service (the maker's "athena klog" file log, served by no
// registry). After apply() the app's log lines (app.log.Logger) at or above the set level are kept in
// a buffer and written to <logPath>/logs_yyyy_MM_dd_HH_mm.txt, the minute being when they are written
// out (on flush() or when the buffer is full): the name stamp that LogFileUtils.isLogFileInRange reads.
package tv.athena.klog

import android.util.Log
import app.log.Logger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tv.athena.klog.api.ILogConfig
import tv.athena.klog.api.ILogService

class LogService : ILogService, ILogConfig {
    private var path: String? = null
    private var level = Log.INFO
    private var logDir: File? = null
    private var minLevel = Log.INFO
    private var writerAdded = false
    private val buffer = StringBuilder()

    override fun config(): ILogConfig = this

    override fun logPath(path: String): ILogConfig {
        this.path = path
        return this
    }

    override fun logLevel(level: Int): ILogConfig {
        this.level = level
        return this
    }

    @Synchronized
    override fun apply() {
        logDir = path?.let { File(it) }
        minLevel = level
        if (!writerAdded) {
            writerAdded = true
            Logger.addWriter { priority, tag, message, _ -> write(priority, tag, message) }
        }
    }

    @Synchronized
    override fun flush() {
        logDir?.let { writeOut(it) }
    }

    @Synchronized
    override fun getLogFiles(): Array<File>? = logDir?.listFiles()

    @Synchronized
    private fun write(priority: Int, tag: String, message: String) {
        val dir = logDir ?: return
        if (priority < minLevel) {
            return
        }
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        buffer.append(time).append(' ').append("VDIWEA".getOrElse(priority - Log.VERBOSE) { '?' })
            .append('/').append(tag).append(": ").append(message).append('\n')
        if (buffer.length >= BUFFER_SIZE) {
            writeOut(dir)
        }
    }

    private fun writeOut(dir: File) {
        if (buffer.isEmpty()) {
            return
        }
        val name = "logs_" + SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Date()) + ".txt"
        try {
            dir.mkdirs()
            File(dir, name).appendText(buffer.toString())
        } catch (e: IOException) {
            Log.w(TAG, "write $name failed", e)
        } finally {
            buffer.setLength(0)
        }
    }

    companion object {
        private const val TAG = "LogService"
        private const val BUFFER_SIZE = 64 * 1024
    }
}
