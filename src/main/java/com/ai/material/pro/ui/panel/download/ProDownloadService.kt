/*
 * Runs file downloads for single tasks and for batches, and skips any task whose target file
 * already exists. Each running download is keyed by a hash string, built from the task path or
 * from all batch paths joined together. Its Disposable is kept in a synchronized map, which serves
 * both as the "is downloading" check and as the handle used to cancel. Single-task events go to
 * every registered listener, while batch events go only to the listener passed to that call. Save
 * paths are built from a root folder that callers may set, or else the app's external cache
 * directory.
 */
package com.ai.material.pro.ui.panel.download

import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import com.dralavo.arch.observable.BaseSingleSource
import com.dralavo.commonutil.util.UrlHashUtil
import com.dralavo.storage.downloader.BatchResult
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.dralavo.storage.downloader.RequestException
import com.dralavo.storage.downloader.RequestResult
import com.dralavo.storage.downloader.util.RxUtils
import app.log.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Collections
import tv.athena.util.RuntimeInfo

object ProDownloadService {
    private const val TAG = "ProDownloadService"

    /**
     * 存放下载任务的disposable
     */
    private val mCurDisposableMap =
        Collections.synchronizedMap(HashMap<String, Disposable>())

    /**
     * Receives every single-task event. Each broadcast iterates over a toList copy while holding
     * this list's lock, so a listener may register or unregister from inside a callback without
     * breaking the loop.
     */
    private val allDownloadListenerList :MutableList<ProDownloadListener<BaseDownloadTask<*>>> =
        Collections.synchronizedList(ArrayList())


    /**
     * Used as the save root only when non-empty; both null and "" fall back to the cache
     * directories in getDefaultSaveRootPath.
     */
    private var DEFAULT_SAVE_ROOT_PATH : String? = null

    fun getDefaultSaveRootPath(): String? {
        if (DEFAULT_SAVE_ROOT_PATH?.isNotEmpty() == true) {
            return DEFAULT_SAVE_ROOT_PATH
        }
        // When external cache storage is unavailable, externalCacheDir is null, and the system
        // download cache directory is used instead.
        return if (RuntimeInfo.getAppContext().externalCacheDir == null) {
            Environment.getDownloadCacheDirectory().absolutePath
        } else {
            RuntimeInfo.getAppContext().externalCacheDir?.absolutePath
        }
    }

    fun setDefaultSaveRootPath(path:String?) {
        DEFAULT_SAVE_ROOT_PATH = path
    }

    /**
     * 生成下载任务的保存路径
     * @param versionCode 版本号
     * @param type 任务的类型
     * @param url 下载的url
     */
    fun createPath(versionCode: Long, type: String, url: String): String {
        return (getDefaultSaveRootPath()
            .toString() + File.separator + type + "_" + versionCode + "_" + UrlHashUtil.hash(url)
                    + getFileSuffix(url))
    }

    /**
     * 取url最后一个"."之后的后缀，去掉"?"及其后的参数
     */
    private fun getFileSuffix(url: String): String {
        val name = Uri.parse(url).encodedPath?.substringAfterLast("/") ?: ""
        if (name.lastIndexOf(".") != -1) {
            val suffix = name.substring(name.lastIndexOf("."))
            return if (TextUtils.isEmpty(suffix)) {
                ""
            } else {
                if (suffix.indexOf("?") != -1) {
                    suffix.substring(0, suffix.indexOf("?"))
                } else {
                    suffix
                }
            }
        }
        return ""
    }

    /**
     * 取消全部下载任务
     */
    fun cancelAllTask() {
        // The internal helper cancels without removing entries, because removing inside this loop
        // would break the iteration. The map is cleared once, after the loop.
        synchronized(mCurDisposableMap) {
            for (map in mCurDisposableMap) {
                removeDisposableFromMapInternal(map.key)
            }
            mCurDisposableMap.clear()
        }
    }

