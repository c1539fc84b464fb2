package app.push2

import java.io.File

/** Provider for log files. */
fun interface LogFileProvider {
    /**
     * A null result is allowed and is distinct from an empty list.
     */
    fun getLogFiles(): List<File>?
}
