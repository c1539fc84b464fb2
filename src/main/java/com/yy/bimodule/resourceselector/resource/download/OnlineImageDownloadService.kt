/*
 * Downloads online images into local files for LocalResource items, keyed by a hash of the target
 * path. startTask either reports a file already on disk at once, joins a download already in
 * flight, or starts a new DownloadFacade stream whose results reach a private Observer. That
 * observer stores the stream's Disposable in disposables and records the caller's index in
 * taskIndexes. It also updates the resource's onLineImage status and forwards the outcome to the
 * registered listeners. releaseResource removes an index and stops the download once no index is
 * left, and success also posts an event through EventBus.
 */
package com.yy.bimodule.resourceselector.resource.download

import android.text.TextUtils
import com.dralavo.commonutil.util.UrlHashUtil
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.RequestException
import com.dralavo.storage.downloader.RequestResult
import com.dralavo.storage.downloader.util.RxUtils
import com.yy.bimodule.resourceselector.resource.ResourceSelectorService
import com.yy.bimodule.resourceselector.resource.loader.LocalResource
import event.OnlineImageDownloadedEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URLConnection
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import tv.athena.core.axis.Axis

object OnlineImageDownloadService {

    /**
     * Bridges one download stream to the shared maps and listeners, holding the tag, the resource
     * it changes and the index of the caller that started it.
     */
    private class DownloadObserver(
            private val downloadTag: String,
            private val resource: LocalResource,
            private val index: Int
    ) : Observer<RequestResultWrap> {
        override fun onComplete() {

        }

        /**
         * Storing the disposable here makes isRunning true for this tag, so later startTask calls
         * for the same path join this download instead of starting a second one.
         */
        override fun onSubscribe(d: Disposable) {
            OnlineImageDownloadService.putDisposable(downloadTag, d)
            resource.onLineImage.status = 0//正在下载
            OnlineImageDownloadService.addIndex(downloadTag, index)
            OnlineImageDownloadService.notifyLoading(downloadTag, resource)
        }

        override fun onNext(resultWrap: RequestResultWrap) {
            // Status 1 ends in success, and any status other than 0 or 1 ends in failure; in both
            // cases cancelTask runs first, so the tag no longer counts as running when listeners
            // are called.
            when (resultWrap.requestResult?.status) {
                0 -> {
                    resultWrap.requestResult?.let {
                        resource.onLineImage.status = 0
                    }
                }
                1 -> {
                    OnlineImageDownloadService.cancelTask(downloadTag)
                    resultWrap.requestResult?.let {
                        resource.onLineImage.status = 1//下载完成
                        resource.path = resource.onLineImage.path
                        resource.fileLength = resultWrap.fileLength
                        resource.mimeType = resultWrap.mimeType
                        OnlineImageDownloadService.notifySuccess(downloadTag, resource)
                    }
                }
                else -> {
                    OnlineImageDownloadService.cancelTask(downloadTag)
                    resultWrap.requestResult?.let {
                        resource.onLineImage.status = 2
                        // notifyFailure also drops the tag's indexes before calling the listeners.
                        OnlineImageDownloadService.notifyFailure(downloadTag, resource, it.cause)
                    }
                }
            }
        }

        /**
         * Only drops the stored disposable, so the tag stops counting as running; listeners get no
         * callback on this path.
         */
        override fun onError(e: Throwable) {
            OnlineImageDownloadService.cancelTask(downloadTag)
        }
    }

    /**
     * Maps a download tag to its live stream; an entry exists from subscription until cancelTask
     * or cancelAll, and isRunning checks only this map.
     */
    private val disposables = Collections.synchronizedMap(HashMap<String, Disposable>())
    private val listeners = Collections.synchronizedList(ArrayList<DownloadListener2<LocalResource>>())
    /**
     * Maps a download tag to the caller indexes waiting on it; releaseResource stops the download
     * only when this set becomes empty.
     */
    private val taskIndexes = Collections.synchronizedMap(HashMap<String, MutableSet<Int>>())

