package app.download

/**
 * Follows several downloads at once, each known by its URL.
 */
interface MultiFileDownloadTracker {
    fun handleProgress(url: String, progress: Int)

    fun handleSuccess(url: String, result: String)

    fun handleFailure(url: String, code: Int, message: String)
}
