/*
 * Turns an effect directory and its template configuration into a map of integer-keyed parameters
 * for the GPU filter. createEffectWrapper reads uiinfo.conf and effect0.ofeffect, resolves a
 * filter type, and fills an EffectWrapper with geometry and transform data. buildEffectParams
 * later reads that wrapper through an EffectContext and dispatches on the type to one of three
 * builders. Every builder sets key 1 to the effect file path and key 64 in its own format.
 * writeKeyframeData separately merges keyframe JSON into a resource file in place.
 */
package effect.params

import com.bi.basesdk.util.FileUtils2
import com.google.gson.Gson
import com.google.gson.JsonParser
import app.log.Logger
import com.dralavo.templatemaker.bean.EffectContext
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.bean.OFEffectInfo
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter
import com.zalsaza.gpuimagefilter.param.MergedVideoFilterParameter
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.uiinfo.EditableTemplate
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf

import java.io.File

/**
 * 构造Effect滤镜参数
 */
internal class EffectParamsBuilder {

    /**
     * @param effectDir 特效资源目录
     * @param effectFile 特效模板文件
     */
    fun buildEffectParams(
        effectDir: File, effectFile: File,
        context: EffectContext?
    ): HashMap<Int, Any> {

        // The map stays empty and is returned as is when the context or its uiInfoConf is null, or
        // when the filter type is not one of those handled below.
        var gfxParams = HashMap<Int, Any>()
        if (context != null) {
            val wrapper: EffectWrapper? = context.wrapper
            val uiInfoConf = wrapper?.uiInfoConf

            if (uiInfoConf != null) {
                // Type 20 builds the decoded video track list, type 21 builds the merged video
                // list, and types 8 and 14 build the background duration parameters. The -1 that
                // resolveFilterType returns without a config falls into the else branch.
                when (context.wrapper!!.ymrFilterType) {
                    20 -> {
                        gfxParams = buildVideoTrackParams(effectDir, effectFile, context)
                    }

                    21 -> {
                        gfxParams = buildMergedVideoParams(effectDir, effectFile, context)
                    }

                    8,
                    14,
                    -> {
                        gfxParams = buildBgDurationParams(effectDir, effectFile, context)
                    }

                    else -> {
                        //do nothing
                    }
                }
            } else {
                //do nothing
            }
        }
        return gfxParams
    }

    // ymrFilterType 20
    fun buildVideoTrackParams(
        effectDir: File,
        effectFile: File,
        context: EffectContext?
    ): HashMap<Int, Any> {
        val videos: MutableList<DecodedVideoFilterParameter.VideoInfo> = ArrayList()
        var i = 0
        // Resolves to 0 when any link in the chain is null, which skips the loop entirely.
        val videoLength = context?.wrapper?.uiInfoConf?.videoConfig?.videos?.size ?: 0
        while (i < videoLength) {
            // These non-null assertions rely on a positive videoLength, which already showed that
            // the whole chain was non-null.
            val uiInfoConf = context?.wrapper?.uiInfoConf!!
            val videoConfig = uiInfoConf.videoConfig!!
            val videoTrackConfig = videoConfig.videos[i]
            val video = DecodedVideoFilterParameter.VideoInfo()
            video.startTime = 0L
            // Track file paths in the config are relative and are resolved against effectDir.
            video.videoPath = File(effectDir, videoTrackConfig.filePath).absolutePath
            video.loop = true
            videos.add(video)
            i++
        }

        // The processed input is appended as the last track only when inputType is 2 and a path
        // exists. For example, a config with 2 videos plus a processed input gives 3 entries.
        if (context != null && context.processedInputPath != null && context.config.inputType == 2) {
            val video = DecodedVideoFilterParameter.VideoInfo()
            video.startTime = 0L
            video.videoPath = context.processedInputPath
            video.loop = true
            videos.add(video)
        }

        val gfxParams: HashMap<Int, Any> =
            HashMap<Int, Any>()
        gfxParams[1] = effectFile.absolutePath
        // 透传视频轨道路径给底层
        gfxParams[64] = Gson().toJson(videos)

        val params: HashMap<String, Any> = HashMap<String, Any>()
        params[FilterMessageKeys.KEY_FILTER_MESSAGE_PTSMS] = 0L
        // Key 8 carries a message map whose PTS entry starts at 0.
        gfxParams[8] = params
        return gfxParams
    }

