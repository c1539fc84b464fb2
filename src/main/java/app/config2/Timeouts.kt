package app.config2

/**
 * Message codes of the file-transfer heartbeat: timeoutMs is the type of the message the service
 * pushes every 2000 ms, messageId the request a client may send to get one answer at once.
 */
object Timeouts {
    const val timeoutMs = 2000
    const val messageId = 1009
}
