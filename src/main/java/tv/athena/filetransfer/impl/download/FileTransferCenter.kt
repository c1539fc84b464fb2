/*
 * Keeps the active transfer tasks by URL and routes each call to the download manager for type
 * 2001 or the upload queue for type 2002. Progress, error and success from both managers funnel
 * through one TaskCallback that turns them into listener events 1005, 1007 and 1006.
 * callBack.onStart fires when a URL is first added and onFinish when it is removed, and entries
 * leave the map only through removeTask, which cancelTask calls for downloads.
 */
package tv.athena.filetransfer.impl.download

import app.log.Logger
import task.TransferTask
import net.http.EventListener
import net.http.SimpleCallback
import net.http.TaskCallback
import net.http.TransferCenter
import app.upload.UploadQueueManager

/**
 * 断点续传事务中心 ： 实现断点续传任务的创建， 删除， 停止， 开始
 * 任务类型：2001 下载任务，2002 上传任务
 */
class FileTransferCenter(
    private val callBack: SimpleCallback,
    private val listener: EventListener
) : TransferCenter {

    /**
     * Insertion-ordered tasks keyed by URL; a later task with the same URL does not replace the
     * stored one.
     */
    private val tasks: MutableMap<String, TransferTask> = linkedMapOf()
    private val progressCallback = object : TaskCallback {
        override fun onProgress(url: String, progress: Int) {
            notifyListener(url, 1005, progress)
        }

        override fun onError(url: String, error: String) {
            notifyListener(url, 1007, error)
        }

        override fun onSuccess(url: String, response: String) {
            notifyListener(url, 1006, response)
        }
    }
    private val downloadManager: DownloadRequestManager? = DownloadRequestManager(progressCallback)
    private val uploadManager: UploadQueueManager? = UploadQueueManager(progressCallback)


    /**
     * 取消当前任务
     */
    override fun cancelTask(url: String) {
        val transferTask = tasks[url]
        var isCanceled = false
        // Cancelling a download also removes the task and deletes its .tmp file; cancelling an
        // upload leaves the task in the map.
        if (null != transferTask && transferTask.type == 2001) {
            isCanceled = downloadManager?.cancelTask(transferTask) == true
            removeTask(transferTask.url, true)
        } else if (null != transferTask && transferTask.type == 2002) {
            uploadManager?.cancelRequest(url)
            isCanceled = true
        }
        notifyListener(
            url,
            1004,
            isCanceled
        )
    }

    /**
     * Re-dispatches the stored task; for a download with isContinuing set this takes the
     * range-request path that continues from the .tmp file.
     */
    override fun resumeTask(url: String) {
        val task = tasks[url]
        if (task == null) {
            notifyListener(
                url,
                1007,
                "任务不存在,无法继续执行任务，请尝试开始任务。"
            )
            return
        }
        createTask(task)
    }

    override fun createTask(task: TransferTask) {
        Logger.info("FileTransferCenter", "createTask ....")
        // onStart fires only the first time a URL is seen, so resuming a stored task does not
        // repeat it.
        if (tasks[task.url] == null) {
            callBack.onStart()
            tasks[task.url] = task
        }
        var isDownloaded = false
        if (task.type == 2001) {
            Logger.info("FileTransferCenter", "download  start ....")
            // True also when the task was queued rather than started.
            isDownloaded = downloadManager?.dispatchTask(task) == true
        } else if (task.type == 2002) {
            isDownloaded = uploadManager?.enqueueTask(task) == true
        }
        notifyListener(
            task.url,
            1001, isDownloaded
        )
    }

    override fun removeTask(url: String, deleteFile: Boolean) {
        val transferTask = tasks[url]
        transferTask?.let {
            callBack.onFinish()
            if (deleteFile) {
                // Path and name are read from the map entry before it is removed on the next line.
                downloadManager?.deleteTempFile(tasks[url]?.downloadInfo?.filePath, tasks[url]?.downloadInfo?.fileName)
            }
            tasks.remove(url)
        }
    }

    override fun pauseTask(url: String) {
        val transferTask = tasks[url]
        var isCanceled = false
        // Only resumable downloads are paused, keeping their .tmp so resumeTask can continue;
        // everything else falls through to cancelTask.
        if (transferTask != null && transferTask.type == 2001) {
            val isContinuing = transferTask.downloadInfo?.isContinuing == true
            if (isContinuing) {
                Logger.info("FileTransferCenter", "暂停任务")
                isCanceled = downloadManager?.cancelTask(transferTask) == true
                transferTask.state = 1003
                notifyListener(
                    url,
                    1003,
                    isCanceled
                )
                return
            }
        }
        Logger.info("FileTransferCenter", "上传或者不支持断点续传任务只能取消")
        cancelTask(url)
    }

    /**
     * 事件码：1001 开始，1003 暂停，1004 取消，1005 进度，1006 成功，1007 失败
     */
    private fun notifyListener(url: String, code: Int, data: Any) {
        listener.onEvent(url, code, data)
    }

}
