/*
 * Uploads one local file to an OSS bucket with the Aliyun OSS SDK and reports UploadResult events
 * to the emitter given to subscribe2. subscribe2 stores that emitter, builds a put request with
 * cache-control metadata and a progress callback, then starts the asynchronous put and keeps its
 * handle for cancel. Progress callbacks save the latest sizes in lastProgress, which onSuccess
 * reads to send one final full-size result before completing.
 */
package com.dralavo.storage.upload.aliyun

import app.log.UploadResult
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dralavo.arch.observable.EventSource
import com.dralavo.arch.observable.EventSource.EventEmitter

class AliyunUploadTask(private val mRequest: AliyunUploadRequest) : EventSource<UploadResult> {
    private var callback: EventEmitter<UploadResult>? = null
    private var asyncTask: OSSAsyncTask<*>? = null
    /**
     * Written by each progress callback and read only in onSuccess.
     */
    private var lastProgress: UploadResult? = null

    override fun subscribe2(callback: EventEmitter<UploadResult>) {
        this.callback = callback

        // 构造上传请求
        val put = PutObjectRequest(mRequest.bucketName, mRequest.objectName, mRequest.uploadFilePath)
        val metadata = ObjectMetadata()
        // The stored object gets a public max-age of 31536000 seconds (365 days).
        metadata.cacheControl = "public,max-age=31536000"
        put.metadata = metadata

        // 设置进度回调
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            val progressResult = UploadResult(mRequest.uploadFilePath, mRequest.url, currentSize >= totalSize, currentSize, totalSize)
            lastProgress = progressResult
            // A callback at or past the total is saved but not sent; with totalSize 1000, a
            // callback at 1000 is left for onSuccess to report.
            if (currentSize < totalSize) {
                this@AliyunUploadTask.callback?.onNext(progressResult)
            }
        }

        // 异步上传
        asyncTask = mRequest.oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(putObjectRequest: PutObjectRequest?, putObjectResult: PutObjectResult?) {
                val lastProgress = lastProgress
                // If no progress callback ran, the result carries only the path and URL; otherwise
                // current and total both equal the last total.
                val progress = if (lastProgress == null) {
                    UploadResult(mRequest.uploadFilePath, mRequest.url)
                } else {
                    val totalSize = lastProgress.totalSize
                    UploadResult(mRequest.uploadFilePath, mRequest.url, true, totalSize, totalSize)
                }

                this@AliyunUploadTask.callback?.onNext(progress)
                this@AliyunUploadTask.callback?.onComplete()
            }

            override fun onFailure(putObjectRequest: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // The client exception is preferred, then the service exception, then a generic
                // RuntimeException.
                val exception = clientException ?: serviceException ?: RuntimeException("upload file fail")
                this@AliyunUploadTask.callback?.onError(exception)
            }
        })
    }

    override fun cancel() {
        // Stays null until subscribe2 starts the put, so cancelling earlier does nothing.
        val asyncTask = asyncTask
        // 异步上传取消！
        asyncTask?.cancel()
    }
}
