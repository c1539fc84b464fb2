package tv.athena.klog.api

/**
 * Writes out the log records buffered so far; a LogRecord may carry the one to use.
 */
interface IKLogFlush {
    fun flush()
}
