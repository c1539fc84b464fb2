/*
 * Callbacks tracking a share to a named platform through start, success, failure, progress and
 * result.
 */
package app.share

interface ShareListener {
    fun onStart(platform: String?)
    fun onSuccess(platform: String?)
    fun onFailure(platform: String?)
    fun onProgress(platform: String?, status: String)
    fun onResult(platform: String?, status: String, data: String?)
}
