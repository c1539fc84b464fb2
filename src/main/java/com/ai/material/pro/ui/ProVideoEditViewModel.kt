/*
 * Holds the state behind a pro video editing screen and connects the UI to an edit session. `init`
 * must run first: it stores the options, takes a timeline controller from a shared cache and
 * parses three config files from the resource folder. `openEditSession` must succeed before the
 * effect calls do anything, since every one of them goes through `editSession` and becomes a no-op
 * while it is null. Effect work runs on background threads, and results come back through
 * `LiveData`, either fields here or objects passed in by the caller. `popTimelineUse` releases the
 * cache entry taken in `init`, and `closeEditSession` closes the session opened here.
 */
package com.ai.material.pro.ui

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.stats.StatisticsReporter2
import com.ai.material.proeditor.R
import com.ai.material.pro.ProVideoOptions
import com.ai.material.pro.bean.EffectConfig
import com.ai.material.pro.bean.EffectContext
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.bean.ProEditExportParam
import com.ai.material.pro.bean.ProSessionConfig
import com.ai.material.pro.session.ProEditSession
import com.ai.material.pro.session.ProEditSessionManager
import com.ai.material.videoeditor3.timeline.TimelineController
import com.ai.material.videoeditor3.timeline.TimelineControllerCache
import tv.athena.util.toast.ToastUtil
import com.yy.bi.videoeditor.pojo.timeline.SkyEffectList
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.skymedia.SkyAudioParams
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyVideoParams
import app.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.security.InvalidParameterException
import java.util.ArrayList
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProVideoEditViewModel(appContext: Application) : AndroidViewModel(appContext) {

    companion object {
        private const val TAG = "ProVideoEditViewModel"
    }

    /**
     * Set only by `init`; reading it earlier throws `UninitializedPropertyAccessException`, and
     * the export, report and path helpers all read it.
     */
    lateinit var proVideoOptions: ProVideoOptions

    var userInputData: Bundle? = null

    private var uiInfoConf: UIInfoConf? = null
    private var skyTimelineJson: SkyTimelineJSON? = null
    /**
     * Parsed from skyinput0.conf in `init` and searched by `getResBean`.
     */
    private var skyInputConfig: SkyEffectList? = null

    //当前要操作的视频信息
    var timelineConfig: TimelineConfig? = null
        private set

    //当前试用的timeline
    var timelineController: TimelineController? = null
        private set

    private var proEditSession: ProEditSession? = null
    /**
     * Stays 0 until `openEditSession` gets a positive id, and `closeEditSession` passes whatever
     * value it holds.
     */
    private var proSessionId: Int = 0

    val addEffectResult: MutableLiveData<EffectContext> = MutableLiveData<EffectContext>()
    val effectItemClickResult: MutableLiveData<EffectItem> = MutableLiveData<EffectItem>()
    val removeEffectsResult: MutableLiveData<List<EffectWrapper>> =
        MutableLiveData<List<EffectWrapper>>()
    val editEffectSelectResult: MutableLiveData<EffectItem> = MutableLiveData<EffectItem>()
    val exportSaveConfZipResult: MutableLiveData<ProEditExportParam> =
        MutableLiveData<ProEditExportParam>()
    /**
     * Set to true before an add that `isTimeConsuming2AddEffect` flags as slow, and set back to
     * false in both the success and the error callback of `addEffect`.
     */
    val showAddEffectLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * The states used by `isExportingVideo`: none 0, error -1, preparing 1, in progress 2, success
     * 3.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ExportStatus {
        companion object {
            var EXPORT_NONE = 0
            var EXPORT_ERR = -1
            var EXPORT_PRE = 1
            var EXPORT_PROGRESS = 2
            var EXPORT_SUCCESS = 3
        }
    }

    /**
     * Written by callers; only `isExportingVideo` reads it here.
     */
    var exportVideoStatus = ExportStatus.EXPORT_NONE
    private var isExportingConf = false
    private var isExportingVideo = false

    /**
     * Collects the Rx subscriptions from `addEffect` so `onCleared` can dispose them and no
     * callback touches `LiveData` after the ViewModel is gone.
     */
    private val disposableList = ArrayList<Disposable>()

    private fun autoClear(disposable: Disposable) {
        disposableList.add(disposable)
    }

    public override fun onCleared() {
        super.onCleared()
        for (disposable in disposableList) disposable.dispose()
    }

    val skyTimelineJSON: SkyTimelineJSON?
        get() = skyTimelineJson

    /**
     * Looks only at the first input of the effect. It is slow when the type is one of the three
     * segment types (checked ignoring case) or when any of sky, hair, clothes, comic or cartoon is
     * non-empty. Example: type "image" with a non-empty sky gives true; an effect with no inputs
     * gives false.
     */
    private fun isTimeConsuming2AddEffect(config: EffectConfig?): Boolean {
        val cfg = config?.item?.inputList?.getOrNull(0)
        if (cfg != null) {
            when {
                "segmentimage".equals(cfg.type, true)
                        || "headsegmentimage".equals(cfg.type, true)
                        || "catdogsegment".equals(cfg.type, true)
                        || !TextUtils.isEmpty(cfg.sky)
                        || !TextUtils.isEmpty(cfg.hair)
                        || !TextUtils.isEmpty(cfg.clothes)
                        || !TextUtils.isEmpty(cfg.comic)
                        || !TextUtils.isEmpty(cfg.cartoon) -> {
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    /**
     * Picks the input type from the first input's type, matched case-sensitively: image types give
     * 1, video and resource give 2, and segment types give 1 plus cutout status 1. Any other type,
     * or no input, leaves both at 0. The config is built with a null input path. Without a session
     * nothing is subscribed, the loading flag is not shown and `data` is never set.
     */
    fun addEffect(
        timeline: TimelineController,
        effectItem: EffectItem,
        data: MutableLiveData<EffectContext>?
    ) {
        var inputType = 0
        var cutoutStatus = 0
        val cfg = effectItem.inputList?.getOrNull(0)
        when (cfg?.type) {
            "image", "multi_image" -> {
                inputType = 1
            }
            "video", "multi_video" -> {
                inputType = 2
            }
            "segmentimage", "headsegmentimage", "catdogsegment" -> {
                inputType = 1
                // segment inputs need a cutout
                cutoutStatus = 1
            }
            "resource" -> {
                inputType = 2
            }
        }

        val config = EffectConfig.Builder()
            .setInputPath(null)
            .setInputType(inputType)
            .setEffectItem(effectItem)
            .setCutoutStatus(cutoutStatus)
            .build()

        // check time consuming.
        if (editSession != null && isTimeConsuming2AddEffect(config)) {
            showAddEffectLoading.value = true
        }
        editSession?.addEffect(timeline, config)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ effectContext ->
                showAddEffectLoading.value = false
                // A null context is only logged; `data` keeps its old value.
                if (effectContext != null) {
                    if (data != null) data.value = effectContext
                } else {
                    Logger.error(TAG, "addEffect fail", null)
                }
            }, { t ->
                Logger.error(TAG, "addEffect fail", t)
                // The loading flag is reset once the add finishes, whether it succeeds or fails.
                showAddEffectLoading.value = false
            })?.also { autoClear(it) }
    }

    /**
     * These dimensions come from the current timeline and are 0 without a controller, which makes
     * `getExportEncodingParams` fall back to its fixed size.
     */
    private val bgVideoHeight4Sky: Int
        get() = timelineController?.getVideoHeight() ?: 0

    private val bgVideoWidth4Sky: Int
        get() = timelineController?.getVideoWidth() ?: 0

    private val skyAudioParams: SkyAudioParams?
        get() = timelineController?.timeline?.audioParams

    /**
     * Never actually null despite the nullable type: a missing frame rate becomes 30.0.
     */
    private val videoFPS: Double?
        get() {
            var frameRate = timelineController?.timeline?.videoParams?.frameRate
            frameRate = if (frameRate == null) 30.0 else frameRate
            return frameRate
        }

    /**
     * The `isExportingConf` flag rejects a second call while one is running. The session call runs
     * on IO, and any exception is logged and turns into a null result. Back on the main dispatcher
     * the video path is attached, the result is set on `liveData` (null when there is no session
     * or the call failed) and the flag is cleared.
     */
    fun exportSaveConfAndZip(
        timeline: TimelineController, effectResultVideoPath: String,
        liveData: MutableLiveData<ProEditExportParam>
    ) {
        if (isExportingConf) {
            Logger.info(TAG, "exportSaveConfAndZip() is running. no need to repeat.")
            return
        }
        isExportingConf = true
        viewModelScope.launch {
            val exportParam = withContext(Dispatchers.IO) {
                var param: ProEditExportParam? = null
                try {
                    param = editSession?.exportSaveConfAndZip(timeline)
                } catch (e: Exception) {
                    Logger.error(TAG, "exportSaveConfAndZip() failed. ", e)
                }
                param
            }
            exportParam?.effectResultVideoPath = effectResultVideoPath
            liveData.setValue(exportParam)
            isExportingConf = false
        }
    }

    /**
     * Only clears the guard flag; a coroutine that is already running keeps going and still sets
     * its result.
     */
    fun cancelExportSaveConfAndZip() {
        isExportingConf = false
    }

    fun getEffectContext(effectWrapper: EffectWrapper?): EffectContext? {
        return editSession?.getEffectContext(effectWrapper?.skyEffectTrackId)
    }

    fun getAllEffectContext(): List<EffectContext>? {
        return editSession?.allEffects
    }

    /**
     * Each value prefers the output options, then the current timeline, then a fixed default.
     * Bitrate is bps times 1000, or 2,000,000 when bps is not positive; for example, bps 1500
     * gives 1,500,000. Frame rate falls back to the timeline rate and then to 30. A width or
     * height that is not positive uses the timeline size, then 544 by 960. Hardware encoding is on
     * unless the options ask for the software encoder.
     */
    fun getExportEncodingParams(): SkyEncodingParams {
        val videoOutputBean = proVideoOptions.videoOutputBean
        val encodingParams = SkyEncodingParams()
        encodingParams.videoBitRate = if (videoOutputBean.bps > 0) videoOutputBean.bps * 1000L else 2000000

        val videoParams = SkyVideoParams()
        val fps = videoOutputBean.fps
        videoParams.frameRate =
            if (fps > 0) fps.toDouble() else if (videoFPS != null && videoFPS!! > 0) videoFPS!! else 30.0
        val scaleMode = videoOutputBean.scaleMode
        videoParams.scaleMode = if (scaleMode > 0) scaleMode else 1
        videoParams.width = videoOutputBean.width
        if (videoParams.width <= 0) {
            videoParams.width = bgVideoWidth4Sky
            if (videoParams.width <= 0) videoParams.width = 544
        }
        videoParams.height = videoOutputBean.height
        if (videoParams.height <= 0) {
            videoParams.height = bgVideoHeight4Sky
            if (videoParams.height <= 0) videoParams.height = 960
        }
        encodingParams.isVideoHardencode = !proVideoOptions.isUseSoftwareEncoder
        encodingParams.videoParams = videoParams

        // Uses the timeline's audio params when it has them; otherwise it builds 2 channels at
        // 44100 Hz with format 1.
        var audioParams: SkyAudioParams? = skyAudioParams
        if (audioParams == null) {
            audioParams = SkyAudioParams()
            audioParams.channelCount = 2
            audioParams.sampleRate = 44100
            audioParams.format = 1
        }
        encodingParams.audioParams = audioParams
        return encodingParams
    }

    fun getInputResourcePath(): String {
        return proVideoOptions.inputResourcePath
    }

    /**
     * Resolves the relative video effect path in the input options against the resource folder.
     */
    fun getOfEffectFilepath(): String? {
        return getResAbsolutePath(
            proVideoOptions.videoInputBean.videoEffect
        )
    }

    fun getResAbsolutePath(relativePath: String?): String? {
        return proVideoOptions.getResAbsolutePath(relativePath)
    }

    /**
     * Does a linear search of the skyinput0.conf items, resolving each item path to an absolute
     * one and comparing it with `srcPath` exactly. It returns null for an empty path, a missing
     * config or no match.
     */
    fun getResBean(srcPath: String): SkyEffectList.SkyEffectItem? {
        if (srcPath.isNotEmpty() && skyInputConfig != null && skyInputConfig!!.items != null) {
            for (item in skyInputConfig!!.items!!) {
                val path = getResAbsolutePath(item.path)
                if (path == srcPath) return item
            }
        }
        return null
    }

    /**
     * Builds a map with a single entry keyed by the effect file path. The `!!` throws if that path
     * resolves to null, and the value is null when uiinfo.conf failed to parse.
     */
    val uiInfoMap: Map<String, UIInfoConf?>
        get() {
            val uiInfoMap = HashMap<String, UIInfoConf?>()
            uiInfoMap[getOfEffectFilepath()!!] = uiInfoConf
            return uiInfoMap
        }

    /**
     * Acquires the timeline controller before parsing anything, so the cache entry is already held
     * even if a later step throws.
     */
    fun init(option: ProVideoOptions) {
        this.proVideoOptions = option
        //init timeline controller
        this.timelineController =
            TimelineControllerCache.acquire(getInputResourcePath())
        //初始化参数：解析uiinfo.conf文件
        try {
            val uiinfoConfPath =
                proVideoOptions.getResAbsolutePath("uiinfo.conf")
            uiInfoConf = UIInfoConf.fromFile(File(uiinfoConfPath!!))
        } catch (e: Exception) {
            Logger.error(TAG, "parse uiInfoConf failed.", e)
            uiInfoConf = null
        }


        //初始化参数：解析timeline0.sky文件
        try {
            this.skyTimelineJson =
                SkyTimelineJSON.fromFilePath(proVideoOptions.getResAbsolutePath("timeline0.sky")!!)
        } catch (e: Exception) {
            Logger.error(TAG, "parse skyTimelineJson failed.", e)
            throw InvalidParameterException("timeline0.sky does not exist.")
        }

        //初始化参数：解析skyinput0.conf文件内参数
        try {
            skyInputConfig =
                SkyEffectList.fromFile(File(getResAbsolutePath("skyinput0.conf")!!))
        } catch (e: Exception) {
            Logger.error(TAG, "parse skyInputConfig failed.", e)
            throw InvalidParameterException("skyinput0.conf does not exist.")
        }
    }

    fun isExportingConf(): Boolean? {
        return isExportingConf
    }

    /**
     * Recomputed on every call from `exportVideoStatus`: true only for the preparing and
     * in-progress states, and never null despite the nullable type.
     */
    fun isExportingVideo(): Boolean? {
        isExportingVideo = false
        if (exportVideoStatus == ExportStatus.EXPORT_PRE || exportVideoStatus == ExportStatus.EXPORT_PROGRESS) {
            isExportingVideo = true
        }
        return isExportingVideo
    }

    /**
     * Returns null when no session is open.
     */
    fun moveProTrackIndex(timeline: TimelineController, showConfId: String?): Boolean? {
        return editSession?.moveProTrack(timeline, showConfId)
    }

    val editSession: ProEditSession?
        get() = proEditSession

    /**
     * Returns a new `LiveData` on each call. The session is opened on IO with the material id,
     * pattern id and input path. A positive id is stored and the matching session looked up, and
     * the `LiveData` gets true only if that lookup is non-null. An id of -4 shows a dedicated
     * string resource; any other non-positive id shows its code in a toast. Both failure cases
     * post false.
     */
    fun openEditSession(): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        viewModelScope.launch {
            val configBuilder = ProSessionConfig.Builder()
            configBuilder.materialId(proVideoOptions.materialId)
            configBuilder.patternId(proVideoOptions.patternId)
            configBuilder.inputResourcePath(proVideoOptions.inputResourcePath)
            val config = withContext(Dispatchers.IO) {
                val sessionId = ProEditSessionManager.openSession(configBuilder.build())
                sessionId
            }
            if (config > 0) {
                proSessionId = config
                proEditSession = ProEditSessionManager.getSession(proSessionId)
                liveData.postValue(proEditSession != null)

            } else {
                if(config == -4){
                    ToastUtil.showResMessage(R.string.video_editor_orange_filter_effect)
                }else{
                    ToastUtil.showMessage("error template config ($config)");
                }
                liveData.postValue(false)
            }
        }
        return liveData
    }

    /**
     * Runs on `GlobalScope` rather than `viewModelScope`, so the close still happens after
     * `onCleared` cancels the ViewModel's coroutines.
     */
    fun closeEditSession() {
        GlobalScope.launch(Dispatchers.IO) {
            ProEditSessionManager.closeSession(proSessionId)
        }
    }

    fun popTimelineUse() {
        TimelineControllerCache.release(getInputResourcePath())
    }

    /**
     * Does nothing, and posts nothing, when there is no timeline controller or the list is empty.
     * Otherwise it posts the same list after the attempt, even if removal threw or no session was
     * open.
     */
    fun removeEffects(effectItems: List<EffectWrapper>) {
        val timeline = timelineController
        if (timeline != null && effectItems.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    editSession?.removeEffects(timeline, effectItems)
                } catch (e: Exception) {
                    Logger.error(TAG, "removeEffects() failed to remove effect.", e)
                }
                removeEffectsResult.postValue(effectItems)
            }
        }
    }

    /**
     * A null wrapper posts null at once. Otherwise the single-item list is posted after the
     * removal attempt, whether or not it succeeded.
     */
    fun removeEffect(timeline: TimelineController, wrapper: EffectWrapper?, liveData: MutableLiveData<List<EffectWrapper>>) {
        if (wrapper == null) {
            liveData.postValue(null)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                editSession?.removeEffect(timeline, wrapper)
            } catch (e: Exception) {
                Logger.error(TAG, "removeEffect() failed to remove effect.", e)
            }
            liveData.postValue(listOf(wrapper))
        }
    }

    /**
     * Counts effects by `effType`, skipping null contexts and contexts without an item. Example:
     * two effects of type A and one of type B give {A: "2", B: "1"}. With no session the event is
     * sent with an empty map.
     */
    fun reportMakeClick() {
        // number of used effects, grouped by effect type
        val map = HashMap<String, String>()
        var effects:List<EffectContext?>? = editSession?.allEffects
        if (effects != null) {
            var itemlist: MutableList<EffectContext> = mutableListOf()
            for (effectContext in effects) {
                if(effectContext?.config?.item != null){
                    itemlist.add(effectContext)
                }
            }
            val itemMap = itemlist.groupBy { it.config.item.effType }
            for (mutableEntry in itemMap) {
                map[mutableEntry.key] = mutableEntry.value.size.toString()
            }
        }
        StatisticsReporter2.getInstance().onEventWithParams("ProEditMakeClick", "", map)

        // A second event is sent on every click, carrying the material id and name from the
        // options.
        val materialMap = HashMap<String, String>()
        materialMap["material_id"] = proVideoOptions.materialId
        materialMap["material_name"] = proVideoOptions.materialName
        materialMap["from"] =  "pro_edit"
        materialMap["sdkEngine"] = "1"
        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoSaveBtnClick", "", materialMap)
    }


    fun reportMakeSuccess() {
        val materialMap = HashMap<String, String>()
        materialMap["material_id"] = proVideoOptions.materialId
        materialMap["material_name"] = proVideoOptions.materialName
        materialMap["sdkEngine"] = "1"
        materialMap["from"] =  "pro_edit"
        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoEditResultSuccess","",materialMap)
    }

    /**
     * Runs only when both a timeline and a session exist.
     */
    fun restoreCustomEffect() {
        timelineController?.timeline?.let { editSession?.restoreCustomEffect(it) }
    }

    /**
     * Returns false when there is no timeline or no session; the timeline is only checked for
     * presence, not passed to the session.
     */
    fun saveCustomEffect(): Boolean {
        var ret = false
        if(timelineController?.timeline !=null){
            editSession?.let {
                ret = it.saveCustomEffect()
            }
        }
        return ret
    }

    fun updateEffect(timeline: TimelineController, effectWrapper: EffectWrapper?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A false result and a missing session (null) both count as failure and only log a
            // warning.
            if (editSession?.updateEffectTransform(timeline, effectWrapper) != true) {
                Logger.warn(TAG, "updateEffect() failed to updateEffectTransform.")
            }
        }
    }

    fun zipProMaterialPkg(effectWrapper: EffectWrapper?): String? {
        return editSession?.zipProMaterialPkg()
    }

    /**
     * Returns null when no session is open.
     */
    fun zipProMaterialPkg(): String? {
        return editSession?.zipProMaterialPkg()
    }
}
