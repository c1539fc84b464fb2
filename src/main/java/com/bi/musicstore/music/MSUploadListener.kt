package com.bi.musicstore.music

/**
 * isCancel is a property so the uploader can poll it while uploading.
 */
interface MSUploadListener {
    /**
     * is cancel
     */
    val isCancel: Boolean

    /**
     * progress
     *
     * @param progress
     */
    fun onProgress(progress: Float)

    /**
     * success
     */
    fun onSuccess(key: String, url: String)

    /**
     * fail
     */
    fun onFailed(code: Int, msg: String?, cause: Throwable?)
}
