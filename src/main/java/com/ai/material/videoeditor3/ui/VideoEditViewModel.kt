/*
 * Holds one video-editing session's state for the UI. `load` must run first: it stores the
 * options, acquires a timeline cache entry and parses the UI, timeline and effect configs. When no
 * timeline file exists, it builds one from the inputs and probes the source video. The size
 * getters, path resolvers and `createEncodingParams` then read that shared state. `prepare` copies
 * fonts off the main thread, and `popTimelineUse` releases what `load` acquired.
 */
package com.ai.material.videoeditor3.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.timeline.TimelineControllerCache
import com.ai.material.videoeditor3.timeline.TimelineConverter
import com.zalsaza.api.process.MediaInfo
import com.zalsaza.api.process.MediaProbe
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.timeline.SkyEffectList
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.uiinfo.MergedVideo
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.bi.videoeditor.utils.JsonUtils
import com.yy.skymedia.SkyAudioParams
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyTimeline
import com.yy.skymedia.SkyVideoParams
import app.log.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoEditViewModel(private val appContext: Application) : AndroidViewModel(appContext) {

    lateinit var editOption: VideoEditOptions
        private set

    private var uiInfoConf: UIInfoConf? = null
    var timelineConfig: TimelineConfig? = null
        private set
    var skyTimelineJSON: SkyTimelineJSON? = null
        private set
    private var skyInputConfig: SkyEffectList? = null
    /**
     * Only assigned in the conversion branch of `load`, so it stays null whenever a timeline file
     * was parsed.
     */
    private var mediaProcessor: MediaInfo? = null

    val processor: MediaInfo?
        get() = mediaProcessor

    val inputBeanList
        get() = editOption.inputBeanList

    val materialId
        get() = editOption.materialId

    val materialName
        get() = editOption.materialName

    val uiInfo: UIInfoConf?
        get() = uiInfoConf

    val mergedVideo: MergedVideo?
        get() = uiInfoConf?.videoConfig?.mergedVideo

    /**
     * Prefers the first merged-video rect's height, even if that entry is null, and falls back to
     * the probed video height or 0.
     */
    val height: Int?
        get() {
            val mergedVideoConfig = mergedVideo?.videoConfig

            // The `return` inside `apply` exits the getter itself, not just the lambda.
            mergedVideoConfig?.rect?.apply {
                if (this.isNotEmpty()) {
                    return this[0]?.height
                }
            }
            return processor?.height ?: 0
        }

    val width: Int?
        get() {
            val mergedVideoConfig = mergedVideo?.videoConfig

            mergedVideoConfig?.rect?.apply {
                if (this.isNotEmpty()) {
                    return this[0]?.width
                }
            }
            return processor?.width ?: 0
        }

    val videoPath: String?
        get() {
            val videoPath = editOption.videoInputBean.videoPath
            return getResAbsolutePath(videoPath)
        }

    val inputResourcePath: String
        get() = editOption.inputResourcePath

    val ofEffectFilepath: String?
        get() {
            return getResAbsolutePath(editOption.videoInputBean.videoEffect)
        }

    fun getResAbsolutePath(path: String?): String? {
        return editOption.getResAbsolutePath(path)
    }

    /**
     * Compares each effect item's resolved absolute path with `srcPath` and returns the first
     * match. Returns null on an empty path, a missing config or no match.
     */
    fun getResBean(srcPath: String): SkyEffectList.SkyEffectItem? {
        if (srcPath.isEmpty()) {
            return null
        }

        return skyInputConfig?.let { effectList ->
            effectList.items?.find { getResAbsolutePath(it.path) == srcPath }
        }
    }

    /**
     * Builds a single-entry map keyed by the resolved effect path; the `!!` throws if the video
     * input has no effect.
     */
    fun getUiInfoMap(): MutableMap<String, UIInfoConf?> {
        val map = hashMapOf<String, UIInfoConf?>()
        map.put(ofEffectFilepath!!, uiInfo)
        return map
    }

    /**
     * Each output field falls back in order: explicit option, then timeline or session value, then
     * a fixed default.
     */
    fun createEncodingParams(timeline: SkyTimeline): SkyEncodingParams {
        val videoOutputBean = editOption.videoOutputBean
        val encodingParams = SkyEncodingParams()
        val bps = videoOutputBean.bps
        if (bps > 0) {
            // `bps` is scaled by 1000, so 4000 gives a bit rate of 4,000,000; zero or negative
            // values give 2,000,000.
            encodingParams.videoBitRate = 1000L * bps
        } else {
            encodingParams.videoBitRate = 2000_000L
        }

        val videoParams = SkyVideoParams()

        val fps = videoOutputBean.fps
        videoParams.frameRate = if (fps > 0) {
            fps.toDouble()
        } else {
            // Uses the timeline's own frame rate when no positive fps is configured, else 30.0.
            timeline.videoParams?.frameRate ?: 30.0
        }

        val scaleMode = videoOutputBean.scaleMode
        videoParams.scaleMode = if (scaleMode > 0) {
            scaleMode
        } else {
            1
        }

        videoParams.width = videoOutputBean.width
        // For example, output width 0 and a merged rect width of 720 gives 720; if both are unset,
        // 544 is used.
        if (videoParams.width <= 0) {
            videoParams.width = width ?: 0
            if (videoParams.width <= 0) {
                videoParams.width = 544
            }
        }

        videoParams.height = videoOutputBean.height
        if (videoParams.height <= 0) {
            videoParams.height = height ?: 0
            if (videoParams.height <= 0) {
                videoParams.height = 960
            }
        }

        encodingParams.isVideoHardencode = !editOption.isUseSoftwareEncoder
        encodingParams.videoParams = videoParams
        encodingParams.audioParams = timeline.audioParams
        // Falls back to stereo 44100 Hz audio when the timeline has no audio parameters.
        if (encodingParams.audioParams == null) {
            encodingParams.audioParams = SkyAudioParams().also {
                it.channelCount = 2
                it.sampleRate = 44100
                it.format = 1
            }
        }
        return encodingParams
    }

    fun load(editOption: VideoEditOptions) {
        // Must be assigned before `pushTimelineUse`, which reads `inputResourcePath` from the
        // `lateinit` options.
        this.editOption = editOption
        pushTimelineUse()

        // Each config parse is independent, so a failure is logged and leaves only that field
        // null.
        this.uiInfoConf = try {
            val uiinfoPath = editOption.getResAbsolutePath("uiinfo.conf")
            UIInfoConf.fromFile(File(uiinfoPath!!))
        } catch (e: Exception) {
            Logger.d(TAG, "parse uiInfoConf failed.", e)
            null
        }

        this.skyTimelineJSON = try {
            val timelinePath = editOption.getResAbsolutePath("timeline0.sky")
            val path = timelinePath?.let {
                // A missing timeline file yields null without parsing, which routes `load` into
                // the conversion branch below.
                if (!File(it).exists()) {
                    null
                } else {
                    it
                }
            }
            path?.let { SkyTimelineJSON.fromFilePath(it) }
        } catch (e: Exception) {
            Logger.d(TAG, "parse skyTimelineJson failed.", e)
            null
        }

        this.skyInputConfig = try {
            val skyinputPath = getResAbsolutePath("skyinput0.conf")
            SkyEffectList.fromFile(File(skyinputPath!!))
        } catch (e: Exception) {
            Logger.d(TAG, "parse skyInputConfig failed.", e)
            null
        }

        // Without a parsed timeline, the timeline is built from the inputs, the UI config and the
        // resource folder.
        if (skyTimelineJSON == null) {
            val inputResourcePath = inputResourcePath
            var convertResult: TimelineConverter.ConvertResult? = null
            try {
                convertResult = TimelineConverter().convert(
                    editOption.inputBeanList,
                    editOption.videoInputBean,
                    uiInfoConf,
                    inputResourcePath
                )
            } catch (e: Exception) {
                Logger.d(TAG, "parse convert skyTimelineJson failed.", e)
            }

            convertResult?.let {
                this.timelineConfig = it.timelineConfig
                // Replaces any effect list parsed from file with the converter's list.
                this.skyInputConfig = it.skyInputConfig

                // 写入资源
                val skyinputPath = editOption.getResAbsolutePath("skyinput0.conf")
                // Persists the converted items as JSON to the same file name the parse above
                // reads.
                FileUtils.writeString(skyinputPath!!, JsonUtils.toJson(it.skyInputConfig.items))
            }

            // 解析视频
            mediaProcessor = MediaProbe.probe(videoPath, false)
        }
    }

    /**
     * True only after a successful conversion in `load`, because `timelineConfig` is set nowhere
     * else.
     */
    fun hasTimeline(): Boolean {
        return timelineConfig != null
    }

    /**
     * Returns the LiveData at once and posts the result later from the IO dispatcher: null on
     * success, otherwise the exception. Other exceptions, such as those from the non-null
     * assertions in `prepareFonts`, are wrapped in `VideoEditException`.
     */
    fun prepare(): LiveData<VideoEditException?> {
        val liveData = MutableLiveData<VideoEditException?>()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                prepareFonts()
                liveData.postValue(null)
            } catch (e: VideoEditException) {
                liveData.postValue(e)
            } catch (e: Exception) {
                liveData.postValue(VideoEditException(e.message, e))
            }
        }
        return liveData
    }

    /**
     * Acquires the cache entry for this session's resource path; `popTimelineUse` releases the
     * same path.
     */
    fun pushTimelineUse() {
        val inputResourcePath = inputResourcePath
        TimelineControllerCache.acquire(inputResourcePath)
    }

    fun popTimelineUse() {
        val inputResourcePath = inputResourcePath
        TimelineControllerCache.release(inputResourcePath)
    }

    /**
     * Copies each named font from its source location into the resource path the input expects,
     * overwriting any existing file. Inputs missing a font path or name are skipped. A missing
     * source or failed copy is only logged, so the loop continues and `prepare` still reports
     * success.
     */
    private fun prepareFonts() {
        for (inputBean in inputBeanList) {
            if (inputBean.fontPath.isNullOrEmpty()) {
                continue
            }
            if (inputBean.fontName.isNullOrEmpty()) {
                continue
            }

            val resAbsolutePath = getResAbsolutePath(inputBean.fontPath)
            val targetFile = File(resAbsolutePath!!)
            val fontPath = editOption.getFontPath(inputBean.fontName)
            val sourceFile = File(fontPath!!)

            if (sourceFile.exists()) {
                try {
                    // 拷贝文件
                    sourceFile.copyTo(targetFile, true)
                } catch (e: Exception) {
                    val error = appContext.getString(R.string.video_editor_copy_font_fail)
                    Logger.d(TAG, "prepareFont() failed(), sourceFile exist.", VideoEditException(error, e))
                }
            } else {
                val error = appContext.getString(R.string.video_editor_copy_font_error_no_find)
                Logger.d(
                    TAG,
                    "prepareFont() failed(), sourceFile not exist.",
                    VideoEditException(error, "copy font file failed:$sourceFile is not exist.")
                )
            }
        }
    }

    companion object {
        private const val TAG = "VideoEditViewModel"
    }
}
