package tv.athena.klog.api

import java.io.File

/**
 * The file log service: config() gives a builder for its settings, which take effect on apply();
 * flush() writes what is buffered to the log files, getLogFiles() lists them.
 */
interface ILogService {
    fun config(): ILogConfig?

    fun flush()

    fun getLogFiles(): Array<File>?
}
