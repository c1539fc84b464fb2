/*
 * Callbacks for a batch transfer. Per-file events are keyed by download URL, and onAllComplete
 * reports the overall result together with the list of URLs.
 */
package tv.athena.filetransfer.api

interface IMultipleFileTransferCallback {
    /**
     * onFileFailed 返回下载文件链接地址和失败信息
     */
    fun onFileFailed(url: String, code: Int, msg: String)

    /**
     * onFileSuccess 返回下载文件链接地址和文件路径
     */
    fun onFileSuccess(url: String, filePath: String)

    /**
     * onAllComplete 返回下载结果和下载链接文本
     */
    fun onAllComplete(result: Boolean, downloadUrlList: List<String>)

    /**
     * 文件下载进度回调
     */
    fun onFileProgress(downloadUrl: String, progress: Int)
}
