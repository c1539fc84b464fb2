/*
 * Runs one OSS PutObject upload for an AliyunUploadRequest and reports the outcome to a
 * CancellableSource emitter. subscribe3 stores the emitter, starts the asynchronous put and keeps
 * its task. The SDK callback later emits either an UploadResult of local path and public URL, or
 * an error. cancel stops the stored task.
 */
package com.dralavo.storage.upload.aliyun

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dralavo.arch.observable.CancellableSource
import app.log.UploadResult

/**
 * For uploading file.
 *
 */
public class OssUploadObservable
    constructor(private val mRequest: AliyunUploadRequest): CancellableSource<UploadResult> {

    // Null until subscribe3 starts the put, so calling cancel before that does nothing.
    private var asyncTask: OSSAsyncTask<*>? = null
    private var callback: CancellableSource.Emitter<UploadResult>? = null

    override fun subscribe3(callback: CancellableSource.Emitter<UploadResult>) {
        this.callback = callback
        val putObjectRequest = PutObjectRequest(mRequest.bucketName, mRequest.objectName, mRequest.uploadFilePath)
        // cache setting
        val metadata = ObjectMetadata()
        // Cache-Control metadata stored with the object; "public" with max-age lets browsers and
        // shared caches reuse it for that many seconds without revalidating.
        metadata.cacheControl = "public,max-age=31536000"
        putObjectRequest.metadata = metadata
        asyncTask = mRequest.oss.asyncPutObject(
            putObjectRequest,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                // The emitted URL is the one precomputed from the STS domain and object name, not
                // read from the put result.
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    val uploadResult = UploadResult(mRequest.uploadFilePath, mRequest.url)
                    this@OssUploadObservable.callback?.onSuccess(uploadResult)
                }

                override fun onFailure(request: PutObjectRequest?, error: ClientException?, serviceException: ServiceException?) {
                    // Prefers the client-side exception, then the service error, and falls back to
                    // a generic RuntimeException when the SDK passes neither.
                    val e = error ?: serviceException ?: RuntimeException("upload file fail")
                    this@OssUploadObservable.callback?.onFailure(e)
                }
            }
        )
    }

    override fun cancel() {
        asyncTask?.cancel()
    }

}
