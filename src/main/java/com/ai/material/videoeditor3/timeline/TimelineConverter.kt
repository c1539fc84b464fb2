/*
 * Converts a video-edit input description and an optional UI config into a timeline of audio and
 * video tracks, plus a flat list of resource entries the renderer needs. convert drives
 * everything. It sizes the output from probed media, then adds background music, dubbing tracks,
 * the main video track with its optional effect, and audio tracks for extra videos, all drawing
 * ids from one local counter. Each clip, effect and extra video also registers a name-and-path
 * entry through the add*Entry helpers. A shared path list keeps the effect's resource files, added
 * last, from repeating any file already registered. Both results are returned together in
 * ConvertResult.
 */
package com.ai.material.videoeditor3.timeline

import app.file.replaceSlashes
import com.zalsaza.api.process.MediaInfo
import com.zalsaza.api.process.MediaProbe
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean
import com.yy.bi.videoeditor.pojo.timeline.ClipBean
import com.yy.bi.videoeditor.pojo.timeline.EffectBean
import com.yy.bi.videoeditor.pojo.timeline.EffectVideoBean
import com.yy.bi.videoeditor.pojo.timeline.MergedVideoRect
import com.yy.bi.videoeditor.pojo.timeline.SkyEffectList
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.timeline.TrackBean
import com.yy.bi.videoeditor.pojo.uiinfo.MergedVideoConfig
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf

import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

/**
 * Each convert call builds fresh configs and its own id counter, so the only state kept between
 * calls is entryCounter.
 */
class TimelineConverter {
    /**
     * convert picks the merged variant when the UI layout lists two or more videos, and the normal
     * one otherwise.
     */
    enum class VideoEffectType {
        NormalEffect, // effect applied to a single video
        MergedVideoEffect, // effect applied to a merged multi-video layout
    }
    /**
     * Counts every item added to a SkyEffectList by the entry helpers on this instance, across all
     * convert calls, and nothing in this class resets it. It advances only when the list's items
     * is non-null, because a safe call skips evaluating its argument.
     */
    val entryCounter = AtomicInteger(0)
    /**
     * Appends one entry whose single name is the clip name, tying the file to that clip. A null or
     * empty path adds nothing. A null items list also adds nothing and leaves the counter
     * unchanged.
     */
    fun addMusicEntry(skyInput: SkyEffectList, name: String, path: String?) {
        if (path.isNullOrEmpty()) return
        skyInput.items?.add(
            SkyEffectList.SkyEffectItem().also { item ->
                entryCounter.incrementAndGet()
                item.skyNames = arrayListOf(name)
                item.path = path
            }
        )
    }


    /**
     * Appends an audio track (type 2) holding one audio clip (type 3) at full volume, normal speed
     * and zero start, and registers its file as a music entry. The clip name joins the
     * slash-replaced path with a fresh UUID, so two tracks from the same file still get distinct
     * names. Ids come from the caller.
     */
    fun addAudioTrack(
        config: TimelineConfig,
        skyInput: SkyEffectList,
        trackId: Long,
        clipId: Long,
        path: String
    ) {
        config.trackList.add(
            TrackBean().apply {
                this.id = trackId
                this.name = randomId()
                this.type = 2
                this.layerIndex = this.layerIndex++
                this.clipList = arrayListOf(
                    ClipBean().apply {
                        this.id = clipId
                        this.type = 3
                        this.name = replaceSlashes(path) + randomId()
                        this.path = path
                        this.speed = 1.0f
                        this.volume = 100
                        this.startTimeMs = 0L
                        addMusicEntry(skyInput, this.name, this.path)
                    }
                )
            }
        )
    }

    /**
     * Registers an effect file under the effect's name, with the same empty-path and null-items
     * behavior as addMusicEntry.
     */
    fun addEffectEntry(skyInput: SkyEffectList, name: String, path: String?) {
        if (path.isNullOrEmpty()) return
        skyInput.items?.add(
            SkyEffectList.SkyEffectItem().also { item ->
                entryCounter.incrementAndGet()
                item.skyNames = arrayListOf(name)
                item.path = path
            }
        )
    }

