/*
 * Uploads one local file to a GCS upload URL as a single-result cancellable source. subscribe3
 * wraps the file in a progress-reporting body, posts it through UploadFileApi, and turns the HTTP
 * response into one success UploadResult or a failure. cancel disposes the subscription kept in
 * disposable. Progress is only logged here and is not delivered to the caller.
 */
package com.dralavo.storage.upload.gcs.call

import app.log.DelegatingLogger
import app.log.UploadResult
import com.dralavo.arch.observable.CancellableSource
import com.dralavo.storage.upload.gcs.api.UploadFileApi
import com.dralavo.storage.upload.gcs.request.GcsUploadRequest
import com.dralavo.storage.upload.gcs.request.UploadFileRequestBody
import io.reactivex.disposables.Disposable
import util.mime.getMimeType
import java.io.File

class UploadFileCall(
        private val mRequest: GcsUploadRequest,
        private val mUploadFileApi: UploadFileApi
) : CancellableSource<UploadResult> {

    companion object {
        private const val TAG = "GcsFileUpload"
    }

    /**
     * Set only when gcsResumeableUpload returns a non-null Observable; otherwise it stays null and
     * cancel does nothing.
     */
    private var disposable: Disposable? = null

    override fun subscribe3(callback: CancellableSource.Emitter<UploadResult>) {
        val body = UploadFileRequestBody(
                mRequest.uploadFilePath,
                object : UploadFileRequestBody.ProgressCallback {
                    override fun onProgress(path: String, progress: Long, total: Long) {
                        DelegatingLogger.debug(TAG, "UploadFileCall onProgress, result url:" + mRequest.resultUrl() +
                                ", curr:" + progress + ", total:" + total)
                    }

                    override fun onError(throwable: Throwable) {
                        // Errors that the body reports through its callback go straight to the
                        // caller's failure path.
                        callback.onFailure(throwable)
                        DelegatingLogger.info(TAG, "--------- gcsResumeableUpload end onError ---------")
                    }
                }
        )
        DelegatingLogger.info(TAG, "--------- UploadFileCall gcsResumeableUpload start ---------")
        DelegatingLogger.info(TAG, "request url:" + mRequest.uploadUrl)
        // the token authorizes the upload, so its value stays out of the log
        DelegatingLogger.info(TAG, "request token:" + (if (mRequest.token == null) "null" else "***"))
        DelegatingLogger.info(TAG, "request uploadFilePath:" + mRequest.uploadFilePath)

        // map is used for its side effects: it reports to the callback and yields Unit, so the
        // onNext handler passed to subscribe is empty and only errors need handling there.
        disposable = mUploadFileApi.gcsResumeableUpload(
                mRequest.uploadUrl,
                getMimeType(File(mRequest.uploadFilePath)),
                File(mRequest.uploadFilePath).length(),
                body
        )?.map { response ->
            DelegatingLogger.debug(TAG, "rsp code:" + response.code())
            if (response.isSuccessful) {
                // The length is read again after the upload, so a 2048-byte file gives a result
                // with the flag true and 2048 as both progress and total.
                val length = File(mRequest.uploadFilePath).length()
                val result = UploadResult(
                        mRequest.uploadFilePath, mRequest.resultUrl(),
                        true, length, length
                )
                DelegatingLogger.info(TAG, "success, result url:" + mRequest.resultUrl())
                DelegatingLogger.info(TAG, "--------- UploadFileCall gcsResumeableUpload end success ---------")
                callback.onSuccess(result)
            } else {
                // Any non-2xx code is a failure, and its message includes the error body text, or
                // null when there is none.
                callback.onFailure(Exception("rsp code:" + response.code() + ", msg:" + response.errorBody()?.string()))
            }
        }?.subscribe({ }, { throwable -> callback.onFailure(throwable) })
    }

    override fun cancel() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
}