    /**
     * Duplicates are ignored, so each listener gets one callback per event.
     */
    fun addListener(downloadListener: DownloadListener2<LocalResource>) = synchronized(listeners) {
        if (!listeners.contains(downloadListener)) {
            listeners.add(downloadListener)
        }
    }

    fun removeListener(downloadListener: DownloadListener2<LocalResource>) = synchronized(listeners) {
        if (listeners.contains(downloadListener)) {
            listeners.remove(downloadListener)
        }
    }

    private fun putDisposable(downloadTag: String, disposable: Disposable) = synchronized(disposables) {
        disposables[downloadTag] = disposable
    }

    /**
     * Reuses the stored set, so two callers asking for the same path at indexes 2 and 7 leave the
     * tag mapped to {2, 7}.
     */
    private fun addIndex(downloadTag: String, index: Int) = synchronized(taskIndexes) {
        val indexes = taskIndexes[downloadTag] ?: HashSet()
        indexes.add(index)
        taskIndexes[downloadTag] = indexes
    }

    private fun cancelIfRunning(downloadTag: String) = if (isRunning(downloadTag)) cancelTask(downloadTag) else Unit

    /**
     * Clears indexes first, then disposes every stored stream while holding the disposables lock,
     * which disposeTask expects its caller to hold.
     */
    fun cancelAll() {
        synchronized(taskIndexes) {
            taskIndexes.clear()
        }
        synchronized(disposables) {
            disposables.forEach {
                disposeTask(it.key)
            }
            disposables.clear()
        }
    }

    fun releaseResource(index: Int, resource: LocalResource?) {
        if(resource == null || !resource.isFromOnline || (resource.isFromOnline && resource.onLineImage == null)) {
            return
        }
        // Derives the path the same way as startTask, so the hash matches the tag startTask
        // produced for this resource.
        val path: String? = if (!TextUtils.isEmpty(resource.onLineImage.path)) resource.onLineImage.path else Axis.getService(ResourceSelectorService::class.java)?.createPath(resource.onLineImage.id, resource.onLineImage.url!!)
        resource.onLineImage.path = path
        val downloadTag = UrlHashUtil.hash(path)
        // With indexes {2, 7}, releasing 2 leaves {7} and the download keeps running; releasing 7
        // next empties the set and cancels it.
        if (removeIndex(downloadTag, index)) {
            //清理下载任务
            cancelIfRunning(downloadTag)
        }
    }

    fun isRunning(downloadTag: String): Boolean = synchronized(disposables) {
        disposables.contains(downloadTag)
    }

    fun notifyFailure(tag: Any?, localResource: LocalResource, throwable: Throwable?) {
        // The tag must be non-null; its indexes are dropped because the download for it has ended.
        clearIndexes(tag!!)
        synchronized(listeners) {
            listeners.forEach {
                it.onFailure(tag, localResource, throwable)
            }
        }
    }

    fun notifyLoading(tag: Any?, localResource: LocalResource) {
        synchronized(listeners) {
            listeners.forEach {
                it.onLoading(tag, localResource)
            }
        }
    }

    fun notifySuccess(tag: Any?, localResource: LocalResource): Unit {
        clearIndexes(tag!!)
        synchronized(listeners) {
            listeners.forEach {
                it.onSuccess(tag, localResource)
            }
            // Posted after all listeners have run, with the length and MIME type from the
            // download's map step, or whatever the resource already held when startTask found the
            // file on disk.
            EventBus.getDefault().post(OnlineImageDownloadedEvent(localResource.onLineImage.id, localResource.onLineImage.url, localResource.onLineImage.path, localResource.fileLength, localResource.mimeType))
        }
    }

    /**
     * Disposes and removes under one lock, so isRunning turns false for this tag.
     */
    private fun cancelTask(downloadTag: String) {
        synchronized(disposables) {
            disposeTask(downloadTag)
            disposables.remove(downloadTag)
        }
    }

