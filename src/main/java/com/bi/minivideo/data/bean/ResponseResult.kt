package com.bi.minivideo.data.bean

/**
 * Inner result of the iSoda report endpoints: the service's own code and its data.
 */
data class ResponseResult<T>(
        var code: Int = -1,
        var data: T? = null
)
