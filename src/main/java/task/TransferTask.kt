package task

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

/**
 * One transfer: type 2001 is a download (downloadInfo set), 2002 an upload (uploadInfo set);
 * state holds the last event code, e.g. 1001 started or 1003 paused.
 */
class TransferTask(
    val url: String,
    var state: Int,
    val type: Int,
    val downloadInfo: DownloadInfo? = null,
    val uploadInfo: UploadInfo? = null
)
