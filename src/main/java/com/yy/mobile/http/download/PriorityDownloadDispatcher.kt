/*
 * Schedules file downloads so that at most mMaxRunningTask run at once, each on a pooled worker
 * thread, while extra tasks wait in a queue ordered by Downloader's own comparison. Subscribing to
 * download() builds a Downloader and passes it to addDownloadTask. That method either starts the
 * task at once or queues it and may ask the weakest running task to stop. When a worker's
 * download() returns, finishDownload frees the slot, re-queues an internally cancelled task,
 * starts a waiting one and rechecks for preemption. Both queues are shared by callers and workers
 * and are only touched inside methods synchronized on this instance.
 */
package com.yy.mobile.http.download

import android.text.TextUtils
import com.yy.mobile.http.OkhttpClientMgr
import app.log.Logger
import io.reactivex.Observable
import okhttp3.internal.Util
import okhttp3.OkHttpClient
import java.util.PriorityQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 支持下载请求优先级的Dispatcher
 * 优先级更高的请求，可以打断优先级更低正在下载的请求，在有空闲的下载位时，优先启动更高优先级的请求
 * 不支持设置相同存储路径的不同下载请求，会抛出IllegalArgumentException异常
 */
class PriorityDownloadDispatcher(private var mMaxRunningTask: Int) : IDispatcher {
    companion object {
        val TAG = "Downloader-Dispatcher"
    }
    private val mHttpClient : OkHttpClient
    /**
     * The comparator is reversed, so peek() yields the greatest Downloader by its compareTo, which
     * is the next one to start.
     */
    private val mReadyDownloaders = PriorityQueue(8, Comparator<Downloader> { o1, o2 -> o2.compareTo(o1) })
    /**
     * In natural order, peek() yields the least running Downloader, which
     * tryCancelLowerPriorityRunningTask weighs against the waiting head. PriorityQueue throws
     * IllegalArgumentException for an initial capacity below 1, so a max of 0 fails construction.
     */
    private val mRunningDownloaders = PriorityQueue(mMaxRunningTask, Comparator<Downloader> { o1, o2 -> o1.compareTo(o2) })
    /**
     * Created lazily by executorService() and kept for the dispatcher's lifetime.
     */
    private var executorService: ExecutorService?= null
    init {
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5)
        // Keeps OkHttp's concurrent request limit equal to the slot count; setMaxDownloadCount
        // updates both.
        mHttpClient.dispatcher().maxRequests = mMaxRunningTask
        Logger.info(TAG, "init Max Downloading Count: %s" , mMaxRunningTask);
    }

    /**
     * 将下载任务添加到队列中，由调度器判断具体的执行方式
     */
    @Synchronized
    private fun addDownloadTask(downloader: Downloader) {
        // A repeated url whose earlier task is not canceled starts no second download; the new
        // emitter gets the thrown error, so its subscriber still ends.
        if (checkExistSameTask(downloader.url)) {
            Logger.warn(TAG, "Warning! Task ${downloader.url} is Downloading, " +
                    "This request will be ignore! ")
            throw IllegalStateException("Task ${downloader.url} is Downloading")
        }
        // A different URL writing to a file held by a live task is refused. Canceled tasks don't
        // count, so their path can be reused.
        if (checkExistSaveSameFileTask(downloader)) {
            throw IllegalArgumentException(" Difference Url but SaveFile is same, " +
                    "Path: ${downloader.saveFile.absolutePath}")
        }
        //未达到最大下载量，直接开始下载
        if (mRunningDownloaders.size < mMaxRunningTask) {
            // Submitting before adding is harmless: finishDownload is synchronized on this same
            // instance, so a worker that ends instantly blocks until this add is done.
            performDownload(downloader)
            mRunningDownloaders.add(downloader)
        } else {
            Logger.info(TAG, "Add waiting list! Task: ${downloader.saveFile.name}")
            mReadyDownloaders.add(downloader)
            // All slots are busy, so the new task waits. If the waiting head outranks the lowest
            // running task, that task is asked to stop.
            tryCancelLowerPriorityRunningTask()
        }
    }

    /**
     * 验证是否已经存在相同Url的相同任务在下载中(不包括已经Canceled的)
     */
    @Synchronized
    private fun checkExistSameTask(url: String): Boolean {
        mReadyDownloaders.forEach { data ->
            if (url == data.url && !data.isCanceled())
                return true
        }
        mRunningDownloaders.forEach { data ->
            if (url == data.url && !data.isCanceled())
                return true
        }
        return false
    }

    /**
     * 验证保存的文件路径是否已经存在相同的任务在运行
     */
    private fun checkExistSaveSameFileTask(downloader: Downloader): Boolean {
        mReadyDownloaders.forEach { data ->
            if (downloader.saveFile == data.saveFile && !data.isCanceled())
                return true
        }
        mRunningDownloaders.forEach { data ->
            if (downloader.saveFile == data.saveFile && !data.isCanceled())
                return true
        }
        return false
    }

    /**
     * No core threads, an unbounded maximum and a SynchronousQueue mean each submit reuses an idle
     * thread or creates one. Tasks never queue inside the executor, idle threads end after 60
     * seconds, and the real limit is mMaxRunningTask.
     */
    @Synchronized
    private fun executorService() =
        executorService ?:
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
            SynchronousQueue(), Util.threadFactory("Download Dispatcher", false))
            .apply { executorService = this }!!

    /**
     * 完成请求后续工作
     */
    @Synchronized
    private fun finishDownload(downloader: Downloader) {
        // 从运行列表中删除
        val result = mRunningDownloaders.remove(downloader)
        // Runs on the worker after download() returns. A set cancelInside flag is cleared and the
        // task goes back to the waiting queue, so it restarts later instead of being dropped.
        if (downloader.cancelInside) {
            //如果是因为主动要求打断而取消，则将其重新添加到ReadyQueue中
            downloader.cancelInside = false
            mReadyDownloaders.add(downloader)
            Logger.info(TAG, "Canceled Downloader: $downloader, reAdd ready Queue")
        } else {
            //正常结束
            Logger.info(TAG, "Finish Download: ${downloader.saveFile.name} Remove $result")
        }
        // The freed slot is filled first, then the new queue heads are compared, so a re-queued
        // task can start or preempt again.
        tryDownload()
        tryCancelLowerPriorityRunningTask()
    }

    private fun performDownload(downloader: Downloader) {
        Logger.info(TAG, "Perform Download! Task: $downloader")
        // Clears a leftover flag so a restarted task that later ends normally is not re-queued.
        downloader.cancelInside = false
        executorService().submit {
            // Blocks this worker until the transfer returns; finishDownload then runs under the
            // dispatcher lock.
            downloader.download()
            finishDownload(downloader)
        }
    }

    /**
     * 尝试取消优先级较低的正在下载中的任务
     */
    private fun tryCancelLowerPriorityRunningTask() {
        val readyDownloader = mReadyDownloaders.peek()
        val runningDownloader = mRunningDownloaders.peek()
        Logger.info(TAG, "CancelLowerPriorityRunningTask: " +
                "${readyDownloader?.priority} -> ${runningDownloader?.priority}")
        // Example: waiting head priority 5 and running head priority 2, so the running task gets
        // cancelInside(). At most one task is asked per call, and an already canceled one is
        // skipped.
        if (readyDownloader != null && runningDownloader != null
            && runningDownloader.priority < readyDownloader.priority
            && !runningDownloader.isCanceled()) {
            runningDownloader.cancelInside()
            Logger.info(TAG, "Cancel Inside: $runningDownloader")
        }
    }

    /**
     * 尝试提交ReadyQueue中最高优先级的下载任务
     * 未达到最大下载量，则提交ReadyDownloaders列表中优先级最高的请求
     */
    @Synchronized
    private fun tryDownload() {
        // Canceled waiting tasks are polled and dropped. The break means at most one task starts
        // per call, even with several free slots.
        while (mRunningDownloaders.size < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
            val readyDownloader = mReadyDownloaders.poll()
            //如果已经Cancel了，pass它
            if (readyDownloader.isCanceled()) {
                Logger.info(TAG, "Had been Canceled! url:" + readyDownloader.saveFile.absolutePath)
            } else {
                performDownload(readyDownloader!!)
                mRunningDownloaders.add(readyDownloader)
                break
            }
        }
    }

    private fun updateDownloadTaskPriority(url: String, priority: Int, queue: PriorityQueue<Downloader>): Boolean {
        var downloader: Downloader? = null
        // Keeps the last live match, since return inside forEach would leave the whole function.
        queue.forEach { data ->
            //只会存在一个url相同的Downloader，所以不使用break
            if (url == data.url && !data.isCanceled()) {
                downloader = data
            }
        }

        downloader?.let { finalData ->
            if (finalData.priority != priority) {
                // PriorityQueue doesn't reorder when an element changes, so it is removed, updated
                // and re-added to restore heap order. An unchanged priority returns false.
                queue.remove(finalData)
                Logger.info(TAG, "Update ${finalData.saveFile} priority " +
                        "${finalData.priority} -> ${priority}")
                finalData.priority = priority
                queue.add(finalData)
                return true
            }
        }
        return false
    }

    @Synchronized
    override fun changeDownloadTaskPriority(url: String, priority: Int): Boolean {
        // The running queue is searched only when the waiting queue yields no change. An unchanged
        // priority also reports false and is logged as not found.
        if (!updateDownloadTaskPriority(url, priority, mReadyDownloaders) &&
            !updateDownloadTaskPriority(url, priority, mRunningDownloaders)) {
            Logger.info(TAG, "Changed Priority Failed! Not Found Url: $url")
            return false
        }
        // A change can cross the queue heads, e.g. a waiting task raised above the lowest running
        // one, so preemption is rechecked.
        tryCancelLowerPriorityRunningTask()
        return true
    }

    /**
     * Lazy: each subscription creates its own Downloader around its emitter. An empty URL or path,
     * or a task rejected by addDownloadTask, throws inside create, and RxJava delivers it as
     * onError.
     */
    override fun download(url: String, savePath: String, priority: Int) =
        Observable.create<FileInfo> { emitter ->
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw IllegalArgumentException("Url or savePath is Illegal!")
            }
            addDownloadTask(Downloader(url, savePath, emitter, priority))
        }

    override fun setMaxDownloadCount(count: Int) {
        mMaxRunningTask = count
        Logger.info(TAG, "set Max Downloading Count: %s" , mMaxRunningTask);
        // Raising the cap starts at most one waiting task now. Lowering it stops nothing; running
        // tasks just aren't replaced until the count falls below the cap.
        tryDownload()
        mHttpClient.dispatcher().maxRequests = mMaxRunningTask
    }
}
