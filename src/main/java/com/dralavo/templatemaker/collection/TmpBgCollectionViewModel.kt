/*
 * Drives the template background collection screen. Pages of CompositeMomRsp are fetched through
 * the repository into compositeMomLiveData, and one background video at a time is downloaded
 * through ComponentDownloadService. Callbacks from the download service write statuses into
 * resLoadStatusLiveData, and both isDownloading and getDownloadingPair read that status.
 * startDownload writes downloadTaskId and downloadingPair, and cancelDownload and
 * getDownloadingPair read them.
 */
package com.dralavo.templatemaker.collection

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import app.log.Logger
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.VideoBgDownloadTask
import tv.athena.core.axis.Axis

class TmpBgCollectionViewModel(application: Application?) : BaseAndroidViewModel(application) {
    private val repository: ITmpBgCollectionRepository? = Axis.getService(ITmpBgCollectionRepository::class.java)

    /**
     * 模板合拍
     */
    var compositeMomLiveData = MutableLiveData<WupResult<CompositeMomRsp>>()

    /**
     * 背景模板下载回调
     */
    val resLoadStatusLiveData = MutableLiveData<ComponentResLoadStatus>()

    // 下载任务唯一id
    private var downloadTaskId: String? = null

    // Video/task pair of the most recently started download
    private var downloadingPair: Pair<TmpBgVideo, DownloadTask<*>>? = null

    fun loadCompositeMom(lId: Long, lNextId: Long) {
        // postValue is used here, so the result can be delivered from any thread. What gets posted
        // is it.value, taken from the object that newCall hands to the block.
        newCall(repository?.getCompositeMom(lId, lNextId)) {
            compositeMomLiveData.postValue(it.value)
        }
    }

    fun startDownload(tmpBgVideo: TmpBgVideo) {
        // A new download is refused only while the current status is LOADING. Once onStart has
        // fired, the status is start until the first onLoading, so isDownloading reports false in
        // that window.
        if (isDownloading()) {
            return
        }
        // The list holds exactly one VideoBgDownloadTask, so every it[0] and downloadTaskList[0]
        // in the callbacks refers to this task.
        val downloadTaskList = arrayListOf<DownloadTask<*>>()
        downloadTaskList.add(VideoBgDownloadTask(tmpBgVideo))
        // The pair is stored before the service starts, so a fallback exists while statuses carry
        // only progress.
        downloadingPair = Pair(tmpBgVideo, downloadTaskList[0])

        val downloadService = Axis.getService(ComponentDownloadService::class.java)

        // The id the service returns replaces any earlier one. It is the id that cancelDownload
        // later cancels.
        downloadTaskId = downloadService?.startTask(downloadTaskList.toList(),
            object : DownloadCallback<List<DownloadTask<*>>> {
                override fun onFailure(key: Any?, result: List<DownloadTask<*>>?, exception: Throwable?) {
                    result?.let {
                        // The error, start and success statuses build their pair from the captured
                        // tmpBgVideo and the local task, not from result. A null result posts
                        // nothing.
                        resLoadStatusLiveData.value =
                            ComponentResLoadStatus.error(exception, Pair(tmpBgVideo, downloadTaskList[0]))
                        Logger.error(
                            "TmpBgViewModel",
                            "onFailure:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}",
                            exception
                        )
                    }
                }

                override fun onLoading(key: Any?, result: List<DownloadTask<*>>?, progress: Float) {
                    result?.let {
                        // Loading status carries only progress, not the video/task pair, so
                        // getDownloadingPair falls back to the stored pair while loading.
                        resLoadStatusLiveData.value = ComponentResLoadStatus.loading(progress)
                        Logger.info("TmpBgViewModel", "onLoading:progress=$progress")
                    }
                }

                override fun onStart(key: Any?, result: List<DownloadTask<*>>?) {
                    result?.let {
                        Logger.info(
                            "TmpBgViewModel",
                            "onStart:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}"
                        )
                        resLoadStatusLiveData.value =
                            ComponentResLoadStatus.start(Pair(tmpBgVideo, downloadTaskList[0]))
                    }
                }

                override fun onSuccess(key: Any?, result: List<DownloadTask<*>>?) {
                    result?.let {
                        resLoadStatusLiveData.value =
                            ComponentResLoadStatus.success(Pair(tmpBgVideo, downloadTaskList[0]))
                        Logger.info(
                            "TmpBgViewModel",
                            "onSuccess:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}"
                        )
                    }
                }
            })
    }

    fun cancelDownload() {
        // Nothing happens if startDownload has never produced a task id.
        downloadTaskId?.let { taskId ->
            val downloadService = Axis.getService(ComponentDownloadService::class.java)
            downloadService?.cancel(taskId)

            // The task is cancelled in the service every time. A cancel status is posted only if
            // the status was LOADING, using the status's own bean or, failing that, the stored
            // pair.
            if (isDownloading()) {
                resLoadStatusLiveData.value = ComponentResLoadStatus.cancel(resLoadStatusLiveData.value?.componentResBean ?: downloadingPair)
            }
        }
    }

    fun getDownloadingPair(): Pair<TmpBgVideo, DownloadTask<*>>? {
        val downloadStatusBean = resLoadStatusLiveData.value
        val componentResBean = downloadStatusBean?.componentResBean
        // as? checks only that the bean is a Pair, not its generic types. After success the pair
        // comes from the status. During loading, which carries no pair, the stored downloadingPair
        // is returned. Otherwise the result is null.
        return componentResBean as? Pair<TmpBgVideo, DownloadTask<*>> ?: if (isDownloading()) downloadingPair else null
    }

    fun isDownloading(): Boolean {
        val download = resLoadStatusLiveData.value
        // status 1: download in progress
        return download != null && download.status == ComponentResLoadStatus.Status.LOADING
    }

    override fun onCleared() {
        super.onCleared()
        // When the view model is destroyed it calls cancelAllTask rather than
        // cancel(downloadTaskId).
        val downloadService = Axis.getService(ComponentDownloadService::class.java)
        downloadService?.cancelAllTask()
    }
}
