/*
 * Forwards success, progress and error callbacks to a MultiFileDownloadTracker, keyed by the URL
 * of the assigned DownloadInfo; start and cancel do nothing.
 */
package app.filetransfer

import app.download.MultiFileDownloadTracker
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IFileTransferCallback

class DownloadCallback : IFileTransferCallback {
    /**
     * Both lateinit fields must be set before any callback fires, or reading them throws.
     */
    lateinit var info: DownloadInfo
    lateinit var listener: MultiFileDownloadTracker

    override fun onSuccess(jsonString: String) {
        listener.handleSuccess(info.url, jsonString)
    }

    override fun onStart() {
    }

    override fun onProgress(progress: Int) {
        listener.handleProgress(info.url, progress)
    }

    override fun onError(code: Int, errorInfo: String) {
        listener.handleFailure(info.url, code, errorInfo)
    }

    override fun onCanceled() {
    }

}
