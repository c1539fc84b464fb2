/*
 * Runs HTTP file downloads with at most five requests in flight, tracking each live request by URL
 * in requests and holding overflow tasks in three priority lists. dispatchTask either starts a
 * download at once or queues the task, and every started download writes to a .tmp file beside the
 * target and renames it when the body is fully read. Fresh downloads stream the whole body through
 * FileDownloadCallback, while resumed downloads ask for a byte range starting at the temp file's
 * length and write it with RandomAccessFile. The end of each read path (success, error, HTTP
 * failure, cancel seen during the read) calls startNextTask, which frees the URL's slot and
 * dispatches the next queued task.
 */
package tv.athena.filetransfer.impl.download

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile
import app.log.Logger
import config.constant.Levels
import task.TransferTask
import net.http.HttpApi
import net.http.TaskCallback
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.HttpStatus
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class DownloadRequestManager(val callback: TaskCallback) {

    companion object {
        private val TAG = DownloadRequestManager::class.java.simpleName
    }

    private val waitingTasks = mutableListOf<TransferTask>() // 等待队列
    /**
     * Live requests keyed by URL; its size is the in-flight count compared with 5 in dispatchTask.
     * A second request for the same URL overwrites the entry, so cancelTask can reach only the
     * latest one.
     */
    private val requests = linkedMapOf<String, IRequest<InputStream>>()

    /**
     * Queued tasks with priority Levels.ONE; startNextTask drains these before midPriorityTasks
     * and waitingTasks.
     */
    private val topPriorityTasks = mutableListOf<TransferTask>()
    /**
     * Queued tasks with priority Levels.TWO; drained after topPriorityTasks and before
     * waitingTasks.
     */
    private val midPriorityTasks = mutableListOf<TransferTask>()

    /**
     * 取消下载任务
     */
    fun cancelTask(task: TransferTask?): Boolean {
        // Cancelling only marks the request; the read loop in the callback sees isCanceled on its
        // next chunk and stops, leaving the .tmp file in place so a later range request can resume
        // from its length.
        task?.let { item ->
            val request = requests[item.url]
            request?.cancel()
            requests.remove(item.url)
        }
        // Returns true for any non-null task, even when no request is registered for its URL, for
        // example a task still sitting in a queue, which stays queued.
        return task != null
    }

    /**
     * 删除临时文件， 取消任务才删除临时文件
     */
    fun deleteTempFile(path: String?, name: String?) {
        // Builds the same <path>/<name>.tmp name the two download paths write to, e.g. path dir
        // and name a.apk give dir/a.apk.tmp.
        val tempFilePath = "$path${File.separator}$name.tmp"
        val tempFile = File(tempFilePath)
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }


    /**
     * 从头开始下载
     */
    fun startDownload(download: DownloadInfo) {
        Logger.info(TAG, "start download")
        val url = download.url
        val path = download.filePath
        val dirFile = File(path) // 下载文件夹File
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val savePath = path + File.separator + download.fileName
        // Data goes to the .tmp file first and is renamed to savePath only after the whole body is
        // read, so a partly written file never sits under the final name.
        val tempFile = File(savePath + ".tmp")
        HiidoRepoprt.reportStartTask(true)

        val httpService = Axis.getService(IHttpService::class.java)
        // If the HTTP service, the API or the request is null, nothing is enqueued and no callback
        // fires, so this task neither takes nor frees a slot and does not start the next queued
        // task.
        if (null != httpService) {
            val api = httpService.create(HttpApi::class.java)
            if (null != api) {
                val request = api.getStream(url)
                if (null != request) {
                    Logger.debug(TAG, "-------> HeaderUrl:${request.getUrl()}")
                    val callback = FileDownloadCallback(request, this, url, tempFile, savePath)
                    request.enqueue(callback)
                    // The map entry is what counts toward the five-request limit and what
                    // cancelTask looks up by URL.
                    requests[url] = request
                }
            }
        }
    }

    /**
     * Streams a full, non-range response into file with percent progress, then renames it to path;
     * keeps the request so the read loop can poll isCanceled.
     */
    private class FileDownloadCallback(
        private val request: IRequest<InputStream>,
        private val manager: DownloadRequestManager,
        private val url: String, private val file: File,
        private val path: String
    ) : ICallback<InputStream> {

        override fun onResponse(response: IResponse<InputStream>) {
            var result: InputStream? = null
            var error: Throwable? = null
            var outputStream: BufferedOutputStream? = null
            var isInterrupt = false

            try {
                val statusCode = response.getStatusCode()
                Logger.warn("Download:", "code:$statusCode")

                if (!HttpStatus.isSuccessCode(statusCode)) {
                    manager.callback.onError(url, "网络情况异常，http Status Code:$statusCode")
                    manager.startNextTask(url)
                    return
                }
                val bytes = ByteArray(2048)
                // Without a content-length header total is null and no progress is reported; a
                // non-numeric header throws and ends in the error branch below.
                val total = response.getHeader("content-length")?.toLong()
                result = response.getResult()
                var size = 0
                var sum = 0L
                // FileOutputStream without append truncates any existing .tmp, so a fresh download
                // always starts from byte zero.
                outputStream = BufferedOutputStream(FileOutputStream(file))
                // read returns null only when result is null, and null != -1, so a null stream
                // would loop forever. The loop relies on response.getResult() being non-null.
                while (result?.read(bytes, 0, bytes.size).also {
                        if (it != null) {
                            size = it
                        }
                    } != -1) {
                    // Cancellation is only checked between chunks, so the chunk just read is not
                    // written.
                    if (request.isCanceled()) {
                        manager.startNextTask(url)
                        isInterrupt = true
                        break
                    }
                    outputStream.write(bytes, 0, size)
                    sum += size
                    if (total != null && total != 0L) {
                        // Integer percent of bytes written, e.g. sum 3072 of total 10240 gives 30;
                        // the multiply runs in Long before the division, keeping small sums from
                        // rounding to zero early.
                        val progress = ((100 * sum) / total).toInt()
                        manager.callback.onProgress(url, progress)
                    }
                }
            } catch (e: Throwable) {
                error = e
            }

            // On cancel the slot was already released by startNextTask inside the loop, so no
            // callback is sent and the partial .tmp is kept.
            if (isInterrupt) {
                // 任务已取消
                result?.close()
                outputStream?.close()
                return
            }

            // Errors from reading, writing or opening the file land here; the .tmp is left as it
            // is.
            if (null != error) {
                manager.callback.onError(url, error.message ?: "")
                manager.startNextTask(url)
                result?.close()
                outputStream?.close()
                return
            }

            // 关闭文件流
            result?.close()
            outputStream?.close()

            // The rename runs only after both streams are closed, and success is then reported
            // with the final path.
            file.renameTo(File(path))
            manager.callback.onSuccess(url, path)
            manager.startNextTask(url)
            HiidoRepoprt.reportTaskSuc(true)
        }

        /**
         * Transport failure reports the error and frees the slot for the next queued task; no file
         * was opened on this path.
         */
        override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
            val err = e?.message ?: "网络联接失败！"
            manager.callback.onError(url, err)
            manager.startNextTask(url)
            HiidoRepoprt.reportTaskFai(true)
        }
    }

    /**
     * 启动新的下载任务
     */
    fun dispatchTask(task: TransferTask?): Boolean {
        // Returns false only when the task or its downloadInfo is null; a task that is queued
        // rather than started also returns true.
        task?.downloadInfo?.let { download ->
            // 当前下载中的任务达到 5 个， 放入等待队列
            if (requests.size >= 5) {
                // Queue choice by priority: Levels.ONE to topPriorityTasks, Levels.TWO to
                // midPriorityTasks, anything else including null to waitingTasks. A sixth dispatch
                // while five run, for example, lands here and waits for startNextTask.
                when (task.downloadInfo?.priority) {
                    Levels.ONE -> {
                        topPriorityTasks.add(task)
                    }
                    Levels.TWO -> {
                        midPriorityTasks.add(task)
                    }
                    else -> {
                        waitingTasks.add(task)
                    }
                }
                return true
            }

            Logger.debug(TAG, "start task ====== ")
            // isContinuing must be non-null; true takes the range-request path that resumes from
            // the existing .tmp, false restarts from zero.
            if (download.isContinuing!!) {
                downloadContinueRequest(download)
            } else {
                Logger.debug(TAG, "start download--------${task.downloadInfo?.isContinuing}")
                startDownload(download)
            }
            return true
        }
        return false
    }

    /**
     * Resumes a download by requesting bytes from the current .tmp length onward and writing them
     * at that offset; the response callback decides from status and lengths whether to finish,
     * restart or append.
     */
    private fun downloadContinueRequest(download: DownloadInfo) {
        Logger.info(TAG, "start continue  download")
        val url = download.url
        val path = download.filePath
        val dirFile = File(path) // 下载文件夹File
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }

        var downloadLength = 0L
        val savePath = path + File.separator + download.fileName
        var tempFile = File(savePath + ".tmp")

        // With no .tmp file downloadLength stays 0 and the range bytes=0- asks for the whole body.
        if (tempFile.exists()) {
            downloadLength = tempFile.length()
            Logger.info(TAG, "downloadLength:$downloadLength")
        }

        Logger.debug(TAG, "downlaod:$url")

        val httpService = Axis.getService(IHttpService::class.java)
        if (null != httpService) {
            val api = httpService.create(HttpApi::class.java)
            if (null != api) {
                // A range of bytes=N- asks for everything from offset N, e.g. a 4096-byte temp
                // file gives bytes=4096-.
                val request = api.getStreamWithRange(url, "bytes=$downloadLength-")
                if (null != request) {
                    // Opened only in the append branch below; the other branches leave it null.
                    var rAccessFile: RandomAccessFile? = null
                    val requestCallback = object : ICallback<InputStream> {
                        override fun onResponse(response: IResponse<InputStream>) {
                            val responseCode = response.getStatusCode()
                            Logger.info(TAG, "网络情况异常，http Status Code:$responseCode")
                            // 检查 response 状态码
                            if (!HttpStatus.isSuccessCode(responseCode)) {
                                callback.onError(url, "网络情况异常，http Status Code:$responseCode")
                                startNextTask(url)
                                return
                            }
                            // A server that ignores Range answers 200 with the full body, so the
                            // resume offset drops to 0 and total becomes just content-length.
                            if (downloadLength > 0L && responseCode != 206) {
                                downloadLength = 0L
                            }
                            val contentLength = response.getHeader("content-length")?.toLong() ?: 0L
                            // Full file size is the bytes already on disk plus the bytes in this
                            // response, e.g. 4096 on disk and content-length 6144 give 10240.
                            val total = downloadLength + contentLength
                            Logger.info(TAG, "totalSize:$total")

                            // Zero means no bytes on disk and a missing or zero content-length.
                            if (total == 0L) {
                                callback.onError(url, "下载文件大小异常")
                                startNextTask(url)
                                return
                            } else if (total == downloadLength) {
                                // total equal to downloadLength means the response carries no new
                                // bytes, so the existing .tmp is taken as complete and renamed.
                                tempFile.renameTo(File(savePath))
                                callback.onSuccess(url, savePath)
                                startNextTask(url)
                                return
                            } else if (total < downloadLength) {
                                // Reached only when contentLength is negative, since total is
                                // downloadLength plus it; the .tmp is deleted and the same path is
                                // reused.
                                tempFile.delete()
                                tempFile = File("$savePath.tmp")
                            } else {
                                //  通过RandomAccessFile实现断点续传
                                rAccessFile = RandomAccessFile(tempFile, "rwd")
                                // Mode rwd writes file content synchronously to the device, and
                                // seeking to downloadLength makes new bytes follow the ones
                                // already saved.
                                rAccessFile?.seek(downloadLength)
                            }

                            val inputStream = response.getResult()
                            var isInterrupt = false
                            var error: Throwable? = null
                            try {
                                val bis = inputStream
                                var progress: Int
                                val bytes = ByteArray(2048)
                                var size = 0
                                // sum starts at the bytes already on disk so the percent covers
                                // the whole file, e.g. 4096 + 2048 of 10240 gives 60.
                                var sum = downloadLength
                                while (bis?.read(bytes, 0, bytes.size).also {
                                        if (it != null) {
                                            size = it
                                        }
                                    } != -1) {
                                    // Same between-chunk cancel check as the fresh path; the slot
                                    // is released here and the callback ends without notifying.
                                    if (request.isCanceled()) {
                                        startNextTask(url)
                                        isInterrupt = true
                                        break
                                    }

                                    rAccessFile?.write(bytes, 0, size)
                                    sum += size
                                    if (total != 0L) {
                                        progress = ((100 * sum) / total).toInt()
                                        Logger.info(
                                            TAG,
                                            "progress:$sum   totalSize:$total"
                                        )
                                        callback.onProgress(url, progress)
                                    }
                                }
                            } catch (e: Throwable) {
                                error = e
                            }

                            // A read or write error sends onError before closing streams and
                            // starting the next task; the .tmp keeps what was written, so a later
                            // resume continues from there.
                            if (error != null) {
                                callback.onError(url, error.message ?: "文件读写流异常！")
                                val cause: Throwable = error
                                Logger.error(TAG, "", cause)
                                inputStream?.close()
                                rAccessFile?.close()
                                startNextTask(url)
                                return
                            }

                            // Streams are closed on both the cancel and success paths before
                            // either returns or renames.
                            inputStream?.close()
                            rAccessFile?.close()

                            // After a cancel the slot was already freed in the loop, so nothing
                            // more is sent.
                            if (isInterrupt) {
                                // 下载已经中断
                                return
                            }

                            // 下载成功
                            tempFile.renameTo(File(savePath))
                            callback.onSuccess(url, savePath)
                            startNextTask(url)
                        }

                        // Connection failure leaves the .tmp untouched, so a later resume requests
                        // the same range again.
                        override fun onFailure(request: IRequest<InputStream>, e: Throwable?) {
                            val err = e?.message ?: "网络链接失败！"
                            callback.onError(url, err)
                            startNextTask(url)

                        }
                    }
                    request.enqueue(requestCallback)
                    requests[url] = request
                }
            }
        }
        return
    }

    /**
     * 移除已结束的请求，并从等待队列中启动下一个任务
     */
    private fun startNextTask(url: String) {
        // Removing the URL first frees one of the five slots, so the dispatchTask call below finds
        // room.
        this.requests?.remove(url)
        try {
            // The top-priority list is checked before the mid list, so Levels.ONE tasks start
            // ahead of Levels.TWO.
            when {
                topPriorityTasks.size > 0 -> {
                    dispatchTask(topPriorityTasks.removeAt(0))
                }
                midPriorityTasks.size > 0 -> {
                    dispatchTask(midPriorityTasks.removeAt(0))
                }
                else -> {
                    // removeAt(0) throws on an empty list; the catch below logs it, which is how
                    // the chain stops when all queues are empty.
                    dispatchTask(waitingTasks.removeAt(0))
                }
            }
        } catch (e: Throwable) {
            Logger.warn(TAG, e.message ?: "")
        }
    }
}