    fun startTask(taskList: List<BaseDownloadTask<*>>, multiComponentListener: ProDownloadListener<List<BaseDownloadTask<*>>>): String {
        // An empty list fails at once with tag "" and code -10008, and nothing is started.
        if (taskList.size > 0) {
            var builder = StringBuilder();
            taskList.forEach { it ->
                builder.append(it.path)
            }

            // The same paths in the same order give the same tag. A one-task batch hashes the same
            // string as startTask(info) for that path.
            val multiDownloadTag = UrlHashUtil.hash(builder.toString())
            Observable.create<Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>>(
                observableOnSubscribeExMulti(taskList)
            )
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(object : Observer<Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>> {
                    override fun onComplete() {

                    }

                    // The tag is stored here, before the existence check finishes, so
                    // isDownloading and cancel see the batch at once. This overload does not check
                    // isDownloading, and a repeated call overwrites the stored disposable.
                    override fun onSubscribe(
                        disposable: Disposable
                    ) {
                        addDisposableToMap(
                            multiDownloadTag,
                            disposable
                        )
                        multiComponentListener.onStart(multiDownloadTag, taskList)
                    }

                    override fun onNext(
                        pairBaseDownloadTask: Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>
                    ) {
                        // Every file already exists, so the batch succeeds with those tasks.
                        // Removing the tag also calls DownloadFacade.cancel on it.
                        if (pairBaseDownloadTask.second.size == 0) {
                            removeDisposableFromMap(multiDownloadTag)
                            multiComponentListener.onSuccess(multiDownloadTag, pairBaseDownloadTask.first)
                            return
                        }
                        // The tag stays in the map while batchDownload runs. downloaderMultiTask
                        // removes it on success or failure; onComplete does not.
                        downloaderMultiTask(multiDownloadTag, multiComponentListener, pairBaseDownloadTask)
                    }

                    override fun onError(
                        e: Throwable
                    ) {
                        removeDisposableFromMap(multiDownloadTag)
                        multiComponentListener.onFailure(multiDownloadTag, taskList, e)
                    }
                })

            return multiDownloadTag
        } else {
            multiComponentListener.onFailure(
                "",
                taskList, RequestException(
                    -10008, "list is null"
                )
            )
            return ""
        }
    }

    fun startTask(
        info: BaseDownloadTask<*>
    ): String {
        // Tasks that write to the same path share a tag, so a second task for that file is not
        // started while the first is tracked.
        val downloadTag = UrlHashUtil.hash(info.path)

        val fileTmp = File(info.path)
        // An existing file counts as done: status 1 and progress 1.0, success is broadcast
        // straight away, and onStart is never sent.
        if (fileTmp.isFile && fileTmp.exists()) {
            info.status = 1
            info.progress = 1.0f
            onCallSuccess(downloadTag, info)
        } else {
            if (!isDownloading(downloadTag)) {
                DownloadFacade.download(downloadTag, info.url, info.path, object : DownloadListener2<RequestResult<*>?> {
                    override fun onFailure(tag: Any?, result: RequestResult<*>?) {
                        removeDisposableFromMap(downloadTag)
                        // A null result removes the tag, but no listener is called.
                        result?.let {
                            info.status = it.status
                            onCallFailure(downloadTag, info, it.cause)
                        }
                    }

                    override fun onLoading(tag: Any?, result: RequestResult<*>?) {
                        super.onLoading(tag, result)
                        result?.let {
                            info.status = it.status
                            val totalLength = it.total
                            // Example: 512 of 2048 bytes gives 0.25. A total of 0 keeps the
                            // previous progress value.
                            if (totalLength != 0L) {
                                info.progress = it.progress * 1.0f / totalLength
                            }
                            onCallLoading(downloadTag, info, info.progress)
                        }
                    }

                    override fun onSubscribe(tag: Any?, disposable: Disposable) {
                        super.onSubscribe(tag, disposable)
                        addDisposableToMap(downloadTag, disposable)

                        // In this code, status 0 means started or already running and 1 means the
                        // file was already present. Other values are copied from
                        // RequestResult.status.
                        info.status = 0
                        onCallStart(downloadTag, info)
                    }

                    override fun onSuccess(tag: Any?, result: RequestResult<*>?) {
                        removeDisposableFromMap(downloadTag)
                        result?.let {
                            info.status = it.status
                            info.progress = 1.0f
                            onCallSuccess(downloadTag, info)
                        }
                    }
                });
            } else {
                // The running download keeps reporting under the same tag, so the caller only gets
                // status 0 and that tag back.
                info.status = 0
            }
        }
        return downloadTag
    }

