/*
 * Loads pages of background videos for a category into resultLiveData, and downloads one chosen
 * TmpBgVideo at a time while reporting progress through loadStatus. startDownload does nothing
 * while isDownloading is true, and it keeps the task id that cancelDownload uses later. Each
 * download callback stores the video paired with its task in loadStatus, and getCurrentTaskPair
 * reads that pair back. onCleared asks the download service to cancel all of its tasks.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.response.TmpBgVideoListResponse
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import app.log.Logger
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.BgCategoryApi
import com.dralavo.templatemaker.download.ComponentDownloadService
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.VideoBgDownloadTask
import tv.athena.core.axis.Axis

/**
 * 背景分类详情 viewmodel
 */
class TmpBgCategoryDetailViewModel(application: Application) : BaseAndroidViewModel(application) {

    val loadStatus: MutableLiveData<ComponentResLoadStatus> = MutableLiveData()

    // 动态背景api
    private val templateBgApi by lazy {
        // Built on first use; the !! throws if no CommonService is registered.
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP).create(BgCategoryApi::class.java)
    }

    // 背景类型列表结果
    val resultLiveData = MutableLiveData<TmpBgVideoListResponse>()

    ///////////////////////////////////////////////////////
    /// 背景视频列表
    ///////////////////////////////////////////////////////
    /**
     * 获取数据
     */
    fun loadBgList(categoryId:String?,page: Int, pageSize: Int = 15) {
        // page and pageSize go straight into the request, and pageSize defaults to 15.
        newCall(templateBgApi.fetchBgVideoList(categoryId,page, pageSize)){
            postResult(it)
        }
    }

    /**
     * 投递结果
     */
    private fun postResult(result: Result2<TmpBgVideoListResponse>) {
        // postValue may be called off the main thread; only the result's value is posted, not the
        // result object.
        resultLiveData.postValue(result.value)
    }

    fun startDownload(tmpBgVideo: TmpBgVideo) {
        // isDownloading checks the status currently held in loadStatus, so a call made while that
        // check holds is ignored.
        if (isDownloading()) {
            // 有任务正在进行中
            return
        }

        // 下载
        val downloadTaskList = arrayListOf(VideoBgDownloadTask(tmpBgVideo))

        // Stays null if the download service is not available, and cancelDownload then does
        // nothing.
        downloadTaskId = Axis.getService(ComponentDownloadService::class.java)?.run {
            startTask(
                downloadTaskList.toList(),
                object : DownloadCallback<List<DownloadTask<*>>> {
                    override fun onSuccess(tag: Any?, task: List<DownloadTask<*>>?) {
                        task?.run {
                            // The status carries the task from downloadTaskList, not the one in
                            // the callback's list; setValue has to run on the main thread, so
                            // these callbacks are expected there.
                            loadStatus.setValue(ComponentResLoadStatus.success(tmpBgVideo to downloadTaskList[0]))
                            Logger.info("TmpBgViewModel", "onSuccess:id=" + get(0).downloadId + ",url=" + get(0).downloadUrl + ",path=" + get(0).path)

                        }

                    }

                    override fun onFailure(tag: Any?, task: List<DownloadTask<*>>?, error: Throwable?) {
                        // A null task list skips both the status update and the log, so loadStatus
                        // keeps its previous value.
                        task?.run {
                            loadStatus.setValue(ComponentResLoadStatus.error(error, tmpBgVideo to downloadTaskList[0]))
                            Logger.error("TmpBgViewModel", "onFailure:id=" + get(0).downloadId + ",url=" + get(0).downloadUrl + ",path=" + get(0).path, error)
                        }

                    }

                    override fun onLoading(tag: Any?, task: List<DownloadTask<*>>?, progress: Float) {
                        if (task != null) {
                            loadStatus.setValue(ComponentResLoadStatus.loading(progress).apply { componentResBean = tmpBgVideo to downloadTaskList[0] })
                            Logger.info("TmpBgViewModel", "onLoading:progress=$progress")
                        }
                    }

                    override fun onStart(tag: Any?, task: List<DownloadTask<*>>?) {
                        if (task != null) {
                            Logger.info("TmpBgViewModel", "onStart:id=" + task[0].downloadId + ",url=" + task[0].downloadUrl + ",path=" + task[0].path)
                            loadStatus.setValue(ComponentResLoadStatus.start(tmpBgVideo to downloadTaskList[0]))
                        }
                    }
                }
            )
        }
    }

    var downloadTaskId : String? = null

    /**
     * 取消下载
     */
    fun cancelDownload() {
        downloadTaskId?.also {
            Axis.getService(ComponentDownloadService::class.java)?.cancel(it)

            if (isDownloading()) {
                // A cancel status replaces the current one only when isDownloading accepts it, and
                // it keeps the same video and task pair.
                loadStatus.value = ComponentResLoadStatus.cancel(loadStatus?.value?.componentResBean)
            }
        }
    }

    /**
     * 判断当前是否有下载任务
     */
    fun isDownloading(): Boolean {
        // True only when a status is present and its status field equals 1.
        return null != loadStatus.value && 1 == loadStatus.value?.status
    }

    fun getCurrentTaskPair(): Pair<TmpBgVideo, DownloadTask<*>>? {
        return loadStatus?.run {
            value?.run {
                // The cast checks only that the bean is a Pair, because its element types are
                // erased; null comes back if there is no status or the bean is not a Pair.
                componentResBean as? Pair<TmpBgVideo, DownloadTask<*>>
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Asks the download service to cancel all of its tasks, not just the one in
        // downloadTaskId.
        Axis.getService(ComponentDownloadService::class.java)?.cancelAllTask()

    }

}
