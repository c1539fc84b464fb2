package com.bi.minivideo.data.http

/**
 * Outer envelope of the iSoda report endpoints' answers: a status code and the payload.
 */
data class ResultRoot<T>(
        var code: Int = -1,
        var data: T? = null
)