    // ymrFilterType 8 or 14
    fun buildBgDurationParams(
        effectDir: File,
        effectFile: File,
        context: EffectContext
    ): HashMap<Int, Any> {
        val gfxParams: HashMap<Int, Any> =
            HashMap<Int, Any>()
        gfxParams[1] = effectFile.absolutePath
        // 需要植入的动效的有效时间段
        val needFreq = context.wrapper.uiInfoConf!!.needFrequency
        // With needFrequency set, key 64 gets the raw Int duration. Otherwise it gets the range
        // [0, duration] as a long array, so a duration of 5000 gives [0L, 5000L].
        if (needFreq) {
            gfxParams[64] = context.wrapper.bgVideoDuration
        } else {
            gfxParams[64] =
                longArrayOf(0L, context.wrapper.bgVideoDuration.toLong())
        }
        return gfxParams
    }

    // ymrFilterType 21
    fun buildMergedVideoParams(
        effectDir: File,
        effectFile: File,
        context: EffectContext
    ): HashMap<Int, Any> {
        var mergeVideos: MutableList<MergedVideoFilterParameter.VideoInfo>? = null

        val videos = context.wrapper.uiInfoConf?.videoConfig?.videos
        if (videos != null) {
            // The 10 is only the initial capacity; the list grows with the number of configured
            // videos.
            mergeVideos = ArrayList<MergedVideoFilterParameter.VideoInfo>(10)
            for (video in videos) {
                val param: MergedVideoFilterParameter.VideoInfo =
                    MergedVideoFilterParameter.VideoInfo()
                param.startTime = 0
                param.videoPath = File(effectDir, video.filePath).absolutePath
                mergeVideos.add(param)
            }
        }

        val gfxParams: HashMap<Int, Any> =
            HashMap<Int, Any>()
        gfxParams[1] = effectFile.absolutePath
        // 处理：透传给底层：mergemotion视频轨道
        if (mergeVideos != null) {
            gfxParams[64] = Gson().toJson(mergeVideos)
        }
        return gfxParams
    }

    /**
     * @param effectDir 特效资源目录
     */
    fun createEffectWrapper(
        effectDir: String, bgVideoDuration: Int,
        bgVideoWidth: Int, bgVideoHeight: Int,
        inputType: Int
    ): EffectWrapper {
        // Both file names are fixed, so every effect directory must use these exact names.
        val effectFile = File(effectDir, "effect0.ofeffect")

        //uiinfo.conf
        val uiInfoFile = File(effectDir, "uiinfo.conf")
        var uiInfoConf: UIInfoConf? = null
        try {
            // A missing or unparsable uiinfo.conf is ignored and leaves uiInfoConf null. The
            // filter type is then -1, the center, aspect and width fall back to 0, and no
            // transform info is built.
            uiInfoConf = UIInfoConf.fromFile(uiInfoFile)
        } catch (e: Exception) {
        }

        // read info from effect
        val ofEffectInfo: OFEffectInfo = OFEffectInfo.fromFile(effectFile)
        val ymrFilterType: Int = resolveFilterType(uiInfoConf, inputType)

        val effectWrapper = EffectWrapper()
        effectWrapper.effectDir = effectDir
        effectWrapper.ymrFilterType = ymrFilterType
        effectWrapper.uiInfoConf = uiInfoConf
        effectWrapper.bgVideoDuration = bgVideoDuration
        effectWrapper.effectCenterX = uiInfoConf?.centerPointX?.toFloat() ?: 0f
        effectWrapper.effectCenterY = uiInfoConf?.centerPointY?.toFloat() ?: 0f
        effectWrapper.effectAspect = uiInfoConf?.aspect?.toFloat() ?: 0f
        effectWrapper.effectWidth = uiInfoConf?.width?.toFloat() ?: 0f

        effectWrapper.bgVideoWidth = bgVideoWidth
        effectWrapper.bgVideoHeight = bgVideoHeight

        effectWrapper.ofVersion = ofEffectInfo.ofversion

        //可编辑模版
        if (uiInfoConf != null) {
            val editableTemplate: EditableTemplate? = uiInfoConf.editableTemplate
            if (editableTemplate != null) {
                // Only the value 1 counts as fixed; any other value leaves the position movable.
                effectWrapper.positionFixed = (editableTemplate.positionFixed == 1)

                effectWrapper.innerTransformInfo =
                    buildTransformInfo(
                        editableTemplate.innerInitParams,
                        bgVideoWidth,
                        bgVideoHeight
                    )
                if (effectWrapper.innerTransformInfo != null) {
                    // The inner transform is tagged type 1 and the outer transform type 0.
                    effectWrapper.innerTransformInfo!!.type = 1
                }

                effectWrapper.outerTransformInfo =
                    buildTransformInfo(
                        editableTemplate.outerInitParams,
                        bgVideoWidth,
                        bgVideoHeight
                    )
                if (effectWrapper.outerTransformInfo != null) {
                    effectWrapper.outerTransformInfo!!.type = 0
                }
            }
        }
        return effectWrapper
    }

