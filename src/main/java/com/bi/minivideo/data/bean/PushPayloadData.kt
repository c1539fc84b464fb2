/*
 * Holds the fields of a push message payload as one mutable data class.
 */
package com.bi.minivideo.data.bean

data class PushPayloadData(
    var pushId: Long,
    var layout: Long,
    var pushTitle: String,
    var skiplink: String,
    var foregroundNotify_ctrl: Long,
    var skiptype: Int,
    var action: Int,
    var type: Int,
    var pushtext: String
)
