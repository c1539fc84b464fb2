/*
 * Holds the parameters of one GCS upload and builds the URLs used to start the upload and to reach
 * the stored object.
 */
package com.dralavo.storage.upload.gcs.request

import androidx.annotation.Keep

@Keep
data class GcsUploadRequest(
        var uploadUrl: String? = null,
        var token: String? = null,
        var objectName: String? = null,
        var uploadFilePath: String? = null,
        var bucketName: String? = null,
        var domain: String? = null,
        var cacheControl: String? = null
) {

    companion object {
        private const val GCS_UPLOAD_BASE = "https://storage.googleapis.com/upload/storage/v1/b/"
    }

    /**
     * Bucket and object name are inserted as given, with no encoding.
     */
    fun gcsResumableMateUrl(): String = GCS_UPLOAD_BASE + bucketName + "/o?uploadType=resumable&name=" + objectName

    fun resultUrl(): String? = domain + objectName
}
