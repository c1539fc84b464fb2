/*
 * Downloads template component files one task at a time or as a batch, and skips any task whose
 * target file already exists on disk. Single tasks are keyed by a hash of their path and report to
 * every listener added through register. Batches are keyed by a hash of all their paths joined
 * together and report only to the callback passed to startTask. Both kinds keep their Disposable
 * under that key in one synchronized map, so isDownloading stays true until removeTask disposes
 * the entry and cancels the same tag in DownloadFacade.
 */
package com.dralavo.templatemaker.download

import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.dralavo.arch.observable.BaseSingleSource
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.UrlHashUtil
import app.log.Logger
import com.dralavo.storage.downloader.BatchResult
import com.dralavo.storage.downloader.CallbackNotifier
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.dralavo.storage.downloader.RequestException
import com.dralavo.storage.downloader.RequestResult
import com.dralavo.storage.downloader.util.RxUtils
import download.task.DownloadCallback
import download.task.DownloadTask
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ComponentDownloadService::class)
class DefaultComponentDownloadService : ComponentDownloadService {
    // 记住Disposable，用于取消下载
    private val disposables = Collections.synchronizedMap<String, Disposable>(HashMap())

    // 注册下载service的listener
    private val listeners = Collections.synchronizedList<DownloadCallback<DownloadTask<*>>>(ArrayList())

    /**
     * A null or empty value falls back to the external cache directory, or to the download cache
     * directory when the external one is null, so clearing it with setDefaultSaveRootPath(null)
     * restores the default.
     */
    private var saveRootPath: String? = null
        get() = if (!TextUtils.isEmpty(field)) {
            field
        } else if (RuntimeContext.getContext().externalCacheDir == null) {
            Environment.getDownloadCacheDirectory().absolutePath
        } else {
            RuntimeContext.getContext().externalCacheDir?.absolutePath
        }

    override fun getDefaultSaveRootPath(): String? = saveRootPath

    override fun setDefaultSaveRootPath(path: String?) {
        saveRootPath = path
    }

    /**
     * Only tags still held in disposables are removed; a tag that already finished or was never
     * started is ignored.
     */
    override fun cancel(downloadTag: String) {
        if (isDownloading(downloadTag)) {
            removeTask(downloadTag)
        }
    }

    override fun cancelAllTask() {
        // Each entry is disposed and cancelled in DownloadFacade under the lock, then the map is
        // emptied in one step.
        synchronized(disposables) {
            disposables.forEach {
                disposeTask(it.key)
            }
            disposables.clear()
        }
    }

    override fun createPath(time: Long, type: String, url: String): String {
        // With root "/cache", type "bg", time 123 and a URL ending in "x.mp4", this gives
        // "/cache/bg_123_<hash of url>.mp4"; the URL hash keeps different URLs of the same type
        // and time apart.
        return saveRootPath + File.separator + type + "_" + time + "_" + UrlHashUtil.hash(url) + getFileExtension(url)
    }

    override fun isDownloading(downloadTag: String): Boolean {
        var exit = false
        // A tag counts as downloading from the time its Disposable is stored until removeTask
        // drops it.
        synchronized(disposables) { exit = disposables.containsKey(downloadTag) }
        return exit
    }

    override fun register(componentListener: DownloadCallback<DownloadTask<*>>) {
        synchronized(listeners) {
            // The contains check keeps one listener from being added twice, so it never gets each
            // event more than once.
            if (!listeners.contains(componentListener)) {
                listeners.add(componentListener)
            }
        }
    }

    override fun startTask(
        taskList: List<DownloadTask<*>>,
        multiComponentListener: DownloadCallback<List<DownloadTask<*>>>
    ): String {
        // input check
        if (taskList.size <= 0) {
            // An empty list fails at once with an empty tag, and the returned empty string tells
            // the caller that nothing was started.
            multiComponentListener.onFailure("", taskList, RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "list is null"))
            return ""
        }

        // 生成multiDownloadTag
        val sb = StringBuilder()
        // The same set of paths in the same order always gives the same batch tag, so repeating a
        // batch reuses its key.
        taskList.forEach { sb.append(it.path) }
        val multiDownloadTag = UrlHashUtil.hash(sb.toString())

