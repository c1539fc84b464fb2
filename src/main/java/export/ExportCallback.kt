/*
 * Receives an export job's events: before start, progress, the resulting file on success, an error
 * code and message, or cancellation.
 */
package export

import java.io.File

interface ExportCallback {
    /**
     * 开始导出前
     */
    fun onPreExport()

    /**
     * success
     */
    fun onSuccess(file: File)

    /**
     * error
     */
    fun onError(code: Int, msg: String)

    /**
     * 取消导出
     */
    fun onCancelExport()

    /**
     * 申明导出的进度信息
     */
    fun onProgress(progress: Int)
}
