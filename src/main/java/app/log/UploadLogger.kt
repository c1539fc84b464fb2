package app.log

/**
 * Minimal sink implemented by DelegatingLogger and by whatever is installed as its delegate.
 */
interface UploadLogger {
    fun info(tag: String, message: String)
    fun debug(tag: String, message: String)
}
