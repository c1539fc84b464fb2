/*
 * Immutable failure record: an error code plus an optional target URL and message.
 */
package com.dralavo.venus.bean

data class VenusFailMsg(
    val errorCode: Int,
    val targetUrl: String?,
    val msg: String?
)