    /**
     * Normalized parameters map by index: 0 is x scaled by width, 1 is y scaled by height, 2 is
     * scale and 3 is rotate. Extra items are ignored, and a shorter list leaves the remaining
     * fields at their defaults. For example, [0.5, 0.25, 1.2, 30] at 720x1280 gives x 360, y 320,
     * scale 1.2 and rotate 30.
     */
    fun buildTransformInfo(
        items: List<Float>?, bgVideoWidth: Int,
        bgVideoHeight: Int
    ): EffectWrapper.TransformInfo? {
        if (items == null) {
            return null
        }

        val info: EffectWrapper.TransformInfo = EffectWrapper.TransformInfo()
        val count = items.size
        var i = 0
        while (i < count) {
            when (i) {
                0 -> info.x = items[i] * bgVideoWidth
                1 -> info.y = items[i] * bgVideoHeight
                2 -> info.scale = items[i]
                3 -> info.rotate = items[i]
                else -> {}
            }
            i++
        }
        return info
    }

    /**
     * A null config gives -1. With needFrequency, type 2 gives 20 and any other type gives 8.
     * Otherwise a positive count with a non-empty video list gives 20; failing that, type 2 gives
     * 20 and any other type gives 14. For example, needFrequency false, count 0 and type 1 give
     * 14.
     */
    fun resolveFilterType(uiInfoConf: UIInfoConf?, type: Int): Int {
        var filterType: Int = -1

        if (uiInfoConf == null) {
            return filterType
        }

        if (uiInfoConf.needFrequency) {
            filterType = if (type == 2) {
                20
            } else {
                8
            }
        } else {
            var useMergeMotion = false
            val count = uiInfoConf.videoConfig?.count ?: 0
            if (count > 0) {
                val videoCount = uiInfoConf.videoConfig?.videos?.size ?: 0
                if (videoCount > 0) {
                    useMergeMotion = true
                }
            }

            filterType = if (useMergeMotion) {
                20
            } else {
                if (type == 2) {
                    20
                } else {
                    14
                }
            }
        }
        return filterType
    }

    /**
     * [key] 关键帧替换的key
     * [effectDir] 特效目录
     */
    fun writeKeyframeData(
        bean: InputBean,
        effectDir: String?,
        key: String?
    ) {
        // Returns without touching any file when the key, the directory or the bean's keys are
        // null or empty.
        key ?: return
        effectDir ?: return
        if (bean.keys.isNullOrEmpty()) {
            return
        }

        try {
            val gson = Gson()
            val parser = JsonParser()
            // The keys are serialized and reparsed so that they can be merged as a JSON array
            // tree.
            val dstTree = parser.parse(gson.toJson(bean.keys, List::class.java)).asJsonArray

            // bean.path is relative to effectDir, and the merged result overwrites this same file.
            val resPath = File(effectDir, bean.path).absolutePath
            val srcJson = FileUtils2.readFile(resPath)
            val srcTree = parser.parse(srcJson)

            val result = EffectJsonMerger.merge(key, srcTree, dstTree)
            FileUtils2.writeFile(gson.toJson(result), resPath)
        } catch (t: Exception) {
            Logger.d("EffectDataParser", t)
        }
    }
}