    /**
     * 按文件是否已存在，把任务分成已完成和待下载两组
     */
    private fun observableOnSubscribeExMulti(
        taskList: List<BaseDownloadTask<*>>
    ): BaseSingleSource<Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>> {
        return object : BaseSingleSource<Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>>() {
            override fun subscribe(
                emitter: DelegatingEmitter<Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>>?
            ) {
                val successList = mutableListOf<BaseDownloadTask<*>>()
                val notDownloadList = mutableListOf<BaseDownloadTask<*>>()
                // A directory at the path is not a file, so that task goes to the download group.
                for (it in taskList) {
                    val fileTmp = File(it.path)
                    if (fileTmp.isFile && fileTmp.exists()) {
                        it.status = 1
                        it.progress = 1.0f
                        successList.add(it)
                    } else {
                        notDownloadList.add(it)
                    }
                }
                // Emits exactly one pair, of present tasks and missing tasks, and then completes.
                emitter?.onNext(Pair(successList, notDownloadList))
                emitter?.onComplete()
            }

        }
    }

    /**
     * 多文件下载
     */
    private fun downloaderMultiTask(
        multiDownloadTag: String,
        listener: ProDownloadListener<List<BaseDownloadTask<*>>>,
        pair: Pair<MutableList<BaseDownloadTask<*>>, MutableList<BaseDownloadTask<*>>>
    ) {
        val urlList = mutableListOf<String>()
        val pathList = mutableListOf<String>()
        // The two lists are parallel: index i of each comes from the same task, which
        // batchDownload relies on to pair each url with its path.
        for (it in pair.second) {
            urlList.add(it.url)
            pathList.add(it.path)
        }
        DownloadFacade.batchDownload(
            multiDownloadTag,
            urlList,
            pathList,
            object : DownloadListener2<BatchResult> {
                override fun onLoading(tag: Any?, result: BatchResult) {
                    super.onLoading(tag, result)
                    Logger.info(TAG, "onLoading:progress=${result.progress}")
                    listener.onLoading(multiDownloadTag, pair.second, result.progress)
                }

                override fun onSuccess(tag: Any?, result: BatchResult?) {
                    removeDisposableFromMap(multiDownloadTag)
                    // Results are matched back to tasks by both url and path, and the first match
                    // wins; results that match no task are dropped. Matched tasks join pair.first,
                    // which already holds the pre-existing files, so the listener receives every
                    // finished task.
                    result?.successList?.let { it ->
                        it.forEach { singleResult ->
                            pair.second.firstOrNull { it.url == singleResult.url && it.path == singleResult.filePath }?.let {
                                it.status = singleResult.status
                                pair.first.add(it)
                            }
                        }
                    }
                    listener.onSuccess(multiDownloadTag, pair.first)
                }

                override fun onFailure(tag: Any?, result: BatchResult?) {
                    removeDisposableFromMap(multiDownloadTag)
                    // On failure, the tasks that did finish are still moved into pair.first, so
                    // the failure callback carries the partial set of completed tasks.
                    result?.successList?.let { it ->
                        it.forEach { singleResult ->
                            pair.second.firstOrNull { it.url == singleResult.url && it.path == singleResult.filePath }?.let {
                                it.status = singleResult.status
                                pair.first.add(it)
                            }
                        }
                    }

                    // The error is the cause of the first failure entry. When there are no failure
                    // entries, or that cause is null, a generic -10008 exception is used.
                    val e = if ((result?.failureList?.size ?: 0) > 0) result?.failureList?.get(0)?.cause ?: RequestException(-10008,"download error") else RequestException(-10008,"download error")

                    listener.onFailure(multiDownloadTag, pair.first, e)
                }
            })
    }