    /**
     * 释放下载任务
     */
    private fun disposeTask(downloadTag: String?) {
        // Takes no lock itself, since both callers already hold the disposables lock; streams
        // already disposed are skipped.
        if (downloadTag != null && disposables.contains(downloadTag)) {
            val disposable = disposables[downloadTag]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    /**
     * 根据下载id清理索引
     * @param downloadTag
     */
    private fun clearIndexes(downloadTag: Any) = synchronized(taskIndexes) {
        taskIndexes.remove(downloadTag)
    }

    /**
     * 通过下载id清理索引，如果全部清理完，返回ture,否则返回false
     * @return 是否清理完成
     */
    private fun removeIndex(downloadTag: String, index: Int) = synchronized(taskIndexes) {
        // A tag with no entry yields a fresh empty set, so the result is true and releaseResource
        // still tries to cancel; otherwise the stored set is changed in place.
        val indexes = taskIndexes[downloadTag] ?: HashSet<Int>()
        if (!indexes.isEmpty()) {
            indexes.remove(index)
        }
        return@synchronized indexes.size == 0
    }

    fun startTask(index: Int, localResource: LocalResource): String {
        //非在线数据或者在线数据不完整，直接返回空字符串
        if (!localResource.isFromOnline || (localResource.isFromOnline && localResource.onLineImage == null)) {
            return ""
        }
        // 如果没有存储path，则默认生成一个path
        val imagePath: String? = if (!TextUtils.isEmpty(localResource.onLineImage.path)) localResource.onLineImage.path else Axis.getService(ResourceSelectorService::class.java)?.createPath(localResource.onLineImage.id, localResource.onLineImage.url!!)
        localResource.onLineImage.path = imagePath
        // The tag depends only on the path, so resources sharing a path share one download and one
        // set of indexes.
        val downloadTag = UrlHashUtil.hash(imagePath)
        //如果存在，说明已经下载完成
        val destFile = File(imagePath)
        // A file already on disk is reported as success without recording the index, so a later
        // releaseResource finds no entry and cancels only if something is running.
        if (destFile.isFile && destFile.exists()) {
            //刷新onLineImage status
            localResource.onLineImage.status = 1//下载完成
            localResource.path = localResource.onLineImage.path
            notifySuccess(downloadTag, localResource)
        } else {
            // Joining records this index and reports loading; the result arrives through the
            // observer of the first caller.
            if (isRunning(downloadTag)) {
                //刷新onLineImage status
                localResource.onLineImage.status = 0//正在下载
                addIndex(downloadTag, index)
                notifyLoading(downloadTag, localResource)
            } else {
                DownloadFacade.downloadObservable(localResource.onLineImage.url, imagePath)
                        /**
                         * 发生错误，不用停止下载，返回一个包含error的RequestResult，然后在onNext中更新进度
                         */
                        .onErrorReturn(object : io.reactivex.functions.Function<Throwable, RequestResult<*>> {
                            override fun apply(throwable: Throwable): RequestResult<*> {
                                // Status 2 is what onNext treats as failure, and the converted
                                // exception travels with it.
                                return RequestResult<Any>(imagePath, localResource.onLineImage.url, 2, 0, 0, RequestException.transformException(throwable))
                            }

                        })
                        .map {
                            val requestResultWrap = RequestResultWrap()
                            requestResultWrap.requestResult = it
                            // Only a finished result gets the file length and MIME type;
                            // guessContentTypeFromName works from the file name and may return
                            // null.
                            if (it.status == 1) {
                                val destFile = File(imagePath)
                                if (destFile.isFile() && destFile.exists()) {
                                    requestResultWrap.fileLength = destFile.length()
                                    requestResultWrap.mimeType = URLConnection.guessContentTypeFromName(destFile.name)
                                }

                            }
                            requestResultWrap
                        }
                        //confirm that emit the values in onNext() in ui thread.
                        .compose(RxUtils.ioToMainTransformer())
                        .subscribe(DownloadObserver(downloadTag, localResource, index))
            }
        }
        // The same tag is passed as the tag argument of every listener callback for this download.
        return downloadTag
    }

    /**
     * Carries the request result from map to the observer; fileLength and mimeType stay 0 and null
     * unless the download finished and the file was found.
     */
    data class RequestResultWrap(var requestResult: RequestResult<*>? = null, var mimeType: String? = null, var fileLength: Long = 0)
}
