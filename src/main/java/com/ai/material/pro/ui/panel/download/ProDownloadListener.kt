/*
 * Callbacks for a download's start, progress, success and failure, each passing an optional tag
 * and the task.
 */
package com.ai.material.pro.ui.panel.download

interface ProDownloadListener<T> {
    fun onFailure(tag: Any?, task: T?, throwable: Throwable?)

    fun onLoading(tag: Any?, task: T?, progress: Float)

    fun onStart(tag: Any?, task: T?)

    fun onSuccess(tag: Any?, task: T?)
}
