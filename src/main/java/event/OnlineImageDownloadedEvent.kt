package event

/**
 * Posted on the EventBus each time an online image has been downloaded to a local file.
 */
data class OnlineImageDownloadedEvent(
    val id: Long,
    val url: String?,
    val path: String?,
    val fileLength: Long,
    val mimeType: String?
)
