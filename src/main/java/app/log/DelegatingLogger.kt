/*
 * Forwards info and debug calls to the UploadLogger last passed to setDelegate; until one is set,
 * calls are silently dropped.
 */
package app.log

object DelegatingLogger : UploadLogger {
    private var delegate: UploadLogger? = null

    fun setDelegate(uploadLog: UploadLogger) {
        delegate = uploadLog
    }

    override fun info(tag: String, message: String) {
        delegate?.info(tag, message)
    }

    override fun debug(tag: String, message: String) {
        delegate?.debug(tag, message)
    }
}