        // 文件检查
        Observable.create(createFileCheckObservable(taskList))
                .compose(RxUtils.ioToMainTransformer<Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>>())
                .subscribe(object : Observer<Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>> {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        removeTask(multiDownloadTag)
                        multiComponentListener.onFailure(multiDownloadTag, taskList, e)
                    }

                    // The pair holds tasks already on disk first and tasks still missing second;
                    // when nothing is missing, the batch succeeds without any download.
                    override fun onNext(pairBaseDownloadTask: Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>) {
                        if (pairBaseDownloadTask.second.size == 0) {
                            removeTask(multiDownloadTag)
                            multiComponentListener.onSuccess(multiDownloadTag, pairBaseDownloadTask.first)
                        } else {
                            // Downloads only the missing tasks, under the same tag that already
                            // holds the file check's Disposable.
                            startMultiDownload(multiDownloadTag, multiComponentListener, pairBaseDownloadTask)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Storing the Disposable here makes isDownloading and cancel work for the
                        // batch tag even while the file check is still running.
                        putDisposable(multiDownloadTag, d)
                        multiComponentListener.onStart(multiDownloadTag, taskList)
                    }
                })
        return multiDownloadTag
    }

    override fun unRegister(componentListener: DownloadCallback<DownloadTask<*>>) {
        synchronized(listeners) {
            if (listeners.contains(componentListener)) {
                listeners.remove(componentListener)
            }
        }
    }

    override fun startTask(task: DownloadTask<*>): String {
        // A single task's tag is the hash of its target path, so two tasks that write to one file
        // share a tag.
        val tag = UrlHashUtil.hash(task.path)

        // 文件是否存在
        val file = File(task.path)
        // An existing file counts as finished: status 1 and full progress are set and success is
        // broadcast without a disposable entry or a download.
        if (file.isFile && file.exists()) {
            task.setPriority(1)
            task.progress = 1f
            notifySuccess(tag, task)

            return tag
        }

        // 判断任务是否在下载过程了中啦
        if (isDownloading(tag)) {
            // A task with the same path is already in flight, so no second download starts;
            // listeners get that download's events through the shared broadcast.
            task.setPriority(0)
            return tag
        }

        // 开启下载任务
        val taskListener = object : DownloadListener2<RequestResult<*>> {

            override fun onSubscribe(abstractDownloadCallback: Any?, d: Disposable) {
                CallbackNotifier.notifySubscribe(this, abstractDownloadCallback, d)
                // The tag is stored before listeners learn of the start, so isDownloading is
                // already true when onStart runs.
                putDisposable(tag, d)
                task.setPriority(0)
                notifyStart(tag, task)
            }

            override fun onSuccess(abstractDownloadCallback: Any?, result: RequestResult<*>?) {
                // The tag is removed before notifying, so a listener may restart the same path
                // from inside onSuccess or onFailure.
                removeTask(tag)
                if (result != null) {
                    // setPriority carries the result's status here and in the other callbacks.
                    task.setPriority(result.status)
                    task.progress = 1f
                    notifySuccess(tag, task)
                }
            }

            override fun onFailure(abstractDownloadCallback: Any?, result: RequestResult<*>?) {
                removeTask(tag)
                if (result != null) {
                    task.setPriority(result.status)
                    notifyFailure(tag, task, result.cause)
                }
            }

            override fun onLoading(abstractDownloadCallback: Any?, result: RequestResult<*>?) {
                CallbackNotifier.notifyProgress(this, abstractDownloadCallback, result)
                if (result != null) {
                    task.setPriority(result.status)
                    val total = result.total
                    // A zero total leaves progress unchanged to avoid dividing by zero; for
                    // example 512 of 2048 bytes gives 0.25.
                    if (total != 0L) {
                        task.progress = result.progress * 1f / total
                    }
                    notifyLoading(tag, task, task.progress)
                }
            }
        }
        // Progress and completion arrive later through taskListener; the tag is returned right
        // away for cancel and isDownloading.
        DownloadFacade.download(tag, task.downloadUrl, task.path, taskListener as DownloadListener2<RequestResult<*>>)

        return tag
    }

    private fun putDisposable(tag: String, disposable: Disposable) {
        synchronized(disposables) {
            disposables[tag] = disposable
        }
    }

    private fun startMultiDownload(tag: String, callback: DownloadCallback<List<DownloadTask<*>>>, pair: Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>) {
        val urls = mutableListOf<String>()
        val paths = mutableListOf<String>()
        // urls and paths are built in the same order, so index i of each list belongs to the same
        // task.
        pair.second.forEach {
            urls.add(it.downloadUrl)
            paths.add(it.path)
        }

        DownloadFacade.batchDownload(tag, urls, paths, MultiDownloadCallback(callback, tag, pair, this))
    }

    /**
     * The extension starts at the last dot of the URL path's last segment, and any query string is
     * cut off. A last segment with no dot yields "".
     */
    private fun getFileExtension(url: String): String {
        // 获取文件类型
        var extStr = ""
        val name = Uri.parse(url).encodedPath?.substringAfterLast("/") ?: ""
        val extDotIdx = name.lastIndexOf(".")
        if (extDotIdx != -1) {
            extStr = name.substring(extDotIdx)
            if (!TextUtils.isEmpty(extStr)) {
                // Removes anything from a "?" left in the extension onward, so only the dot and
                // the characters before it remain.
                val extIdx = extStr.indexOf("?")
                if (extIdx != -1) {
                    extStr = extStr.substring(0, extStr.indexOf("?"))
                }
            }
        }
        return extStr
    }

    private fun createFileCheckObservable(tasks: List<DownloadTask<*>>): BaseSingleSource<Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>> {
        return FileCheckObservable(tasks)
    }

    /**
     * 通知任务失败
     */
    fun notifyFailure(tag: Any?, task: DownloadTask<*>?, e: Throwable?) {
        synchronized(listeners) {
            // Listeners are copied before the loop, so a listener may unregister during its
            // callback without breaking the iteration; the lock is still held while they run.
            listeners.toList().forEach {
                it.onFailure(tag, task, e)
            }
        }
    }

    /**
     * 通知任务处理进度
     */
    fun notifyLoading(tag: Any?, task: DownloadTask<*>?, progress: Float) {
        synchronized(listeners) {
            listeners.toList().forEach {
                it.onLoading(tag, task, progress)
            }
        }
    }

    /**
     * 通知任务开始
     */
    private fun notifyStart(tag: Any?, task: DownloadTask<*>) {
        synchronized(listeners) {
            listeners.toList().forEach {
                it.onStart(tag, task)
            }
        }
    }

    /**
     * 通知任务成功
     */
    fun notifySuccess(tag: Any?, task: DownloadTask<*>?) {
        synchronized(listeners) {
            listeners.toList().forEach {
                it.onSuccess(tag, task)
            }
        }
    }

    private fun removeTask(tag: String) {
        // Disposal and removal happen under one lock, so isDownloading never sees a tag that has
        // been disposed but is still in the map.
        synchronized(disposables) {
            disposeTask(tag)
            disposables.remove(tag)
        }
    }

    private fun disposeTask(tag: String) {
        // The facade is cancelled even when no Disposable is stored, which covers a batch whose
        // file check has already finished.
        DownloadFacade.cancel(tag)
        if (disposables.containsKey(tag)) {
            val disposable = disposables[tag]
            if (disposable != null) {
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
        }
    }

    /**
     * Ends a batch download: it moves each task that downloaded into the list of finished tasks,
     * then reports that list to the batch callback.
     */
    class MultiDownloadCallback(
        private val callback: DownloadCallback<List<DownloadTask<*>>>,
        private val tag: String,
        private val pair: Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>,
        private val service: DefaultComponentDownloadService
    ) : DownloadListener2<BatchResult> {

        override fun onSubscribe(abstractDownloadCallback: Any?, d: Disposable) {
            CallbackNotifier.notifySubscribe(this, abstractDownloadCallback, d)
        }

        override fun onFailure(abstractDownloadCallback: Any?, batchCallback: BatchResult?) {
            // The failure path also releases the batch tag, so isDownloading turns false before
            // the callback runs.
            service.removeTask(tag)

            // 将下载成功的task加入到完成集合中
            if (batchCallback != null) {
                batchCallback.successList?.forEach { requestResult ->
                    val task = pair.second.firstOrNull { it.downloadUrl == requestResult.url && it.path == requestResult.filePath }
                    task?.also {
                        it.setPriority(requestResult.status)
                        pair.first.add(it)
                    }
                }
            }

            // The cause of the first failed request is reported when there is one; otherwise a
            // generic download error is built.
            val error = if (batchCallback?.failureList?.size ?: 0 > 0) {
                batchCallback?.failureList?.get(0)?.cause ?: RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "download error")
            } else {
                RequestException(RequestException.CODE_ERROR_OTHER_EXCEPTION, "download error")
            }
            // Failure still passes the tasks that are already on disk or downloaded, so the caller
            // can use the partial set.
            callback.onFailure(tag, pair.first, error)
        }

        override fun onLoading(abstractDownloadCallback: Any?, batchCallback: BatchResult) {
            CallbackNotifier.notifyProgress(this, abstractDownloadCallback, batchCallback)
            Logger.info("TmpBgViewModel", "onLoading:progress=${batchCallback.progress}")
            // Progress is reported against the list of missing tasks only, not against the whole
            // batch.
            callback.onLoading(tag, pair.second, batchCallback.progress)
        }

        override fun onSuccess(abstractDownloadCallback: Any?, batchCallback: BatchResult?) {
            service.removeTask(tag)

            // 将下载成功的task加入到完成集合中
            if (batchCallback != null) {
                batchCallback.successList?.forEach { requestResult ->
                    val task = pair.second.firstOrNull { it.downloadUrl == requestResult.url && it.path == requestResult.filePath }
                    task?.also {
                        it.setPriority(requestResult.status)
                        pair.first.add(it)
                    }
                }
            }
            // On success, the first list holds the tasks that were already local plus every
            // matched download.
            callback.onSuccess(tag, pair.first)
        }
    }

    /**
     * Sorts tasks by whether their target file exists: existing ones get status 1 and full
     * progress, then one pair is emitted and the stream completes.
     */
    class FileCheckObservable(private val tasks: List<DownloadTask<*>>) : BaseSingleSource<Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>>() {
        override fun subscribe(emitter: DelegatingEmitter<Pair<MutableList<DownloadTask<*>>, MutableList<DownloadTask<*>>>>?) {
            val localFiles = mutableListOf<DownloadTask<*>>()
            val unLocalFiles = mutableListOf<DownloadTask<*>>()
            tasks.forEach {
                val file = File(it.path)
                if (file.isFile && file.exists()) {
                    it.setPriority(1)
                    it.progress = 1f
                    localFiles.add(it)
                } else {
                    unLocalFiles.add(it)
                }
            }
            emitter?.onNext(Pair(localFiles, unLocalFiles))
            emitter?.onComplete()
        }
    }
}