    /**
     * Adds an entry only for a path not yet in listedPaths, and records the path there first.
     * convert seeds listedPaths with every clip and effect path, so a resource equal to one of
     * them is skipped. The check is a linear contains, and the path is recorded even when items is
     * null.
     */
    fun addEntryIfNotListed(
        skyInput: SkyEffectList,
        listedPaths: ArrayList<String>,
        name: String,
        path: String?
    ) {
        if (path.isNullOrEmpty() || listedPaths.contains(path)) return
        listedPaths.add(path)
        skyInput.items?.add(
            SkyEffectList.SkyEffectItem().also { item ->
                entryCounter.incrementAndGet()
                item.skyNames = arrayListOf(name)
                item.path = path
            }
        )
    }

    /**
     * Registers a video file under a clip or effect-video name, with the same empty-path and
     * null-items behavior as addMusicEntry.
     */
    fun addVideoEntry(skyInput: SkyEffectList, name: String, path: String?) {
        if (path.isNullOrEmpty()) return
        skyInput.items?.add(
            SkyEffectList.SkyEffectItem().also { item ->
                entryCounter.incrementAndGet()
                item.skyNames = arrayListOf(name)
                item.path = path
            }
        )
    }

    /**
     * Builds both outputs in a fixed order: output size and frame rate, background music, dubbing
     * tracks, the main video track, audio tracks for configured videos, then the inputs' resource
     * entries. Tracks, clips and effects share ids from trackIdInc, so ids are unique within one
     * result but restart at zero on every call.
     */
    fun convert(
        // in video cut history bean
        inputList: List<InputBean>,
        // video input bean
        videoInputBean: VideoInputBean,
        // local video uiinfo json bean
        uiInfoConf: UIInfoConf?,
        // video res absolute path location
        inputResPath: String
    ): ConvertResult {
        val timelineConfig = TimelineConfig()
        timelineConfig.trackList = arrayListOf<TrackBean>()
        timelineConfig.effectList = arrayListOf<EffectBean>()
        // sky input config, the effect config
        val skyInputConfig = SkyEffectList()
        skyInputConfig.items = arrayListOf<SkyEffectList.SkyEffectItem>()
        var videoEffectType = VideoEffectType.NormalEffect
        var mergedRects: ArrayList<MergedVideoRect>? = null
        val videoConfig = uiInfoConf?.videoConfig?.mergedVideo?.videoConfig
        // A layout count of 1, or a missing layout config, keeps the normal effect type with no
        // rects.
        if (null != videoConfig && videoConfig.count >= 2) {
            mergedRects = convertRects(videoConfig.rect)
            videoEffectType = VideoEffectType.MergedVideoEffect
        }
        val ofParams = HashMap<String, Any>()
        if (null != uiInfoConf) {
            // One random value in 0..99 is shared by every listed filter parameter, so all of them
            // get the same strength; e.g. Math.random() returning 0.427 gives 42.
            val number = (Math.random() * 100).toInt()
            if (!uiInfoConf.randomFilterParam.isNullOrEmpty()) {
                ofParams[uiInfoConf.randomFilterParam] = number
            }
            uiInfoConf.randomFilterParams?.forEach {
                ofParams[it] = number
            }
        }
        // 添加去重列表
        val listedPaths = arrayListOf<String>()
        // 获取分辨率
        uiInfoConf?.videoConfig?.mergedVideo?.let { mergedVideo ->
            mergedVideo.videoConfig?.rect?.let {
                // The first rect's width and height become the output size. With an empty rect
                // list both stay 0, which triggers the fallback probe below.
                timelineConfig.videoParams.offsetX = it.getOrNull(0)?.width ?: 0
                timelineConfig.videoParams.offsetY = it.getOrNull(0)?.height ?: 0
                var abosulutePath =
                    VideoEditOptions.getResAbsolutePath(inputResPath, mergedVideo.url)
                // When the layout url cannot be resolved or its file is missing, the main video
                // file is probed for the frame rate instead.
                if (null == abosulutePath || !File(abosulutePath).exists())
                    abosulutePath =
                        VideoEditOptions.getResAbsolutePath(
                            inputResPath,
                            videoInputBean.videoPath
                        )
                val mediaInfo: MediaInfo? =
                    MediaProbe.getMediaInfo(abosulutePath, false)
                // 30 fps is used when the probe gives no info.
                timelineConfig.videoParams.frameRate = mediaInfo?.frameRate ?: 30.0
            }
        }
        // 如果没有分辨率,分辨率取视频宽高就行
        if (timelineConfig.videoParams.offsetX == 0) {
            // Runs only when no layout width was found, and then also replaces the frame rate with
            // the main video's.
            val videoMediaInfo: MediaInfo =
                MediaProbe.getMediaInfo(
                    VideoEditOptions.getResAbsolutePath(
                        inputResPath,
                        videoInputBean.videoPath
                    ), false
                )
            timelineConfig.videoParams.offsetX = videoMediaInfo.width
            timelineConfig.videoParams.offsetY = videoMediaInfo.height
            timelineConfig.videoParams.frameRate = videoMediaInfo.frameRate
        }
        // One counter supplies ids for tracks, clips and effects alike; e.g. with background music
        // its track gets 0 and its clip 1, so the first dubbing track starts at 2.
        var trackIdInc: Long = 0
        // 如果有配乐,添加到最背下的音频轨道里
        val bgMusicPath = videoInputBean.videoMusic?.bgMusic?.path
        if (!bgMusicPath.isNullOrEmpty()) {
            timelineConfig.trackList.add(
                TrackBean().apply {
                    this.id = trackIdInc++
                    this.name = randomId()
                    this.type = 2
                    this.layerIndex = this.layerIndex++
                    this.clipList = arrayListOf(
                        ClipBean().apply {
                            this.id = trackIdInc++
                            this.type = 3
                            this.name = randomId()
                            this.path = bgMusicPath
                            this.speed = 1.0f
                            // A null volume means 100, and other values are clamped to 0..100.
                            this.volume = clampVolume(videoInputBean.videoMusic?.bgMusic?.vol)
                            // Recording the path keeps this file from being added again later as
                            // an input resource.
                            listedPaths.add(this.path)
                            addMusicEntry(skyInputConfig, this.name, this.path)
                        }
                    )
                }
            )
        }
        // 添加配音
        uiInfoConf?.musicConfig?.let { it ->
            it.musics?.let {
                for (index in it) {
                    // Dubbing entries use name as the file path. Empty names are skipped, and so
                    // is a name equal to the background music path, so that file is not added
                    // twice.
                    if (!index.name.isNullOrEmpty() && index.name != bgMusicPath) {
                        timelineConfig.trackList.add(
                            TrackBean().apply {
                                this.id = trackIdInc++
                                this.name = randomId()
                                this.type = 2
                                this.layerIndex = this.layerIndex++
                                this.clipList = arrayListOf(
                                    ClipBean().apply {
                                        this.id = trackIdInc++
                                        this.type = 3
                                        this.name = randomId()
                                        this.path = index.name
                                        this.speed = 1.0f
                                        this.volume = 100
                                        // A zero or negative beginTime starts the clip at 0; e.g.
                                        // 1500 gives startTimeMs 1500.
                                        this.startTimeMs =
                                            index.beginTime.takeIf { it > 0 }?.toLong() ?: 0L
                                        listedPaths.add(this.path)
                                        addMusicEntry(skyInputConfig, this.name, this.path)
                                    }
                                )
                            }
                        )
                    }
                }
            }
        }

        // video path
        val videoPath = videoInputBean.videoPath
        // Set only when an effect is built.
        var videoEffectName: String? = null
        // With no main video path, no video track or effect is built, so videoEffectName stays
        // null and the method returns before adding any input resources.
        if (!videoPath.isNullOrEmpty()) {
            when (videoEffectType) {
                // In the normal branch, the effect carries the other configured videos and no
                // layout rects.
                VideoEffectType.NormalEffect -> {
                    // 最上层视频主轨道
                    timelineConfig.trackList.add(
                        TrackBean().apply {
                            this.id = trackIdInc++
                            this.name = randomId()
                            this.type = 3
                            this.layerIndex = this.layerIndex++
                            this.clipList = arrayListOf(
                                ClipBean().apply {
                                    this.id = trackIdInc++
                                    this.type = 1 // VIDEO
                                    this.name = randomId()
                                    this.path = videoPath
                                    this.speed = 1.0f
                                    this.volume =
                                        clampVolume(videoInputBean.videoMusic?.originalMusic?.vol)
                                    listedPaths.add(this.path)
                                    // The main video's entry goes in before any effect entries, so
                                    // it comes first in the list.
                                    addVideoEntry(skyInputConfig, this.name, this.path)
                                    // A null or empty effect path leaves the clip without effects.
                                    videoInputBean.videoEffect.takeIf {
                                        !it.isNullOrEmpty()
                                    }?.let {
                                        this.effectList = arrayListOf(
                                            EffectBean().apply {
                                                this.id = trackIdInc++
                                                this.name = randomId()
                                                this.path = it
                                                this.startTimeMs = 0L
                                                // 动态参数,滤镜强度随机生成
                                                this.ofParams = ofParams
                                                // 人脸参数
                                                this.faceMeshConfig = uiInfoConf?.facemeshConfig
                                                // 人脸特征
                                                this.faceDetectFiles = uiInfoConf?.faceDetectFile?.let {
                                                    // A single faceDetectFile takes priority and is
                                                    // wrapped in a one-item list; the faceDetectFiles
                                                    // list is used only without it.
                                                    arrayListOf(
                                                        it
                                                    )
                                                }
                                                    ?: uiInfoConf?.faceDetectFiles
                                                // 视频列表多屏视频
                                                this.videoList = buildEffectVideos(
                                                    uiInfoConf,
                                                    inputResPath,
                                                    videoPath,
                                                    skyInputConfig
                                                )
                                                videoEffectName = this.name
                                                listedPaths.add(this.path)
                                                // buildEffectVideos ran above, so the extra videos'
                                                // entries come before this effect's entry in the
                                                // list.
                                                addEffectEntry(skyInputConfig, this.name, this.path)
                                            }
                                        )
                                    }
                                }
                            )
                        }
                    )
                    // 从视频配置上加入视频
                    uiInfoConf?.videoConfig?.videos.takeIf { !it.isNullOrEmpty() }?.let {
                        for (index in it) {
                            if (index.audioEnable) {
                                // Prefers videoPath over filePath. These audio paths are not added
                                // to listedPaths.
                                val videoPath = (index.videoPath ?: index.filePath)
                                // Pre-increments give trackId = counter + 1 and clipId = counter +
                                // 2; e.g. a counter at 5 gives ids 6 and 7 and leaves the counter
                                // at 7.
                                addAudioTrack(
                                    timelineConfig,
                                    skyInputConfig,
                                    ++trackIdInc,
                                    ++trackIdInc,
                                    videoPath
                                )
                            }
                        }
                    }
                }

                // In the merged branch, the effect carries the layout rects instead of a list of
                // extra videos.
                VideoEffectType.MergedVideoEffect -> {
                    // 最上层视频主轨道
                    timelineConfig.trackList.add(
                        TrackBean().apply {
                            this.id = trackIdInc++
                            this.name = randomId()
                            this.type = 3
                            this.layerIndex = this.layerIndex++
                            this.clipList = arrayListOf(
                                ClipBean().apply {
                                    this.id = trackIdInc++
                                    this.type = 1 // VIDEO
                                    this.name = randomId()
                                    this.path = videoPath
                                    this.speed = 1.0f
                                    this.volume =
                                        clampVolume(videoInputBean.videoMusic?.originalMusic?.vol)
                                    listedPaths.add(this.path)
                                    addVideoEntry(skyInputConfig, this.name, this.path)
                                    videoInputBean.videoEffect.takeIf {
                                        !it.isNullOrEmpty()
                                    }?.let {
                                        this.effectList = arrayListOf(
                                            EffectBean().apply {
                                                this.id = trackIdInc++
                                                this.name = randomId()
                                                this.path = it
                                                this.startTimeMs = 0L
                                                this.mergedList = mergedRects
                                                this.ofParams = ofParams
                                                listedPaths.add(this.path)
                                                videoEffectName = this.name
                                                // No extra video entries are built here, so the
                                                // effect entry follows the main video's entry
                                                // directly.
                                                addEffectEntry(skyInputConfig, this.name, this.path)
                                                // 人脸参数
                                                this.faceMeshConfig = uiInfoConf?.facemeshConfig
                                                // 人脸特征
                                                this.faceDetectFiles = uiInfoConf?.faceDetectFile?.let {
                                                    arrayListOf(
                                                        it
                                                    )
                                                }
                                                    ?: uiInfoConf?.faceDetectFiles
                                            }
                                        )
                                    }
                                }
                            )
                        }
                    )
                    // 从视频配置上加入视频
                    uiInfoConf?.videoConfig?.videos.takeIf { !it.isNullOrEmpty() }?.let {
                        for (index in it) {
                            // Uses the same audio-track loop and id pattern as the normal branch.
                            if (index.audioEnable) {
                                val videoPath = (index.videoPath ?: index.filePath)
                                addAudioTrack(
                                    timelineConfig,
                                    skyInputConfig,
                                    ++trackIdInc,
                                    ++trackIdInc,
                                    videoPath
                                )
                            }
                        }
                    }
                }
            }
        }

        // 加入特效资源(后处理里面用到的特效)
        val effectName = videoEffectName ?: return ConvertResult(
            timelineConfig = timelineConfig,
            skyInputConfig = skyInputConfig
        )
        // Every input's resource files are registered under the effect's name, linking them to
        // that effect. Duplicates, and paths already used by clips or the effect, are skipped.
        for (index in inputList) {
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.path)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.serverPath)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.sky)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.hair)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.clothes)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.cartoon)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.comic)
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.uiinfoPath)
            // Skipped when the input has no path.
            addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.path?.let { it + ".oflrc" })
            // The landmark file sits beside the input with its extension replaced; e.g. a/b.jpg
            // gives a/b.landmark. A name with no dot keeps its full text, so abc gives
            // abc.landmark.
            if (index.needFace) addEntryIfNotListed(
                skyInputConfig, listedPaths, effectName, index.path.substringBeforeLast(
                    '.'
                ) + ".landmark"
            )
            // Either mask flag adds the same file; e.g. a/b.jpg gives a/b_mask.png.
            if (index.needSegmentMask || index.needCatDogMask) addEntryIfNotListed(
                skyInputConfig,
                listedPaths,
                effectName,
                index.path.substringBeforeLast('.') + "_mask.png"
            )
            // Each server output parameter contributes its local file.
            index.serverOutputCfg?.params?.let {
                for (index in it) {
                    addEntryIfNotListed(skyInputConfig, listedPaths, effectName, index.localPath)
                }
            }
            // Each sub-path adds its own files with the same landmark and mask naming, but only
            // needSegmentMask is checked here.
            index.multiPath?.forEach {
                addEntryIfNotListed(skyInputConfig, listedPaths, effectName, it.path)
                addEntryIfNotListed(skyInputConfig, listedPaths, effectName, it.comic)
                addEntryIfNotListed(skyInputConfig, listedPaths, effectName, it.cartoon)
                if (it.needFace) addEntryIfNotListed(
                    skyInputConfig, listedPaths, effectName, it.path.substringBeforeLast(
                        '.'
                    ) + ".landmark"
                )
                if (it.needSegmentMask) addEntryIfNotListed(
                    skyInputConfig,
                    listedPaths,
                    effectName,
                    it.path.substringBeforeLast('.') + "_mask.png"
                )
            }
        }
        return ConvertResult(
            timelineConfig = timelineConfig,
            skyInputConfig = skyInputConfig
        )
    }

    /**
     * Returns a fresh random UUID string. The lock is on this converter, so concurrent calls
     * through the same instance run one at a time.
     */
    fun randomId(): String {
        return synchronized(this) {
            UUID.randomUUID().toString()
        }
    }

    /**
     * Returns null when the config lists no videos. Otherwise it builds one bean per configured
     * video whose resolved file differs from the main video's, so the main video is never repeated
     * inside its own effect. Videos whose path cannot be resolved are dropped, and if all are
     * dropped the result is an empty list, not null. Each kept bean registers a video entry under
     * its new name.
     */
    fun buildEffectVideos(
        uiInfoConf: UIInfoConf?,
        inputResPath: String,
        videoPath: String,
        skyInputConfig: SkyEffectList
    ): ArrayList<EffectVideoBean>? {
        var videoList: ArrayList<EffectVideoBean>? = null
        uiInfoConf?.videoConfig?.videos.takeIf { !it.isNullOrEmpty() }?.let { videos ->
            val absolutePath = resolvePath(inputResPath, videoPath)
            videoList = videos.mapNotNull { configVideo ->
                val configAbsolutePath = resolvePath(inputResPath, configVideo.filePath)
                if (null == configAbsolutePath || configAbsolutePath == absolutePath) return@mapNotNull null
                EffectVideoBean().apply {
                    this.name = randomId()
                    // Playback prefers videoPath, while the comparison above uses filePath.
                    this.videoPath = (configVideo.videoPath ?: configVideo.filePath)
                    this.startTime = configVideo.startTime
                    this.beginTime = configVideo.beginTime
                    this.endTime = configVideo.endTime
                    this.audioEnable = configVideo.audioEnable
                    addVideoEntry(skyInputConfig, this.name, this.videoPath)
                }
            }.let {
                ArrayList(it)
            }
        }
        return videoList
    }

    /**
     * Both the main path and the configured paths go through this, so they resolve against the
     * resource folder the same way and compare equal when they name the same file.
     */
    fun resolvePath(inputResPath: String?, path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResPath, path)
    }

    /**
     * Examples: null gives 100, 150 gives 100, -5 gives 0, and 60 stays 60.
     */
    fun clampVolume(volume: Int?): Int {
        return if (null == volume) 100 else max(0, min(100, volume))
    }

    /**
     * Copies each UI layout rect into the timeline's rect type field by field, keeping order. A
     * null input gives null, and an empty list gives an empty list.
     */
    fun convertRects(rects: List<MergedVideoConfig.MergedVideoRect>?): ArrayList<MergedVideoRect>? {
        if (null == rects) return null
        return ArrayList(rects.map { rect ->
            MergedVideoRect().apply {
                x = rect.x
                y = rect.y
                width = rect.width
                height = rect.height
            }
        })
    }

    /**
     * Pairs the timeline with its resource list so a caller gets both from one convert call.
     */
    data class ConvertResult(
        val timelineConfig: TimelineConfig,
        val skyInputConfig: SkyEffectList
    ) {
        override fun toString(): String {
            return "CovertResult(timelineConfig=$timelineConfig, skyInputConfig=$skyInputConfig)"
        }
    }
}
