/*
 * Drives one item of a video preview screen. It holds the current moment and publishes LiveData
 * for favor state, video download, save-to-gallery result, share/download/comment counts, template
 * component downloads and material lookup. Template loading runs as a chain: loadTemplateConf
 * fetches the config, onTemplateConfLoaded passes it to loadEffectFonts, which first resolves font
 * URLs when any effect names a font, and then startComponentDownload queues tasks on
 * ComponentDownloadService and reports through componentStatus. Network replies go to companion
 * functions that take the view model as a parameter. setMoment should come first; without it,
 * favor and report calls send id 0 and downloads get an empty URL.
 */
package com.ai.fly.video.preview

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.base.service.ReportService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.PostMomentFavorRsp
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.video.R
import com.ai.fly.video.VideoService
import com.ai.fly.video.VideoShareService
import com.bi.basesdk.AppService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.log.GourdLog
import app.log.Logger
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetConfBymakeIdRsp
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.font.FontItem
import com.dralavo.templatemaker.font.FontManger
import com.yy.mobile.http.download.FileInfo
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.EffectDownloadTask2
import download.task.FontDownloadTask
import download.task.VideoBgDownloadTask
import com.ai.fly.event.CommentCompleteEvent
import com.ai.fly.event.DownloadCompleteEvent
import com.ai.fly.event.FavorMomentStatusEvent
import com.ai.fly.event.ShareCompleteEvent
import favor.FavorResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.athena.core.axis.Axis

class VideoPreviewItemViewModel(context: Application) : BaseAndroidViewModel(context) {

    /**
     * Kept so onDownloadResult can load a localized failure message.
     */
    private val application = context
    /**
     * Current item. The update*Count methods compare its lMomId with incoming events, so counts
     * for other moments are ignored.
     */
    private var moment: MomentWrap? = null
    /**
     * Stored so a new config request can cancel the previous one and cancelComponentTasks can stop
     * it.
     */
    private var configCall: Cancelable? = null
    /**
     * Held so cancelDownload can stop an in-flight video download before downloadVideo starts
     * another.
     */
    private var downloadCall: Cancelable? = null
    /**
     * Needed because componentStatus is not yet loading while font URLs are being resolved, so
     * isLoading alone would let loadTemplateConf start a second chain.
     */
    private var fontLoading: Boolean = false  // true while the effect fonts are being loaded
    /**
     * Id returned by startTask. It stays null until the first component download starts, and
     * cancelComponentTasks only acts when it is set.
     */
    private var downloadTaskId: String? = null

    /**
     * Gives false when no status has been posted yet. Otherwise it compares the status field with
     * 1.
     */
    fun isLoading() = componentStatus.value?.status == 1

    val favorState: MutableLiveData<FavorResult> = MutableLiveData()
    val downloadState: SingleLiveEvent<ResultState> = SingleLiveEvent()
    val saveSuccess: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val shareCount: MutableLiveData<Int> = MutableLiveData()
    val downloadCount: MutableLiveData<Int> = MutableLiveData()
    val commentCount: MutableLiveData<Int> = MutableLiveData()
    private val videoService = Axis.getService(VideoService::class.java)
    private val loginService = Axis.getService(LoginService::class.java)
    private val reportService = Axis.getService(ReportService::class.java)
    private val templateService = Axis.getService(TemplateService::class.java)
    //视频编辑component的下载状态
    val componentStatus = MutableLiveData<ComponentResLoadStatus>()
    val materialResult = MutableLiveData<ResultState>()

    init {
        // Required for the three @Subscribe handlers below. It is balanced by unregister in
        // onCleared.
        EventBus.getDefault().register(this)
    }

    /**
     * not auto login
     */
    fun isLoggedIn(): Boolean {
        // A missing login service counts as logged out.
        return loginService?.isLogin == true
    }

    fun loadTemplateConf(makeSameId: String) {
        // Drops repeated requests while a component download or font lookup is in progress, so the
        // chain never runs twice at once.
        if (isLoading() || fontLoading) {
            return
        }
        // Only the latest request's reply reaches onTemplateConfLoaded.
        configCall?.cancel()
        configCall = newCall(templateService?.getConfByUmakeId(makeSameId)) { onTemplateConfLoaded(this, it) }
    }

    // 适配Sky的
    fun loadSkyMediaConf(makeSameId: String) {
        // LOADING is posted first and later replaced by onMaterialLoaded. The call is not stored,
        // so cancelComponentTasks does not cancel it.
        materialResult.postValue(ResultState.LOADING)
        newCall(templateService?.getConfBySkyMediaUmakeId(makeSameId)) { onMaterialLoaded(this, it) }
    }