    /**
     * put replaces an earlier disposable for the same tag without disposing of it.
     */
    private fun addDisposableToMap(tag: String, disposable: Disposable) {
        synchronized(mCurDisposableMap) {
            val last =
                mCurDisposableMap.put(tag, disposable)
        }
    }

    private fun removeDisposableFromMap(tag: String) {
        synchronized(mCurDisposableMap) {
            removeDisposableFromMapInternal(tag)
            mCurDisposableMap.remove(tag)
        }
    }

    /**
     * DownloadFacade.cancel is called even for untracked tags. The entry is left in the map, so
     * callers must remove it themselves while holding the map lock.
     */
    private fun removeDisposableFromMapInternal(tag: String) {
        DownloadFacade.cancel(tag)

        if (mCurDisposableMap.containsKey(tag)) {
            val disposable = mCurDisposableMap[tag]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    fun onCallSuccess(
        tag: Any?,
        result: BaseDownloadTask<*>?
    ) {
        synchronized(allDownloadListenerList) {
            // Listeners are called while this list's lock is held. Because locks are reentrant, a
            // callback on the same thread can still register or unregister.
            allDownloadListenerList.toList().forEach { listener ->
                listener.onSuccess(tag, result)
            }
        }
    }

    fun onCallFailure(
        tag: Any?,
        result: BaseDownloadTask<*>?,
        e: Throwable?
    ) {
        synchronized(allDownloadListenerList) {
            allDownloadListenerList.toList().forEach { listener ->
                listener.onFailure(tag, result, e)
            }
        }
    }

    fun onCallLoading(
        tag: Any?,
        result: BaseDownloadTask<*>?,
        progress: Float
    ) {
        synchronized(allDownloadListenerList) {
            allDownloadListenerList.toList().forEach { listener ->
                listener.onLoading(tag, result, progress)
            }
        }
    }

    private fun onCallStart(
        tag: Any,
        result: BaseDownloadTask<*>
    ) {
        synchronized(allDownloadListenerList) {
            allDownloadListenerList.toList().forEach { listener ->
                listener.onStart(tag, result)
            }
        }
    }

    fun register(componentListener: ProDownloadListener<BaseDownloadTask<*>>) {
        synchronized(allDownloadListenerList) {
            // A duplicate registration is ignored, so each listener receives each event once.
            if (!allDownloadListenerList.contains(componentListener)) {
                allDownloadListenerList.add(componentListener)
            }
        }
    }

    fun unRegister(componentListener: ProDownloadListener<BaseDownloadTask<*>>) {
        synchronized(allDownloadListenerList) {
            if (allDownloadListenerList.contains(componentListener)) {
                allDownloadListenerList.remove(componentListener)
            }
        }
    }

    /**
     * 判断tag的任务是否正在下载
     */
    fun isDownloading(downloadTag: String): Boolean {
        // Being in the map means downloading: an entry is added at onSubscribe and removed on
        // success, failure or cancel.
        return synchronized(mCurDisposableMap) {
            mCurDisposableMap.containsKey(
                downloadTag
            )
        }
    }

    /**
     * 取消下载任务
     */
    fun cancel(downloadTag: String) {
        // 移除（同时会取消对应请求）
        if (isDownloading(
                downloadTag
            )
        ) {
            // Untracked tags are skipped, so DownloadFacade.cancel is not called for them.
            removeDisposableFromMap(
                downloadTag
            )
        }
    }
}
