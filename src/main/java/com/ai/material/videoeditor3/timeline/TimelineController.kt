/*
 * Builds and edits a SkyMedia timeline for a video editor, either from saved JSON or from a
 * TimelineConfig, and later reloads clips, effect inputs and filters by name. createTimeline must
 * run first because it sets the lateinit timeline that every other timeline method reads, and
 * destroyTimeline releases it. While the timeline is built, applyConfig creates each track through
 * createTrack, which adds clips, transitions and effects. Each effect then gets its video inputs,
 * avatar settings and face data, where the face data comes from images run through Venus landmark
 * detection. Config paths are resolved against inputResPath, and prepareEffects copies effect
 * inputs that live outside that directory into it. Times arrive in milliseconds and are converted
 * to seconds for the SkyMedia API.
 */
package com.ai.material.videoeditor3.timeline

import android.graphics.BitmapFactory
import android.graphics.Rect

import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.venus.Venus
import com.venus.Venus2
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.timeline.EffectBean
import com.yy.bi.videoeditor.pojo.timeline.EffectVideoBean
import com.yy.bi.videoeditor.pojo.timeline.SkyTimelineJSON
import com.yy.bi.videoeditor.pojo.timeline.TimelineConfig
import com.yy.bi.videoeditor.pojo.timeline.TrackBean
import com.yy.bi.videoeditor.pojo.uiinfo.FaceMeshConfig
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.bi.videoeditor.utils.recycleBitmap
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.skymedia.SkyApi
import com.yy.skymedia.SkyAudioClip
import com.yy.skymedia.SkyClip
import com.yy.skymedia.SkyEffect
import com.yy.skymedia.SkyEffectDescriptor
import com.yy.skymedia.SkyInputItem
import com.yy.skymedia.SkyOFWrapper
import com.yy.skymedia.SkyRect
import com.yy.skymedia.SkyResource
import com.yy.skymedia.SkyTimeRange
import com.yy.skymedia.SkyTimeline
import com.yy.skymedia.SkyTrack
import com.yy.skymedia.SkyTransition
import com.yy.skymedia.SkyTransitionDescriptor
import com.yy.skymedia.SkyVideoClip
import com.yy.skymedia.SkyVideoParams

import app.log.Logger

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import tv.athena.util.StringUtils2

/**
 * Holds one timeline at a time. inputResPath is the root against which relative resource paths are
 * resolved and under which external files are copied, and cacheDir is handed to each new
 * SkyTimeline.
 */
