/*
 * Response body of markReportDone: status code, default -1, and optional message.
 */
package com.bi.minivideo.data.bean.automaticlog

data class MarkReportDoneResult (
        var code:Int= -1,
        var message:String? = null
)
