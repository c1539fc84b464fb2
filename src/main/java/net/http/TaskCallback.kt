package net.http

/**
 * Progress and outcome of one transfer task, keyed by the task's URL.
 */
interface TaskCallback {
    fun onProgress(url: String, progress: Int)

    fun onError(url: String, error: String)

    fun onSuccess(url: String, response: String)
}
