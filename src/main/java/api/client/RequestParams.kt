/*
 * Immutable bundle of request parameters, where every field defaults to zero or an empty string.
 */
package api.client

class RequestParams(
    val appId: Int = 0,
    val userId: Long = 0,
    val userAgent: String = "",
    val deviceId: String = "",
    val country: String = ""
)