    fun postFavor(isCancel: Boolean) {
        // With no moment, the favor is posted for id 0.
        val result = videoService?.postMomentFavor(moment?.lMomId ?: 0L, isCancel)
        newCall(result) { onFavorResult(this, isCancel, it) }
    }

    fun recordDownload() {
        // 发广播
        moment?.let {
            // The local count is bumped before the server report so the UI updates at once.
            // updateDownloadCount accepts it because the ids match, provided iType is not
            // negative.
            it.iDownloadNum++
            updateDownloadCount(it)
        }
        // 上传到服务器
        newCall(
            reportService?.reportVideoDownload(
                moment?.lMomId ?: 0,
                moment?.sMaterialId ?: "",
                moment?.sMaterialType ?: ""
            )
        ) { onReportResult(it) }
    }

    fun reportPlay(from: Int, momentId: Long, materialId: String, materialType: String) {
        // Looks the service up again instead of using reportService. The reply is only logged.
        newCall(
            Axis.getService(ReportService::class.java)?.reportVideoPlay(from, momentId, materialId, materialType)
        ) { onPlayReportResult(it) }
    }

    private fun loadEffectFonts(
        video: TmpBgVideo?,
        makeIdResult: Result2<GetConfBymakeIdRsp>,
        effects: Map<Int, EffectItem>?
    ) {
        // Keeps effects whose first input names a font. For example, three effects with one font
        // name give a one-element list.
        val fonts =
            effects?.values?.filter { it.inputList?.firstOrNull()?.fontName != null }
        if (!fonts.isNullOrEmpty()) {
            // Font-download come first, then follow start-download
            fontLoading = true  // start
            val names = ArrayList<String>(fonts.size)
            fonts.forEach {
                // The filter above guarantees that inputList and its first fontName exist for
                // every entry.
                names.add(it.inputList!!.first().fontName)
            }
            // names keeps the order of fonts, and onFontsLoaded maps the returned items back to
            // effects by that index.
            newCall(FontManger.getFontUrlByName(names)) { onFontsLoaded(this, video, makeIdResult, effects, fonts, it) }
        } else {
            startComponentDownload(video, makeIdResult, effects)
        }
    }

    fun saveVideo(filePath: String, enterFrom: String) {
        // After an earlier successful save, true is emitted again to observers and no new copy is
        // made.
        if (saveSuccess.value == true) {
            saveSuccess.value = true
            return
        }
        val result = Axis.getService(VideoShareService::class.java)?.saveToDICM(filePath)
        newCall(result) { onSaveResult(this, enterFrom, it) }
    }

    fun setMoment(moment: MomentWrap?) {
        this.moment = moment
    }

    private fun updateCommentCount(data: MomentWrap?) {
        // Applies only to a non-negative iType for the same moment. The same rule holds in the two
        // methods below.
        if (data != null && data.iType >= 0 && this.moment?.lMomId == data.lMomId) {
            commentCount.value = data.iCommentNum
        }
    }

    private fun updateDownloadCount(data: MomentWrap?) {
        if (data != null && data.iType >= 0 && this.moment?.lMomId == data.lMomId) {
            downloadCount.value = data.iDownloadNum
        }
    }

    private fun updateShareCount(data: MomentWrap?) {
        if (data != null && data.iType >= 0 && this.moment?.lMomId == data.lMomId) {
            shareCount.value = data.iShareNum
        }
    }

    fun cancelDownload() {
        // Skipped when there is no call or it is already cancelled.
        downloadCall?.run {
            if (!isCanceled) {
                cancel()
            }
        }
    }

