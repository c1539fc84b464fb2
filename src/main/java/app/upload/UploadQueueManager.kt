/*
 * Queues and runs multipart file uploads, with at most five running at once. enqueueTask either
 * starts an upload or, when five requests are active, puts the task in one of three lists by
 * priority. Each finished, failed or cancelled request calls completeRequest. That call drops the
 * request from activeRequests and sends the next queued task back through enqueueTask. Progress
 * and results go to the TaskCallback, keyed by the upload URL.
 */
package app.upload

import net.zallario.MultipartPart
import app.log.Logger
import java.io.File
import net.http.HttpApi
import net.http.TaskCallback
import config.constant.Levels
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.HttpStatus
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import task.TransferTask

/**
 * 请求管理器
 */
class UploadQueueManager(uploadCallback: TaskCallback) {

    val callback: TaskCallback

    /** 等待队列 */
    private val waitingTasks = mutableListOf<TransferTask>()

    /** 维护请求、用于关闭管理 */
    private val activeRequests = mutableMapOf<String, IRequest<String>>()

    /** 高级优先级 */
    private val highPriorityTasks = mutableListOf<TransferTask>()

    /** 中级优先级 */
    private val mediumPriorityTasks = mutableListOf<TransferTask>()

    init {
        callback = uploadCallback
    }

    /**
     * 请求下一个
     */
    private fun completeRequest(url: String) {
        // Frees a slot, then starts at most one queued task. High priority is taken first, then
        // medium, then waiting.
        activeRequests.remove(url)
        try {
            // Example: high is empty, medium holds B and waiting holds C. B is dequeued and,
            // because a slot was just freed, it normally starts at once.
            if (highPriorityTasks.size > 0) {
                enqueueTask(highPriorityTasks.removeAt(0))
            } else if (mediumPriorityTasks.size > 0) {
                enqueueTask(mediumPriorityTasks.removeAt(0))
            } else {
                // When all three lists are empty, removeAt(0) throws and the catch only logs it,
                // so nothing starts.
                enqueueTask(waitingTasks.removeAt(0))
            }
        } catch (e: Throwable) {
            Logger.error(TAG, e.message ?: "")
        }
    }

    /**
     * Cancels the request tracked for the URL, if there is one, then frees its slot and starts the
     * next queued task.
     */
    fun cancelRequest(url: String) {
        activeRequests[url]?.cancel()
        completeRequest(url)
    }

    private fun upload(info: UploadInfo) {
        val multipart: MutableList<MultipartPart> = mutableListOf()
        for (item in info.multipart) {
            // A missing content type falls back to application/octet-stream, and a missing part
            // name falls back to file.
            val part = MultipartPart(
                item.mContentType
                    ?: "application/octet-stream",
                item.mName ?: "file",
                item.mFileName, File(item.mFile)
            )
            multipart.add(part)
        }
        HiidoRepoprt.reportStartTask(false)
        val api: HttpApi? =
            Axis.getService(IHttpService::class.java)?.create(HttpApi::class.java)
        // If no IHttpService or HttpApi is obtained, request is null, no slot is taken and no
        // callback fires.
        val request = api?.upload(
            info.url,
            multipart,
            info.params ?: HashMap()
        )
        // Requests are keyed by URL, so a second upload to the same URL replaces the first entry
        // and counts as one slot.
        if (request != null) activeRequests[info.url] = request
        request?.headers(info.header)
        request?.setProgressListener(object : IProgressListener {
            /**
             * 加载进度回调
             */
            override fun onProgressChange(total: Long, cur: Long) {
                // The percentage comes from the bytes sent and is truncated by integer division:
                // 512 of 2048 gives 25.
                callback.onProgress(info.url, (cur * 100 / total).toInt())
            }
        })
        request?.enqueue(object : ICallback<String> {
            // Each outcome notifies the callback first, then frees the slot, then reports to
            // HiidoRepoprt; a non-success status reports no task failure there.
            override fun onFailure(failedRequest: IRequest<String>, e: Throwable?) {
                callback.onError(info.url, e?.message ?: "网络联接失败")
                completeRequest(info.url)
                HiidoRepoprt.reportTaskFai(false)
            }

            override fun onResponse(response: IResponse<String>) {
                if (HttpStatus.isSuccessCode(response.getStatusCode())) {
                    callback.onSuccess(info.url, response.getResult() ?: "后返回数据为空")
                    completeRequest(info.url)
                    HiidoRepoprt.reportTaskSuc(false)
                } else {
                    callback.onError(
                        info.url,
                        "网络情况异常，http Status Code:" + response.getStatusCode()
                    )
                    completeRequest(info.url)
                }
            }
        })
    }

    /** 加入请求队列 */
    fun enqueueTask(task: TransferTask): Boolean {
        val info = task.uploadInfo
        if (info != null) {
            /* 活跃请求达到 5 个时按优先级记录到对应队列 */
            if (activeRequests.size >= 5) {
                // Levels.ONE goes to the high list, Levels.TWO to medium, and any other priority
                // to waiting.
                val priority = info.priority
                if (priority == Levels.ONE) {
                    highPriorityTasks.add(task)
                } else if (priority == Levels.TWO) {
                    mediumPriorityTasks.add(task)
                } else {
                    waitingTasks.add(task)
                }
                // A queued task also returns true; only a task without uploadInfo returns false,
                // and it is dropped.
                return true
            }
            upload(info)
            return true
        }
        return false
    }

    companion object {
        private val TAG = "UploadRequestManager"
    }

}