class TimelineController(
    val inputResPath: String,
    private val cacheDir: String
) {

    /**
     * Set only by createTimeline. Reading it earlier throws UninitializedPropertyAccessException,
     * so every method that touches the timeline needs createTimeline to have run.
     */
    lateinit var timeline: SkyTimeline

    companion object {

        /**
         * Converts a pixel rectangle into fractions of the frame size. Example: left 100, top 50,
         * right 300, bottom 250 in a 400 by 500 frame gives x 0.25, y 0.1, width 0.5, height 0.4.
         * Dividing by a Double keeps integer division from truncating the fractions to zero.
         */
        fun toNormalizedRect(rect: Rect?, width: Int, height: Int): SkyRect {
            val normalizedRect = SkyRect()

            // 宽高为0时返回默认区域
            if (rect == null || width == 0 || height == 0) {
                // A null rect or a zero dimension returns the SkyRect as built by its no-argument
                // constructor, which also avoids a division by zero.
                return normalizedRect
            }

            normalizedRect.x = rect.left / width.toDouble()
            normalizedRect.y = rect.top / height.toDouble()
            normalizedRect.width = rect.width() / width.toDouble()
            normalizedRect.height = rect.height() / height.toDouble()

            return normalizedRect
        }
    }

    /**
     * 创建转场
     */
    fun createTransitionDescriptor(
        effectPath: String,
        type: Int,
        ofMap: HashMap<String, Any>?,
        duration: Long,
        beforeClipScale: Float,
        afterClipScale: Float
    ): SkyTransitionDescriptor {
        // Packs the transition settings into the params map that the Orange transition class
        // reads. The duration and the two scale factors go on the descriptor itself, and the Long
        // duration is stored as a Double without any unit change.
        val params = hashMapOf<String, Any>()
        // effectPath: 转场效果资源路径
        params["effectPath"] = effectPath
        // type: 转场类型
        params["type"] = type
        // ofParam: 使用of资源时的参数设置
        ofMap?.let {
            // The ofParam key is added only when a map is given, so a missing map leaves the key
            // out instead of storing null.
            params["ofParam"] = ofMap
        }
        val transitionDescriptor = SkyTransitionDescriptor()
        transitionDescriptor.effectClassName = SkyApi.OrangeTransitionClassName
        transitionDescriptor.duration = duration.toDouble()
        transitionDescriptor.afterClipScale = afterClipScale
        transitionDescriptor.beforeClipScale = beforeClipScale
        transitionDescriptor.params = params
        return transitionDescriptor
    }

    /**
     * 更新clip资源。
     */
    fun reloadClips(
        names: List<String>,
        filePath: String,
        trimStartMs: Long = -1L,
        trimEndMs: Long = -1L,
        rect: SkyRect = SkyRect(0.0, 0.0, 1.0, 1.0),
        newWidth: Int = 0,
        newHeight: Int = 0
    ) {
        // For each name, looks the object up in the timeline and, when its objectType is 2, swaps
        // its resource for filePath with the trimmed range. Names that match nothing, or match
        // another object type, are skipped without notice. With the default trims of -1,
        // buildTimeRange gives (0.0, -1.0), and the default rect covers the whole frame.
        for (name in names) {
            // 找到要重载的 clip
            val clip = timeline.findObjectByName(name)

            if (clip?.objectType == 2) {
                val skyClip = clip as? SkyClip
                // The safe casts leave a match that is not a SkyClip untouched instead of
                // throwing. Only SkyVideoClip targets also get the crop rect and the new size.
                skyClip?.updateResource(SkyResource(filePath), buildTimeRange(trimStartMs, trimEndMs))

                val videoClip = clip as? SkyVideoClip
                videoClip ?.apply {
                    this.setCropRect(rect) // 裁切区域
                    // newWidth and newHeight default to 0 and are passed to resize as they are.
                    this.resize(newWidth, newHeight, 1) // 设置画面分辨率
                    Logger.info("TimelineController", "reload SkyVideoClip = ${name}")
                }
            }
        }

    }

    /**
     *  SkyEffect 重载特效
     *  @param skyFilter 需要重载的 filter
     *  @param conf 相关配置
     *  @return true --> 成功
     */
    fun reloadFilter(
        skyFilter: SkyEffect,
        modificationCollector: ModificationCollector,
        conf: UIInfoConf?
    ): Boolean {
        // The reload comes first so the random parameters, face data and avatar settings below are
        // applied to the freshly reloaded filter. The face data comes after applyFaceMesh, whose
        // own reload would drop it, as createTrack orders them.
        skyFilter.reload()

        // 设置滤镜的随机浮动参数
        applyRandomFilterParam(skyFilter, conf)

        applyFaceMesh(skyFilter, conf?.facemeshConfig)

        // 人脸数据
        applyFaceData(skyFilter, collectFaceDetectFiles(modificationCollector, conf))

        // Every path that reaches here returns true, because the helpers report no failure back to
        // this method.
        return true
    }

    /**
     * 批量重载特定名称的特效资源
     */
    fun reloadFilterResByName(
        names: List<String>, filePath: String, trimStartMs: Long, trimEndMs: Long,
        rect: SkyRect, newWidth: Int, newHeight: Int
    ) {
        // An empty name list returns before any effects are collected.
        if (names.isEmpty()) {
            return
        }

        // The effects are gathered once and searched for every name in collectAllEffects order:
        // timeline level, then track level, then clip level. An input name that appears on several
        // effects therefore resolves to the first one in that order.
        val effects = collectAllEffects()

        for (name in names) {
            var targetItem: SkyInputItem? = null
            var targetEffect: SkyEffect? = null
            for (effect in effects) {
                if (effect.inputList != null) {
                    // break leaves only the inner loop, and the check below then leaves the outer
                    // loop too, so each name updates at most one input item.
                    for (i in 0 until effect.inputList!!.numberOfItems()) {
                        if (name == effect.inputList!!.getItemAt(i)?.name) {
                            targetItem = effect.inputList!!.getItemAt(i)
                            targetEffect = effect
                            break
                        }
                    }
                }
                if (targetItem != null) {
                    break
                }
            }

            if (targetItem != null) {
                // The range is built the same way as for clips: milliseconds become seconds, and
                // bounds of zero or less become 0.0 and -1.0.
                targetItem.setAsResource(SkyResource(filePath), buildTimeRange(trimStartMs, trimEndMs))

                // 设置裁剪区域和分辨率
                targetItem.setCropRect(rect)
                targetItem.resize(newWidth, newHeight, 1)

                // 提交所有的相关修改
                targetEffect?.inputList?.commit()

                Logger.info("TimelineController", "reload reloadFilterResByName success with ${name}")
            } else {
                Logger.warn("TimelineController", "reload reloadFilterResByName fail with ${name}")
            }
        }
    }

    /**
     * 删除滤镜
     */
    fun removeEffect(skyFilter: SkyEffect?) = skyFilter?.removeFromOwner()

    /**
     * Copies external effect inputs into inputResPath and then calls the onPrepared hook, so the
     * hook runs only after all copies and commits are done. It needs the timeline to exist.
     */
    fun prepareEffects() {
        //需要拷贝的素材
        copyNonLocalResources()

        // 回调
        onPrepared()
    }

    /**
     * Empty hook, called at the end of prepareEffects.
     */
    fun onPrepared() {}

    /**
     * 将外部资源拷贝到 inputResPath 下
     */
    private fun copyNonLocalResources() {
        // Walks the input items of every effect from collectAllEffects. Items whose path already
        // starts with inputResPath, or whose resource reports itself unavailable, are left alone.
        // The rest are copied into inputResPath/external and repointed to the copy, keeping their
        // trimRange.
        for (e in collectAllEffects()) {
            if (e.inputList != null) {
                for (i in 0 until e.inputList!!.numberOfItems()) {
                    val item = e.inputList!!.getItemAt(i)
                    if (item != null && item.resource != null && item.resource.path != null) {
                        val path = item.resource.path as String
                        if (!isExternalPath(path) || !item.resource.isAvailable) {
                            // 资源路径原本就在内部 or 资源不可用
                            continue
                        } else if (isVideoPath(path) && shouldClip()) {
                            Logger.info("TimelineController", "isVideoPath and needClip $path");
                        } else if (isAudioPath(path) && shouldClip()) {
                            Logger.info("TimelineController", "isAudioPath and needClip $path");
                        } else {
                            // 拷贝到内部目录
                            Logger.info("TimelineController", "otherResPath, try copy. $path");
                            // Example: with inputResPath /data/res and source /sdcard/a/b.png, the
                            // copy goes to /data/res/external/<current millis>_b.png.
                            var destPath = buildExternalPath(path)
                            FileUtils.copyFileByPath(path, destPath)
                            // The item now refers to the copied file, and the commit applies this
                            // to the effect once for each copied item.
                            item.setAsResource(SkyResource(destPath), item.trimRange)
                            // 提交所有的相关修改
                            e.inputList!!.commit()
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否是外界文件
     */
    private fun isExternalPath(path: String): Boolean {
        // Internal means that the path text begins with inputResPath. This is a string test only,
        // with no file system lookup.
        return !path.startsWith(inputResPath)
    }

    private fun buildExternalPath(src: String): String {
        val file = File(src)
        // Only the source file name is kept, so its directories are dropped. The millisecond
        // prefix gives same-named sources copied at different moments different targets. This
        // method does not create the external folder.
        val finalName = "external${File.separator}${System.currentTimeMillis()}_${file.name}"
        return File(inputResPath, finalName).absolutePath
    }

    /**
     * 是否是视频
     */
    private fun isVideoPath(path: String): Boolean {
        // Matching is by suffix with case ignored, so a path ending in .MP4 counts. A path without
        // one of these extensions is not treated as video, whatever its contents.
        val videoPortrait = arrayOf(
            ".wmv", ".avi", ".asf", ".mpeg", ".mpg", ".rm", ".rmvb", ".ram", ".cpk",
            ".flv", ".mp4", ".3gp", ".mov", ".divx", ".dv", ".vob", ".mkv", ".qt", ".fli",
            ".flc", ".f4v", ".m4v", ".mod", ".m2t", ".swf", ".webm", ".mts", ".m2ts"
        )
        for (suffix in videoPortrait) {
            if (path.endsWith(suffix, true)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是音频
     */
    private fun isAudioPath(path: String): Boolean {
        // Uses the same case-insensitive suffix test as isVideoPath, with a list of audio
        // extensions.
        val audiosPortrait =
            arrayOf(".m4a", ".mp3", ".wma", ".flac", ".ape", ".aac", ".wav", ".ogg", ".alac")
        for (suffix in audiosPortrait) {
            if (path.endsWith(suffix, true)) {
                return true
            }
        }
        return false
    }

    /**
     * 外部音视频资源是否需要裁剪（需要时不拷贝）
     */
    fun shouldClip(): Boolean {
        return false
    }

    private fun collectAllEffects(): ArrayList<SkyEffect> {
        // Order: timeline effects first, then, for each track, its own effects followed by the
        // effects of its clips. reloadFilterResByName relies on this order for its first-match
        // lookup.
        val targetFilters = arrayListOf<SkyEffect>()

        // 合成级滤镜
        targetFilters.addAll(timeline.effects)

        // 轨道级滤镜 + 片段级滤镜
        for (track in timeline.tracks) {
            targetFilters.addAll(track.effects)
            for (clip in track.clips) {
                targetFilters.addAll(clip.effects)
            }
        }

        return targetFilters
    }

    private fun setClipTransition(
        clip: SkyClip,
        effectPath: String,
        type: Int = 1,
        ofMap: HashMap<String, Any>? = null,
        duration: Long = 1L,
        beforeClipScale: Float = 1.0f,
        afterClipScale: Float = 1.0f
    ): SkyTransition? {
        // With the defaults, the transition has type 1, duration 1 and both scales at 1.0.
        // createTrack passes only the path, so every configured transition uses these values. The
        // descriptor is attached after the given clip, and the resulting transition, or null, is
        // returned.
        val transitionDescriptor =
            createTransitionDescriptor(effectPath, type, ofMap, duration, beforeClipScale, afterClipScale)
        return clip.setTransitionAfter(transitionDescriptor)
    }

    fun createTimeline(
        sceneBlock: SkyTimelineJSON?,
        timelineConfig: TimelineConfig?
    ): SkyTimeline {

        // Each call puts a new SkyTimeline in the field, and destroyTimeline then acts on this
        // newest instance.
        timeline = SkyTimeline(cacheDir)

        // Saved JSON takes priority over the config. When the scene block holds non-empty JSON, it
        // is loaded with inputResPath for resolving its resources and timelineConfig is ignored.
        // With neither, the timeline stays empty.
        if (!sceneBlock?.skyTimelineJSON.isNullOrEmpty()) {
            timeline.loadFromJson(sceneBlock!!.skyTimelineJSON, inputResPath)
        } else if (timelineConfig != null) {
            // 按配置创建时间线
            applyConfig(timeline, timelineConfig)
        }
        return timeline
    }

    /**
     * 随机浮点数滤镜参数设置
     */
    private fun applyRandomFilterParam(effect: SkyEffect, conf: UIInfoConf?) {
        // Writes one random integer into the effect's ofParam map under every configured parameter
        // name, then pushes the params back. Without a conf, or with neither a single name nor a
        // list of names, the effect is left unchanged.
        if (conf == null) {
            return
        }
        if (conf.randomFilterParam == null
            && conf.randomFilterParams.isNullOrEmpty()
        ) {
            return
        }

        val params = effect.params
        // The ofParam entry is read as a LinkedTreeMap, the map type Gson produces. An effect with
        // no ofParam map, or an empty one, is left unchanged.
        val ofMap =
            params["ofParam"] as LinkedTreeMap<String, Any>?

        if (ofMap.isNullOrEmpty()) {
            return
        }

        // Math.random() is in [0, 1), so the value is an integer from 0 to 99; for example, 0.734
        // gives 73. The same value goes to the single name and to each name in the list.
        var randomResult = (Math.random() * 100).toInt()

        val randomFilterParam = conf.randomFilterParam
        if (!randomFilterParam.isNullOrEmpty()) {
            ofMap[randomFilterParam] = randomResult
        }

        conf.randomFilterParams?.let {
            for (paramName in it) {
                ofMap[paramName] = randomResult
            }
        }

        // Putting the map back and calling updateParams sends the changed values to the effect.
        params["ofParam"] = ofMap
        effect.updateParams(params)
    }

    /**
     * 将 Venus2 的人脸数据转换为 Venus 的数据结构
     */
    private fun convertFaceData(
        facesData: Venus2.VN2_FaceFrameDataArr
    ): Venus.VN_FaceFrameDataArr {
        // Copies each face of the Venus2 result field by field into a new Venus face entry,
        // keeping the same order. faceCount takes facesNum from the source, while the entry array
        // is sized by facesArr, so both values come from the input as they are.
        val arr = Venus.VN_FaceFrameDataArr()
        arr.faceCount = facesData.facesNum

        val faces = Array(facesData.facesArr.size) {
            val faceData = Venus.VN_FaceFrameData()
            faceData.facePoints = facesData.facesArr[it].faceLandmarks
            faceData.faceScores = facesData.facesArr[it].faceLandmarkScores
            faceData.faceRect = facesData.facesArr[it].faceRect
            faceData.faceLandmarksNum = facesData.facesArr[it].faceLandmarksNum
            faceData.scores = facesData.facesArr[it].faceScore
            faceData.closeLeftEye = facesData.facesArr[it].closeLeftEye
            faceData.closeRightEye = facesData.facesArr[it].closeRightEye
            faceData.blinkLeftEye = facesData.facesArr[it].blinkLeftEye
            faceData.blinkRightEye = facesData.facesArr[it].blinkRightEye
            faceData.openMouth = facesData.facesArr[it].openMouth
            faceData.shakeHead = facesData.facesArr[it].shakeHead
            faceData.nodHead = facesData.facesArr[it].nodHead
            faceData.openCloseMouth = facesData.facesArr[it].openCloseMouth
            faceData.smileScore = facesData.facesArr[it].smileScore
            faceData.faceYaw = facesData.facesArr[it].faceYaw
            faceData
        }

        arr.faceItemArr = faces
        return arr
    }

    /**
     *  人脸数据下发
     */
    fun applyFaceData(skyEffect: SkyEffect?, facePathList: List<String>?) {
        // Does nothing for a null effect or an empty or null path list. With exactly one path, the
        // image is decoded and its landmarks are set on the effect's wrapper. With two or more
        // paths, only a warning is logged and no face data is set.
        if (skyEffect == null) {
            return
        }
        if (facePathList.isNullOrEmpty()) {
            return
        }
        if (facePathList.size > 1) {
            Logger.warn("TimelineController", "reloadFilter() 暂不支持多张图片的人脸数据传递")
        } else {
            // 人脸数据-需要设置
            val faceData = getFaceData(facePathList[0])
            if (faceData != null) {
                // If no landmarks were obtained or the effect has no ofWrapper, nothing is set.
                skyEffect.ofWrapper?.setFaceFrameDataArray(faceData)
            }
        }
    }

    /**
     *  设置 avatar 配置
     */
    private fun applyFaceMesh(skyEffect: SkyEffect, faceMeshConfig: FaceMeshConfig?) {
        // A null config returns before any reload. Otherwise each avatar path is resolved against
        // inputResPath, and a null result from resolveResPath throws a NullPointerException
        // through the not-null assertion.
        if (faceMeshConfig == null) {
            return
        }

        // 配置 avatar
        skyEffect.ofWrapper?.let {
            val faceMeshConfigInfo = SkyOFWrapper.AvatarInfo()
            faceMeshConfigInfo.imagePath = resolveResPath(faceMeshConfig.avatarImagePath)!!
            faceMeshConfigInfo.modelPath = resolveResPath(faceMeshConfig.avatarModelPath)!!
            faceMeshConfigInfo.outputFilePath = resolveResPath(faceMeshConfig.avatarOutputFile)!!
            it.setAvatarInfo(faceMeshConfigInfo)
        }
        // The reload runs whenever a config was given, even if the effect has no ofWrapper.
        skyEffect.reload() // 要在配置以后调用
    }

    /**
     * 获取人脸数据，获取后转换为 Venus 的数据结构
     */
    private fun getFaceData(facePath: String): Venus.VN_FaceFrameDataArr? {
        // Decodes the image, runs Venus2 landmark detection on it and converts the result. Returns
        // null when decoding fails, when detection gives null, or when any exception is thrown.
        // After a successful decode, the bitmap is recycled on both normal exits.
        return try {
            val faceBitmap = BitmapFactory.decodeFile(facePath)
            if (faceBitmap != null) {
                val facesData = VeServices.getInstance().venus.getLandmarksV2(faceBitmap)
                if (facesData != null) {
                    val arr = convertFaceData(facesData)
                    recycleBitmap(faceBitmap)
                    return arr
                }
                Logger.error(
                    "TimelineController",
                    "getFaceData, getLandmarks() result is not VN_FaceFrameDataArr"
                )
                recycleBitmap(faceBitmap)
            }
            null
        } catch (e: Exception) {
            null.also { Logger.error("TimelineController", "getFaceData failed.", e) }
        }
    }

    /**
     *  设置特效的视频输入
     */
    private fun applyVideoInputs(skyEffect: SkyEffect, videoList: List<EffectVideoBean>?) {
        // Sizes the input list to one user slot plus one slot per video. With two videos,
        // ensureNumber(3) is called, item 0 becomes the user input, and items 1 and 2 are named
        // and pointed at the resolved video files with their trimmed ranges. Nothing happens for
        // an empty list or for an effect without an inputList.
        if (videoList.isNullOrEmpty()) {
            return
        }

        var inputList = skyEffect.inputList ?: return

        inputList.ensureNumber(videoList.size + 1)
        val inputItem = inputList.getItemAt(0) // 第一个为用户输入
        inputItem?.setAsUser()

        for ((index, bean) in videoList.withIndex()) {
            val cartoonItem = inputList.getItemAt(index + 1)
            cartoonItem?.name = bean.name
            val cartoonItem2 = inputList.getItemAt(index + 1)
            cartoonItem2?.setAsResource(
                SkyResource(resolveResPath(bean.videoPath)!!),
                buildTimeRange(bean.startTime, bean.endTime)
            )
        }
        // 提交所有的相关修改
        inputList.commit()
    }

    /**
     * Converts a millisecond range to seconds. Bounds of zero or less are not used as given: the
     * start becomes 0.0 and the end becomes -1.0. Example: (1500, 4000) gives (1.5, 4.0), and (-1,
     * -1) gives (0.0, -1.0).
     */
    private fun buildTimeRange(startTime: Long, endTime: Long): SkyTimeRange {
        return SkyTimeRange(if (startTime > 0) startTime / 1000.0 else 0.0,
            if (endTime > 0) endTime / 1000.0 else -1.0
        )
    }

    /**
     * Every config path passes through here, relative to inputResPath. Callers that use the
     * not-null assertion throw when this returns null.
     */
    fun resolveResPath(path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResPath, path)
    }

    /**
     * When the effect carries skyEffectInputConf, that list is reused. For each map entry,
     * filePath is rewritten to an absolute path next to the effect file, but only if that file
     * exists; other entries and missing files stay as configured. The maps are changed in place,
     * and the configured list itself is returned.
     */
    private fun buildInputList(path: String, effect: EffectBean): List<Any> {
        val uri = File(path)

        if (!StringUtils2.isEmpty(effect.skyEffectInputConf)) {
            // 使用配置中的 inputList 数据
            val finalInputList = effect.skyEffectInputConf

            // 更新资源路径
            finalInputList?.forEach {
                if (it is MutableMap<*, *>) {
                    val inputItem = it as MutableMap<String, Any?>
                    val path = inputItem["filePath"]
                    val absPath = VideoEditOptions.getResAbsolutePath(uri.parent, path?.toString())
                    if (!absPath.isNullOrEmpty()) {
                        val file = File(absPath)
                        if (file.exists() && file.isFile) {
                            Logger.debug("TimelineController", "path---->${absPath}")
                            inputItem["filePath"] = absPath
                        }
                    }
                }
            }
            return finalInputList
        }

        // 默认模版
        val inputList = arrayListOf<Any>()
        // Otherwise a default list is built in a fixed order: the background source, then the
        // video map if the effect has videos, then the user source if hasUserInput is set.
        inputList.add("skymedia://background")

        if (!effect.videoList.isNullOrEmpty()) {
            effect.videoList?.also {
                // uri.parent is the directory that holds the effect file, so video paths resolve
                // relative to it. The not-null assertion throws if the path has no parent.
                inputList.add(buildVideoListMap(uri.parent!!, it))
            }
        }

        if (effect.hasUserInput) {
            inputList.add("skymedia://user")
        }
        return inputList
    }

    private fun buildVideoListMap(
        parentPath: String,
        list: List<EffectVideoBean>
    ): Map<String, Any> {
        // Only videos whose resolved path names an existing regular file write beginTime, endTime
        // and filePath. If none of them exists, the map is empty.
        val map = mutableMapOf<String, Any>()
        for (i in list.indices) {
            val absPath = VideoEditOptions.getResAbsolutePath(parentPath, list[i].videoPath)
            if (!absPath.isNullOrEmpty()) {
                val videoFile = File(absPath)
                if (videoFile.exists() && videoFile.isFile) {
                    Logger.debug("TimelineController", "path---->${absPath}")
                    map.put("beginTime", list[i].beginTime)
                    map.put("endTime", list[i].endTime)
                    map.put("filePath", absPath)
                }
            }
        }
        return map
    }

    /**
     * 收集人脸检测图片路径，有修改记录时使用修改后的路径
     */
    private fun collectFaceDetectFiles(
        modificationCollector: ModificationCollector,
        conf: UIInfoConf?
    ): ArrayList<String>? {
        // Gathers the single faceDetectFile and then the faceDetectFiles list, in that order.
        // Returns null when neither is set, so applyFaceData then does nothing.
        val faceFiles = arrayListOf<String>()
        conf?.faceDetectFile?.let {
            faceFiles.add(it)
        }
        conf?.faceDetectFiles?.let {
            faceFiles.addAll(it)
        }
        if (faceFiles.isEmpty()) {
            return null
        }

        val result = arrayListOf<String>()
        for (file in faceFiles) {
            val path = resolveResPath(file)!!
            // If the user replaced this image, the dstPath of the ModificationCollector entry is
            // used instead of the resolved template path.
            val modifiedPath = modificationCollector.findModification(path)?.dstPath
            result.add(modifiedPath ?: path)
        }
        Logger.info("TimelineController", "getFaceDetectFileList() " + faceFiles.joinToString())
        return result
    }

    /**
     * 创建轨道
     */
    private fun createTrack(track: TrackBean): SkyTrack? {
        // 配置轨道
        var skyMediaTrack: SkyTrack? = null
        // Types 1 and 3 both create video tracks and differ only in mute state. Any other type
        // returns null without adding a track.
        if (track.type == 1) {
            // 视频轨道，静音
            skyMediaTrack = timeline.appendVideoTrack()
            if (skyMediaTrack != null) {
                skyMediaTrack.setMute(true)
            }
        } else if (track.type == 2) {
            //音频轨道
            skyMediaTrack = timeline.appendAudioTrack()
        } else if (track.type == 3) {
            //原声轨道
            skyMediaTrack = timeline.appendVideoTrack()
            if (skyMediaTrack != null) {
                skyMediaTrack.setMute(false)
            }
        }
        if (skyMediaTrack == null) {
            return null
        }
        skyMediaTrack.setName(track.name)

        // 创建片段
        var clipList = arrayListOf<SkyClip>()
        // Clips whose path does not resolve to an existing regular file are skipped without error,
        // so later clips are still added.
        if (!track.clipList.isNullOrEmpty()) {
            for (clip in track.clipList!!) {
                val filePath = resolveResPath(clip.path)
                if (filePath.isNullOrEmpty()) {
                    continue
                }
                val file = File(filePath)
                if (!file.exists() || !file.isFile) {
                    continue
                }
                var skyClip: SkyClip? =
                    skyMediaTrack.appendClip(
                        SkyResource(filePath),
                        buildTimeRange(clip.trimStartTimeMs, clip.trimEndTimeMs)
                    )
                // A null from appendClip ends the method with null. Any clips and effects already
                // added stay on the track.
                if (skyClip == null) {
                    return null
                }

                // 按开始时间放置片段
                if (clip.startTimeMs > 0) {
                    // A start of 1500 ms places the clip at 1.5 s. A start of zero or less keeps
                    // the position given by appendClip.
                    skyMediaTrack.placeClip(skyClip, clip.startTimeMs / 1000.0, 1)
                }

                // 配置clip
                skyClip.name = clip.name

                // 设置音量
                if (skyClip is SkyAudioClip) {
                    // Volume is configured in percent, so 80 becomes 0.8. Clips of other types
                    // keep their default volume.
                    skyClip.setVolume(clip.volume / 100.0)
                } else if (skyClip is SkyVideoClip) {
                    skyClip.setVolume(clip.volume / 100.0)
                }

                // 添加Effect
                if (!clip.effectList.isNullOrEmpty()) {
                    // Each clip effect is set up in this order: video inputs, then the avatar
                    // config with its reload, then face data, so the face data is set after the
                    // reload in applyFaceMesh.
                    for (effectSameTrack in clip.effectList!!) {
                        val filePath = resolveResPath(effectSameTrack?.path)
                        if (filePath.isNullOrEmpty()) {
                            continue
                        }
                        val file = File(filePath)
                        if (!file.exists() || !file.isFile) {
                            continue
                        }
                        val effectDes: SkyEffectDescriptor = createEffectDescriptorNoInput(filePath, effectSameTrack)
                        val effect = skyClip.addEffect(effectDes)
                        if (effect != null) {
                            effect.setName(effectSameTrack!!.name)

                            // 设置视频输入
                            applyVideoInputs(effect, effectSameTrack.videoList)

                            // 设置MeshFace
                            applyFaceMesh(effect, effectSameTrack.faceMeshConfig)

                            // 设置人脸数据
                            applyFaceData(effect, effectSameTrack.faceDetectFiles?.map { resolveResPath(it)!! })

                            Logger.debug(
                                "TimelineController",
                                "add Effect to Clip , effect_name=${effectSameTrack.name}"
                            )
                        }
                    }
                }

                // 添加到clip列表中，供下面创建转场效果
                clipList.add(skyClip)

                Logger.debug("TimelineController", "add Clip to Track , name=${clip.name}")
            }
        }

        // Transitions are added only when at least one clip made it onto the track.
        if (clipList.isNotEmpty()) {
            // 添加转场效果
            if (track.transEffectList != null) {
                for (transEffect in track.transEffectList!!) {
                    // transEffect.index counts positions in clipList, which holds only the clips
                    // actually added. A skipped clip therefore shifts the index of every later
                    // clip.
                    val clip = clipList[transEffect.index]
                    val filePath = resolveResPath(transEffect.path)
                    if (filePath.isNullOrEmpty()) {
                        continue
                    }
                    val file = File(filePath)
                    if (!file.exists() || !file.isFile) {
                        continue
                    }
                    setClipTransition(clip, filePath)
                    Logger.debug(
                        "TimelineController",
                        "add transEffect to Track , trans_name=${transEffect.name}"
                    )
                }
            }
        }

        // 添加Effect
        if (!track.effectList.isNullOrEmpty()) {
            // Track effects get the same three setup steps, in the same order, as clip effects.
            for (effectSameTrack in track.effectList!!) {
                val filePath = resolveResPath(effectSameTrack?.path)
                if (filePath.isNullOrEmpty()) {
                    continue
                }
                val file = File(filePath)
                if (!file.exists() || !file.isFile) {
                    continue
                }
                val effectDes: SkyEffectDescriptor = createEffectDescriptorNoInput(
                    filePath,
                    effectSameTrack
                )
                val effect = skyMediaTrack.addEffect(effectDes)
                if (effect != null) {
                    effect.setName(effectSameTrack!!.name)

                    // 设置视频输入
                    applyVideoInputs(effect, effectSameTrack.videoList)

                    // 设置MeshFace
                    applyFaceMesh(effect, effectSameTrack.faceMeshConfig)

                    // 设置人脸数据
                    applyFaceData(effect, effectSameTrack.faceDetectFiles?.map { resolveResPath(it)!! })

                    Logger.debug("TimelineController", "add Effect to Track , effect_name=${effectSameTrack.name}")
                }
            }
        }

        // 返回track
        return skyMediaTrack
    }

    /**
     * 创建场景
     */
    private fun applyConfig(timeline: SkyTimeline, timelineConfig: TimelineConfig) {
        // 视频参数
        val videoParams = timelineConfig.videoParams
        // Sets the timeline's video parameters first, then builds each configured track, then adds
        // the timeline-level effects.
        val skyVideoParams = SkyVideoParams()
        timelineConfig.videoParams.apply {
            skyVideoParams.width = videoParams.offsetX
            skyVideoParams.height = videoParams.offsetY
            skyVideoParams.frameRate = videoParams.frameRate
            skyVideoParams.scaleMode = videoParams.layerCount
        }
        timeline.videoParams = skyVideoParams

        // 创建合成轨道
        val trackList = timelineConfig.trackList
        if (trackList != null) {
            for (track in trackList) {
                // The result of createTrack is not checked here, and the debug line is logged for
                // every track, whether or not it was created.
                createTrack(track)
                Logger.debug("TimelineController", "add Track to TimeLine, track_name=${track.name}")
            }
        }

        // 配置时间线级Effect
        val effectList = timelineConfig.effectList
        if (!effectList.isNullOrEmpty()) {
            // Timeline effects get the avatar config and face data but no video inputs. A null
            // bean gets an empty name.
            for (effectSameTrack in effectList) {
                val filePath: String? = resolveResPath(effectSameTrack?.path)
                if (filePath.isNullOrEmpty()) {
                    continue
                }
                val file = File(filePath)
                if (!file.exists() || !file.isFile) {
                    continue
                }
                val effectDes: SkyEffectDescriptor = createEffectDescriptorNoInput(
                    filePath,
                    effectSameTrack
                )
                val effect = timeline.addEffect(effectDes)
                if (effect != null) {
                    effect.setName(effectSameTrack?.name ?: "")

                    // 设置MeshFace
                    applyFaceMesh(effect, effectSameTrack?.faceMeshConfig)

                    // 设置人脸数据
                    applyFaceData(effect, effectSameTrack?.faceDetectFiles?.map { resolveResPath(it)!! })

                    Logger.debug(
                        "TimelineController",
                        "add Effect to TimeLine, effect_name=${effectSameTrack?.name}"
                    )
                }
            }
        }
    }

    /**
     * 创建特效描述
     */
    fun createEffectDescriptor(
        effectAbsPath: String, bean: EffectBean?
    ): SkyEffectDescriptor {
        // Without a bean, only type 7, effectPath and useTrackLayoutAndTransform are set, and no
        // time range is assigned.
        val effectDescriptor = SkyEffectDescriptor()
        effectDescriptor.effectClassName = SkyApi.OrangeEffectClassName

        if (bean == null) {
            val params = hashMapOf<String, Any>()
            params["type"] = 7
            params["effectPath"] = effectAbsPath
            params["useTrackLayoutAndTransform"] = true
            effectDescriptor.params = params
            return effectDescriptor
        }

        val effectStartPts = bean.startTimeMs
        val effectDuration = bean.duration
        // The range is in seconds: startTimeMs 2000 with duration 3000 gives (2.0, 5.0), and a
        // duration of zero or less gives (2.0, -1.0).
        val effectRange =
            SkyTimeRange(
                effectStartPts / 1000.0,
                if (effectDuration > 0) (effectStartPts + effectDuration) / 1000.0 else -1.0
            )
        effectDescriptor.timeRange = effectRange

        val params = hashMapOf<String, Any?>()
        params["type"] = 7
        params["effectPath"] = effectAbsPath
        params["ofParam"] = bean.ofParams
        params["useTrackLayoutAndTransform"] = true
        // Unlike createEffectDescriptorNoInput, this variant includes the input list from
        // buildInputList.
        params["inputList"] = buildInputList(effectAbsPath, bean)
        effectDescriptor.params = params

        if (!bean.mergedList.isNullOrEmpty()) {
            // A non-empty mergedList switches the type from 7 to 4 and is stored as cropRect,
            // whatever the video list holds.
            effectDescriptor.params!!["type"] = 4
            effectDescriptor.params!!["cropRect"] = bean.mergedList // 裁剪区域
        }

        // The whole params map is serialized to JSON here only for the log line.
        val paramsJson = Gson().toJson(effectDescriptor.params)
        Logger.info("TimelineController", paramsJson)
        return effectDescriptor
    }

    /**
     * 创建不带 inputList 的特效描述
     */
    fun createEffectDescriptorNoInput(
        effectAbsPath: String, bean: EffectBean?
    ): SkyEffectDescriptor {
        // Same as createEffectDescriptor except that no inputList is added. This is the variant
        // that createTrack and applyConfig use, and they set the inputs afterwards through
        // applyVideoInputs.
        val effectDescriptor = SkyEffectDescriptor()
        effectDescriptor.effectClassName = SkyApi.OrangeEffectClassName

        if (bean == null) {
            val params = hashMapOf<String, Any>()
            params["type"] = 7
            params["effectPath"] = effectAbsPath
            params["useTrackLayoutAndTransform"] = true
            effectDescriptor.params = params
            return effectDescriptor
        }

        val effectStartPts = bean.startTimeMs
        val effectDuration = bean.duration
        val effectRange =
            SkyTimeRange(
                effectStartPts / 1000.0,
                if (effectDuration > 0) (effectStartPts + effectDuration) / 1000.0 else -1.0
            )
        effectDescriptor.timeRange = effectRange

        val params = hashMapOf<String, Any>()
        params["type"] = 7
        params["effectPath"] = effectAbsPath
        params["ofParam"] = bean.ofParams
        params["useTrackLayoutAndTransform"] = true
        effectDescriptor.params = params

        // Here the switch to type 4 happens only when the effect has no videos, so an effect with
        // both videos and a mergedList stays at type 7.
        if (bean.videoList.isNullOrEmpty()) {
            if (!bean.mergedList.isNullOrEmpty()) {
                effectDescriptor.params!!["type"] = 4
                effectDescriptor.params!!["cropRect"] = bean.mergedList // 裁剪区域
            }
        }
        Logger.info("TimelineController", "parseSkyEffectDescriptor() : " + Gson().toJson(effectDescriptor.params))
        return effectDescriptor
    }

    fun destroyTimeline() {
        // Calls destory on the current timeline. The field still points at that instance
        // afterwards.
        timeline.destory()
    }

    /**
     * 获取所有片段的名称
     */
    fun getClipNames(): ArrayList<String> {
        // Names come in track order, and in clip order within each track. Duplicate names are
        // kept.
        val names = arrayListOf<String>()
        for (track in timeline.tracks) {
            for (clip in track.clips) {
                names.add(clip.name)
            }
        }
        return names
    }

    fun getVideoWidth(): Int {
        // Reads the width stored in the timeline's current videoParams, whether it was set by
        // applyConfig or loaded from JSON.
        val videoParams = this.timeline.videoParams
        return videoParams.width
    }

    fun getVideoHeight(): Int {
        // Reads the height the same way as getVideoWidth reads the width.
        val videoParams = this.timeline.videoParams
        return videoParams.height
    }
}