    fun cancelComponentTasks() {
        configCall?.cancel()
        // Runs only after a download has started. The status becomes cancel only while loading,
        // and it keeps the previous componentResBean so componentPair still returns the config.
        downloadTaskId?.let {
            Axis.getService(ComponentDownloadService::class.java)?.cancel(it)
            if (isLoading()) {
                componentStatus.value = ComponentResLoadStatus.cancel(componentStatus.value?.componentResBean)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
        // Calls cancelAllTask on the shared service instead of cancelling by downloadTaskId.
        Axis.getService(ComponentDownloadService::class.java)?.cancelAllTask()
    }


    fun downloadVideo() {
        // In the isNoizzPkg case only sVideoUrl is used, and the method returns without a request
        // if it is missing. Otherwise getVideoUrl prefers sWaterVideoUrl and falls back to
        // sVideoUrl or an empty string.
        var downloadUrl = if (Axis.getService(AppService::class.java)?.isNoizzPkg() == true) {
            moment?.tVideo?.sVideoUrl ?: return
        } else {
            getVideoUrl(moment)
        }
        // Keeps at most one video download running.
        cancelDownload()
        val result = Axis.getService(VideoShareService::class.java)?.downloadVideo(downloadUrl)
        downloadCall = newCall(result) { onDownloadResult(this, it) }
    }

    fun startComponentDownload(video: TmpBgVideo?, makeIdResult: Result2<GetConfBymakeIdRsp>, effects: Map<Int, EffectItem>?) {
        // A missing or incomplete background video ends with success and an empty task list, so
        // effects and fonts are not downloaded either.
        if (isInvalidBgVideo(video)) {
            val pair = Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>(makeIdResult.value.data, ArrayList())
            componentStatus.value = ComponentResLoadStatus.success(pair)
            return
        }
        val tasks = ArrayList<DownloadTask<*>>()
        // The check above means video is non-null here, so the list always starts with the
        // background task.
        video?.let { tasks.add(VideoBgDownloadTask(it)) }
        effects?.values?.forEach {
            tasks.add(EffectDownloadTask2(it))
            val fontName = it.inputList?.firstOrNull()?.fontName
            // A font task is added only when FontManger reports the file missing. fontPath is
            // still set to the local file for every named font, so later code reads the local
            // path.
            if (FontManger.needsDownload(fontName)) {
                tasks.add(FontDownloadTask(it))
            }
            fontName?.let { name ->
                it.fontPath = FontManger.getFontFile(name).absolutePath
            }
        }
        if (tasks.isNotEmpty()) {
            // Every state carries a pair of config data and task list except loading, which
            // carries only progress.
            downloadTaskId = Axis.getService(ComponentDownloadService::class.java)?.startTask(tasks.toList(), object : DownloadCallback<List<DownloadTask<*>>> {
                override fun onSuccess(key: Any?, result: List<DownloadTask<*>>?) {
                    val pair = Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>(makeIdResult.value.data, result)
                    componentStatus.value = ComponentResLoadStatus.success(pair)
                }

                override fun onFailure(key: Any?, result: List<DownloadTask<*>>?, e: Throwable?) {
                    val pair = Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>(makeIdResult.value.data, result)
                    componentStatus.value = ComponentResLoadStatus.error(e, pair)
                }

                override fun onLoading(key: Any?, result: List<DownloadTask<*>>?, progress: Float) {
                    componentStatus.value = ComponentResLoadStatus.loading(progress)
                    // 效果图下载的进度
                    Logger.info(TAG, "onLoading:progress=$progress")
                }

                override fun onStart(key: Any?, result: List<DownloadTask<*>>?) {
                    val pair = Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>(makeIdResult.value.data, result)
                    componentStatus.value = ComponentResLoadStatus.start(pair)
                }
            })
        } else {
            val pair = Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>(makeIdResult.value.data, ArrayList())
            componentStatus.value = ComponentResLoadStatus.success(pair)
        }
        Logger.info(TAG, makeIdResult.value.toString())
    }

    fun isInvalidBgVideo(video: TmpBgVideo?): Boolean {
        // 此处逻辑 是否需要判断视图类型
        return video == null || video.id == 0L || TextUtils.isEmpty(video.url)
    }

    companion object {

        private const val TAG = "VideoPreviewItemViewModel"

        private fun onTemplateConfLoaded(vm: VideoPreviewItemViewModel, makeIdResult: Result2<GetConfBymakeIdRsp>) {
            // If the reply has no data, componentStatus gets an error with a null bean, so
            // componentPair returns null.
            val data = makeIdResult?.value?.data
            if (data != null) {
                vm.loadEffectFonts(data.bgVideoInfo, makeIdResult, data.effectItems)
            } else {
                Logger.error(TAG, "loadDataForTemplateMaker error", makeIdResult.error)
                vm.componentStatus.value = ComponentResLoadStatus.error(makeIdResult.error, null)
            }
        }

        private fun onMaterialLoaded(vm: VideoPreviewItemViewModel, result: Result2<*>?) {
            // A missing response falls back to a negative code, so the error branch runs and the
            // code appears in the message.
            var code = (result?.value as RestResponse<*>?)?.code ?: -8870
            val mt = (result?.value as RestResponse<*>?)?.data as MaterialItem?
            if (code >= 0) {
                // A non-negative code still counts as invalid unless the item has a biId.
                if (mt?.biId != null) {
                    vm.materialResult.postValue(ResultState.ofMessageWithData("success", mt))
                } else {
                    vm.materialResult.postValue(ResultState.ofError("Invalid data.($code)"))
                }
            } else {
                vm.materialResult.postValue(ResultState.ofError("Failed to load data.($code)"))
            }
        }

        private fun onFavorResult(vm: VideoPreviewItemViewModel, isCancel: Boolean, response: Result2<*>) {
            // Only code 0 counts as success. Failure reports code 1 with the server's sMsg when
            // present, plus the call error.
            val wupResult = response.value as WupResult<*>?
            if (wupResult != null && wupResult.code == 0) {
                vm.favorState.value = FavorResult(0, vm.moment?.lMomId ?: 0, isCancel, "", null)
                // Other screens learn the new state only on success. The event flag is true for
                // favoring and false for cancelling.
                EventBus.getDefault().post(FavorMomentStatusEvent(!isCancel, vm.moment))
            } else {
                vm.favorState.value = FavorResult(
                    1,
                    vm.moment?.lMomId ?: 0,
                    isCancel,
                    (wupResult?.data as PostMomentFavorRsp?)?.sMsg ?: "",
                    response.error
                )
            }
        }

        private fun onReportResult(res: Result2<*>?) {
            Log.d("VIDEO", "report result=${res?.value as Int?}")
        }

        private fun onPlayReportResult(res: Result2<*>?) {
            GourdLog.tag("VideoPreviewViewModel").info("result${res?.value as Int?}")
        }

        /**
         * Matches returned items to fonts by index. For example, with fonts [A, B] and items [no
         * path, path P], only B gets fontUrl P. Extra items are ignored. fontLoading is cleared
         * and the download starts even when the lookup returned nothing.
         */
        private fun onFontsLoaded(vm: VideoPreviewItemViewModel, video: TmpBgVideo?, makeIdResult: Result2<GetConfBymakeIdRsp>, effects: Map<Int, EffectItem>?, fonts: List<EffectItem>, result: Result2<*>?) {
            (
                result?.value as ArrayList<FontItem>?
            )?.forEachIndexed { idx, it ->
                    fonts.getOrNull(idx)?.let { effect ->
                        if (it.fontPath != null) {
                            effect.fontUrl = it.fontPath
                        }
                    }
                }
            vm.fontLoading = false  // finish
            vm.startComponentDownload(video, makeIdResult, effects)
        }

        private fun onSaveResult(vm: VideoPreviewItemViewModel, enterFrom: String, result: Result2<*>) {
            if (result.error != null) {
                vm.saveSuccess.value = false
                GourdLog.error(result.error)
            } else {
                // The first value is the success flag. Only a successful save entered from
                // "enter_from_popular" counts as a download and is reported.
                val pair = result.value as android.util.Pair<Boolean, String>
                vm.saveSuccess.value = pair.first
                if (pair.first && "enter_from_popular" == enterFrom) {
                    vm.recordDownload()
                    GourdLog.info("Copy VideoFile Success! ${result.value}")
                }
            }
        }

        private fun onDownloadResult(vm: VideoPreviewItemViewModel, result: Result2<FileInfo>) {
            // Wraps the localized message in an Exception whose cause is the call error.
            if (result == null || result.error != null) {
                val msg = vm.application.getString(R.string.str_video_download_fail_please_retry)
                vm.downloadState.postValue(ResultState.ofThrowable(Exception(msg, result.error)))
                GourdLog.tag("VideoShareBottomViewModel").error(result.error, "downloadFile $msg")
                return
            } else {
                val fileInfo = result.value
                // Three outcomes: finished posts the file path, progress 0 posts SUCCESS, and
                // anything else posts a fraction, so progress 45 becomes 0.45.
                if (fileInfo.mIsDone) {
                    vm.downloadState.postValue(ResultState.ofMessage(fileInfo.mFile.absolutePath))
                } else if (fileInfo.mProgress == 0) {
                    vm.downloadState.postValue(ResultState.SUCCESS)
                } else {
                    vm.downloadState.postValue(ResultState.ofProgress(fileInfo.mProgress * 1.0f / 100))
                }
            }
        }

    }

    /**
     * These handlers are delivered on the main thread, which lets the count updates assign value
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ShareCompleteEvent) {
        updateShareCount(event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DownloadCompleteEvent) {
        updateDownloadCount(event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CommentCompleteEvent) {
        updateCommentCount(event.data)
    }

    val componentPair: Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>?
        get() {
            // Null when no status exists or its bean is not a Pair. The generic types are not
            // checked at runtime.
            val res = componentStatus.value?.componentResBean as? Pair<GetConfBymakeIdRsp.Data?, List<DownloadTask<*>>?>
            return res
        }

    /**
     * 获取视频链接
     */
    private fun getVideoUrl(video: MomentWrap?): String {
        // Prefer sWaterVideoUrl when it is set, otherwise fall back to sVideoUrl
        return if (!TextUtils.isEmpty(video?.tVideo?.sWaterVideoUrl ?: "")) video?.tVideo?.sWaterVideoUrl.toString() else video?.tVideo?.sVideoUrl ?: ""
    }
}
