/*
 * Drives the video background picker. It loads a category's backgrounds from a server API into
 * bgVideos, downloads one chosen background through the component download service, and reports
 * background video uploads to statistics. Download callbacks write loadStatus, and every state
 * carries the (video, task) pair so getLoadingPair can read it back. isLoading on that status
 * gates both starting and cancelling. downloadTaskId remembers the last started task for
 * cancelDownload, and onCleared cancels the service's tasks.
 */
package com.dralavo.templatemaker.bgcategory

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import app.log.Logger
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.post.CustomTmpPostService
import com.dralavo.templatemaker.post.bean.BgVideoPostResult
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.VideoBgDownloadTask
import app.bgvideo.BgVideoPostParam
import app.response.TmpBgVideoListResponse
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis

/**
 * 视频背景
 */
class TmpBgViewModel(application: Application) : BaseAndroidViewModel(application) {

    companion object {
        private const val TAG = "TmpBgViewModel"
    }

    /**
     * 是否有请求正在执行
     */
    var requesting: Boolean = false

    /**
     * Id from the service for the last startDownload; it stays null if the service is missing, and
     * nothing here clears it once the task ends.
     */
    var downloadTaskId: String? = null

    val bgVideos = MutableLiveData<TmpBgVideoListResponse>()

    /**
     * 从本地模板来源资源下载的任务的状态
     */
    val loadStatus: MutableLiveData<ComponentResLoadStatus> = MutableLiveData()

    /**
     * Built on first use; the !! throws if CommonService is not registered with Axis.
     */
    private val templateBgApi by lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP)
            .create(BgCategoryApi::class.java)
    }

    /**
     * Does nothing before any download was started. The status becomes cancel only while isLoading
     * holds, and it keeps the current bean so observers still know which video stopped; a finished
     * status is left alone.
     */
    fun cancelDownload() {
        downloadTaskId?.let {
            Axis.getService(ComponentDownloadService::class.java)?.cancel(it)
            if (isLoading()) {
                loadStatus.value = ComponentResLoadStatus.cancel(loadStatus.value?.componentResBean)
            }
        }
    }

    fun startDownload(bgVideo: TmpBgVideo) {
        // Ignored while isLoading reports a download in progress.
        if (isLoading()) {
            return
        }
        // The service takes a batch, so the single task goes in a one-element list; every callback
        // reads index 0 of this list for the status pair.
        val downloadTaskList = ArrayList<DownloadTask<*>>()
        downloadTaskList.add(VideoBgDownloadTask(bgVideo))
        downloadTaskId = Axis.getService(ComponentDownloadService::class.java)?.startTask(
            downloadTaskList.toList(),
            object : DownloadCallback<List<DownloadTask<*>>> {
                // Assigning loadStatus.value instead of calling postValue needs these callbacks on
                // the main thread, as LiveData requires; a null result leaves the status
                // unchanged.
                override fun onSuccess(notifyEntity: Any?, result: List<DownloadTask<*>>?) {
                    result?.let {
                        loadStatus.value = ComponentResLoadStatus.success(bgVideo to downloadTaskList[0])
                        Logger.info(TAG, "onSuccess:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}")
                    }
                }

                override fun onFailure(
                    notifyEntity: Any?,
                    result: List<DownloadTask<*>>?,
                    exception: Throwable?
                ) {
                    result?.let {
                        loadStatus.value = ComponentResLoadStatus.error(exception, bgVideo to downloadTaskList[0])
                        Logger.error(
                            TAG,
                            "onFailure:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}",
                            exception
                        )
                    }
                }

                // Each progress update replaces the start state and carries its pair on, so
                // getLoadingPair and a cancel still name the video while progress is shown.
                override fun onLoading(notifyEntity: Any?, result: List<DownloadTask<*>>?, progress: Float) {
                    result?.let {
                        loadStatus.value = ComponentResLoadStatus.loading(progress).apply { componentResBean = bgVideo to downloadTaskList[0] }
                        Logger.info(TAG, "onLoading:progress=$progress")
                    }
                }

                override fun onStart(notifyEntity: Any?, result: List<DownloadTask<*>>?) {
                    result?.let {
                        Logger.info(TAG, "onStart:id=${it[0].downloadId},url=${it[0].downloadUrl},path=${it[0].path}")
                        loadStatus.value = ComponentResLoadStatus.start(bgVideo to downloadTaskList[0])
                    }
                }
            }
        )
    }

    /**
     * Returns null when there is no status or its bean is not a Pair; only the Pair class is
     * checked at runtime, not its element types.
     */
    fun getLoadingPair(): Pair<TmpBgVideo, DownloadTask<*>>? {
        return loadStatus.value?.componentResBean as? Pair<TmpBgVideo, DownloadTask<*>>
    }

    fun isLoading(): Boolean {
        // Only status 1 counts, so any other value, or no status yet, reads as not loading.
        return loadStatus.value?.status == 1
    }

    /**
     * 获取某个分类的所有的背景数据
     * @param type 分类类型
     * @param categoryId 分类ID
     */
    fun fetchBgList(type: String?, categoryId: Int, size: Int = 35) {
        // Keeps one list request in flight; later calls are dropped, not queued, until the
        // callback clears the flag.
        if (requesting) {
            return
        }
        newCall(templateBgApi.fetchBgVideoList(type, categoryId, size)) {
            requesting = false
            bgVideos.postValue(it.value)
        }
        requesting = true
    }

    fun postBgVideo(bgVideoPostParam: BgVideoPostParam) {
        Axis.getService(CustomTmpPostService::class.java)?.postBgVideo(bgVideoPostParam, null)?.let { call ->
            newCall(call) {
                // A missing response or code becomes -1, so only a positive code is reported as
                // success; code 0, for example, takes the failure branch.
                val result = it?.value?.code ?: -1
                if (result > 0) {
                    // 上传成功
                    StatisticsReporter2.getInstance().onEvent("BgVideoUploadSuccess")
                } else {
                    val maps = HashMap<String, String>()
                    // A BgVideoPostResult error is reported by its resultCode. Otherwise the
                    // server's code is sent, or an empty string when there is no response.
                    if (it?.error is BgVideoPostResult) {
                        // 失败时的原始错误码
                        maps["errorCode"] = (it.error as BgVideoPostResult).resultCode.toString()
                        StatisticsReporter2.getInstance().onEventWithParams("BgVideoUploadFail", "", maps)
                    } else {
                        // 服务端返回的错误码
                        maps["errorCode"] = it?.value?.code?.toString() ?: ""
                        StatisticsReporter2.getInstance().onEventWithParams("BgVideoUploadFail", "", maps)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every task the download service holds, not only downloadTaskId.
        Axis.getService(ComponentDownloadService::class.java)?.cancelAllTask()
    }

}
