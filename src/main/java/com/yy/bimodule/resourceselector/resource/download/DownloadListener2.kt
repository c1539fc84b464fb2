/*
 * Callbacks for the loading, success and failure stages of a tagged resource download.
 */
package com.yy.bimodule.resourceselector.resource.download

interface DownloadListener2<T> {
    fun onLoading(tag: Any?, resource: T?)

    fun onSuccess(tag: Any?, resource: T?)

    fun onFailure(tag: Any?, resource: T?, throwable: Throwable?)
}
