/*
 * Response of isCaptureMaxTimeExtended: code defaults to -1, and data may be null; when present it
 * carries the extend flag.
 */
package com.bi.minivideo.data.bean.capturetimeextend

/**
 * 视频录制是否调长
 */
data class CaptureTimeExtendResult(
        var code: Int = -1,
        var data: CaptureTimeExtendResultData? = null
) {
    data class CaptureTimeExtendResultData(
            var extend: Boolean = false
    )
}
