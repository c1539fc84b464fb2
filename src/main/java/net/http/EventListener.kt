package net.http

/**
 * Receives transfer events: eventId 1001 start, 1003 pause, 1004 cancel, 1005 progress,
 * 1006 success, 1007 failure, with the matching response value.
 */
interface EventListener {
    fun onEvent(url: String, eventId: Int, response: Any)
}
