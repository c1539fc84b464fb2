/*
 * Uploads one local file to a GCS upload URL as a multi-event source. subscribe2 wraps the file in
 * a progress-reporting body and posts it through UploadFileApi. Every progress tick becomes an
 * unfinished UploadResult via onNext, and a successful response ends the stream with a finished
 * UploadResult and onComplete. cancel disposes the subscription held in disposable.
 */
package com.dralavo.storage.upload.gcs.call

import android.util.Log

import app.log.DelegatingLogger
import app.log.UploadResult
import com.dralavo.arch.observable.EventSource
import com.dralavo.storage.upload.gcs.api.UploadFileApi
import com.dralavo.storage.upload.gcs.request.GcsUploadRequest
import com.dralavo.storage.upload.gcs.request.UploadFileRequestBody
import io.reactivex.disposables.Disposable
import util.mime.getMimeType
import java.io.File

class UploadFileMultiCall(
        private val mRequest: GcsUploadRequest,
        private val mUploadFileApi: UploadFileApi
) : EventSource<UploadResult> {

    companion object {
        private const val TAG = "GcsFileUpload"
    }

    private var disposable: Disposable? = null

    override fun subscribe2(callback: EventSource.EventEmitter<UploadResult>) {
        val body = UploadFileRequestBody(
                mRequest.uploadFilePath,
                object : UploadFileRequestBody.ProgressCallback {
                    override fun onProgress(path: String, progress: Long, total: Long) {
                        // Progress results carry false and the path handed over by the body, which
                        // lets callers tell them apart from the final result; for example, 512 of
                        // 2048 bytes gives progress 512 and total 2048.
                        val result = UploadResult(
                                path,
                                mRequest.resultUrl(),
                                false,
                                progress,
                                total
                        )
                        DelegatingLogger.debug(TAG, "UploadFileMultiCall onProgress, result url:" + mRequest.resultUrl() +
                                ", curr:" + progress + ", total:" + total)
                        callback.onNext(result)
                    }

                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                        DelegatingLogger.info(TAG, "--------- gcsResumeableUpload end onError ---------")
                    }
                }
        )
        DelegatingLogger.info(TAG, "--------- UploadFileMultiCall gcsResumeableUpload start ---------")
        DelegatingLogger.info(TAG, "request url:" + mRequest.uploadUrl)
        // the token authorizes the upload, so its value stays out of the log
        DelegatingLogger.info(TAG, "request token:" + (if (mRequest.token == null) "null" else "***"))
        DelegatingLogger.info(TAG, "request uploadFilePath:" + mRequest.uploadFilePath)

        try {
            disposable = mUploadFileApi.gcsResumeableUpload(
                    mRequest.uploadUrl,
                    getMimeType(File(mRequest.uploadFilePath)),
                    File(mRequest.uploadFilePath).length(),
                    body
            )?.map { response ->
                DelegatingLogger.debug(TAG, "rsp code:" + response.code())
                // On success the final event is emitted before onComplete, and for a 2048-byte
                // file it repeats 2048 as both progress and total with the flag true.
                if (response.isSuccessful) {
                    val length = File(mRequest.uploadFilePath).length()
                    val result = UploadResult(
                            mRequest.uploadFilePath, mRequest.resultUrl(),
                            true, length, length
                    )
                    DelegatingLogger.info(TAG, "success, result url:" + mRequest.resultUrl())
                    DelegatingLogger.info(TAG, "--------- UploadFileMultiCall gcsResumeableUpload end success ---------")
                    callback.onNext(result)
                    callback.onComplete()
                } else {
                    // A non-2xx response ends the stream with an error that names the code and the
                    // error body text, or null when there is no error body.
                    callback.onError(Exception("rsp code:" + response.code() + ", msg:" + response.errorBody()?.string()))
                }
            }?.subscribe({}, { throwable -> callback.onError(throwable) })
        } catch (e: Exception) {
            // Exceptions thrown while building or subscribing the call are only printed and
            // logged, and the emitter receives no event for them.
            e.printStackTrace()
            Log.e(TAG, "UploadFileMultiCall:$e")
        }
    }

    /**
     * Skips disposal when no subscription exists or it is already disposed, and sends no event to
     * the emitter.
     */
    override fun cancel() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
}
