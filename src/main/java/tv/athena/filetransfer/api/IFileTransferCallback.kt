/*
 * Lifecycle callbacks for a single file transfer: start, repeated progress, then one of success,
 * error or cancel.
 */
package tv.athena.filetransfer.api

interface IFileTransferCallback {
    /**
     * 文件下载开始
     */
    fun onStart()

    /**
     * 文件下载进度回调
     */
    fun onProgress(progress: Int)

    /**
     * 文件下载成功 返回保存文件地址
     */
    fun onSuccess(filePath: String)

    /**
     * 文件下载失败
     */
    fun onError(code: Int, msg: String)

    /**
     * 文件下载被中止
     */
    fun onCanceled()
}
