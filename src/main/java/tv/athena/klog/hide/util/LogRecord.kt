/*
 * Pooled mutable log record: obtain pops a recycled instance from a linked free list under the
 * class lock, or creates one when the list is empty, and reset clears the fields and pushes the
 * record back while fewer than 50 are pooled. After reset, the caller must stop using the record,
 * since obtain may hand it out again.
 */
package tv.athena.klog.hide.util

import tv.athena.klog.api.IKLogFlush

/**
 * Store a set of parameters for logging.
 * This is used to augment a log call with more state.
 */
class LogRecord {
    var priority: Int = 0
    var level: Int = 0
    var tag: String = ""
    var message: String = ""
    var className: String = ""
    var methodName: String = ""
    var sequence: Int = 0
    var lineNumber: Int = 0
    var timestamp: Long = 0
    var elapsedTime: Long = 0
    var async : Boolean = false
    var errorCode: Int = 0
    var threadName: String = ""
    var stackTrace: String = ""
    var extra: String = ""
    var tagPrefix: String = ""
    var flusher: IKLogFlush? = null

    // for internal
    internal var content: String = ""
    internal var args: Array<Any> = arrayOf("")

    var enabled: Boolean = true
    var tagName: String = ""

    /**
     * priority and tagName are not cleared, so a reused record keeps their old values; when the
     * pool already holds 50, the record is not linked and is left to garbage collection.
     */
    fun reset() {
        level = 0
        tag = ""
        message = ""
        className = ""
        methodName = ""
        sequence = 0
        lineNumber = 0
        timestamp = 0
        elapsedTime = 0
        async = false
        errorCode = 0
        threadName = ""
        stackTrace = ""
        extra = ""
        tagPrefix = ""
        flusher = null

        content = ""
        args = arrayOf("")
        enabled = true

        synchronized(LogRecord::class.java) {
            if (sPoolSize < maxPoolSize) {
                next = sPoolHead
                sPoolHead = this
                sPoolSize++
            }
        }
    }

    /**
     * Limit compared in reset against the shared sPoolSize.
     */
    private val maxPoolSize = 50
    /**
     * Link to the next free record; non-null only while the record is pooled.
     */
    private var next: LogRecord? = null

    companion object {
        private var sPoolHead: LogRecord? = null
        private var sPoolSize: Int = 0

        fun obtain(): LogRecord {
            // The return inside run exits obtain with the pooled record; only an empty pool
            // reaches the constructor below.
            run {
                val ret: LogRecord?
                synchronized(LogRecord::class.java) {
                    ret = sPoolHead
                    if (ret != null) {
                        sPoolHead = ret.next
                        ret.next = null
                        sPoolSize--
                        return ret
                    }
                }
            }

            // if reach here, create a new instance
            return LogRecord()
        }
    }
}
