/*
 * Starts downloads as FileInfo streams, changes a URL's priority, and caps concurrent downloads.
 */
package com.yy.mobile.http.download

import io.reactivex.Observable

interface IDispatcher {

    fun download(url: String, path: String, @DownloaderPriority priority: Int): Observable<FileInfo>

    fun changeDownloadTaskPriority(url: String, @DownloaderPriority newPriority: Int): Boolean

    fun setMaxDownloadCount(maxDownloadCount: Int)
}
