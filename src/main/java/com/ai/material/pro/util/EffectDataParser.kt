/*
 * Reads an effect package directory into an EffectWrapper. uiinfo.conf supplies the center,
 * aspect, width, edit flags and inner and outer transforms, which are scaled to the background
 * video size. effect0.ofeffect supplies the version. getEffectVideoList turns the conf's video
 * entries into timeline beans, and replaceEffectText rewrites a JSON file inside the package in
 * place; the parser keeps no state between calls.
 */
package com.ai.material.pro.util

import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.bean.OFEffectInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.timeline.EffectVideoBean
import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import com.yy.bi.videoeditor.utils.FileUtils
import app.log.Logger
import java.io.File

/**
 * 特效、贴图数据解析
 */
class EffectDataParser {

    /**
     * 解析造型的变换参数
     * @param initParams 造型元素的变换参数
     * @param width 所处舞台宽
     * @param height 所处舞台高
     */
    private fun parseTransformInfo(
        initParams: List<Float>?,
        width: Int,
        height: Int,
    ): EffectWrapper.TransformInfo? {
        // A null list gives null, but an empty list gives a default TransformInfo with nothing
        // set.
        if (initParams == null) {
            return null
        }
        // Indexes 0 and 1 are fractions of the stage size, 2 and 3 are used as they are, and later
        // entries are ignored; for example, [0.5, 0.25, 1.2, 90] on a 720x1280 stage gives x 360,
        // y 320, scale 1.2 and rotate 90.
        return initParams.foldIndexed(EffectWrapper.TransformInfo()) { index, acc, f ->
            when (index) {
                0 -> {
                    acc.x = f * width
                }
                1 -> {
                    acc.y = f * height
                }
                2 -> {
                    acc.scale = f
                }
                3 -> {
                    acc.rotate = f
                }
            }
            acc
        }
    }

    /**
     * 解析 UIInfoConf 配置中的特效视频部分
     * @param uiInfoConf 来自数据包中的配置
     * @param inputResPath 资源目录
     * @param bgVideoPath 背景视频文件
     */
    fun getEffectVideoList(
        uiInfoConf: UIInfoConf?, inputResPath: String, bgVideoPath: String
    ): ArrayList<EffectVideoBean>? {
        val videoEffectConfigs = uiInfoConf?.videoConfig?.videos
        // A missing or empty video list returns null, while a list whose entries are all skipped
        // comes back empty.
        if (videoEffectConfigs.isNullOrEmpty()) {
            return null
        }
        val externalAudioAbsolutePath = VideoEditOptions.getResAbsolutePath(inputResPath, bgVideoPath)
        val result = ArrayList<EffectVideoBean>()
        for (i in videoEffectConfigs) {
            val videoAbsolutePath = VideoEditOptions.getResAbsolutePath(inputResPath, i.filePath)
            // Entries that resolve to no path, or to the same absolute path as the background
            // video, are left out.
            if (videoAbsolutePath == null || videoAbsolutePath == externalAudioAbsolutePath) {
                continue
            }
            result.add(EffectVideoBean().apply {
                // A missing videoPath falls back to the raw filePath.
                videoPath = i.videoPath ?: i.filePath
                startTime = i.startTime
                beginTime = i.beginTime
                endTime = i.endTime
                audioEnable = i.audioEnable
            })

        }
        return result
    }

    /**
     * 解析特效数据包
     * @param effectDir 素材目录
     * @param bgVideoDuration 背景视频时长
     * @param bgVideoWidth 背景视频宽
     * @param bgVideoHeight 背景视频高
     */
    fun parse(
        effectDir: String,
        bgVideoDuration: Int,
        bgVideoWidth: Int,
        bgVideoHeight: Int,
    ): EffectWrapper {
        val effectInfo = File(effectDir, "effect0.ofeffect")
        val uiInfoFile = File(effectDir, "uiinfo.conf")
        // A uiinfo.conf that cannot be read or parsed becomes null, and the fields below then fall
        // back to 0 or false.
        val uiInfoConf = try {
            UIInfoConf.fromFile(uiInfoFile)
        } catch (e: Exception) {
            null
        }
        // This read is outside the try, so anything it throws reaches the caller of parse.
        val ofEffectInfo = OFEffectInfo.fromFile(effectInfo)
        return EffectWrapper().apply {
            this.effectDir = effectDir
            this.uiInfoConf = uiInfoConf
            this.bgVideoDuration = bgVideoDuration
            this.effectCenterX = uiInfoConf?.centerPointX?.toFloat() ?: 0f
            this.effectCenterY = uiInfoConf?.centerPointY?.toFloat() ?: 0f
            this.effectAspect = uiInfoConf?.aspect?.toFloat() ?: 0f
            this.effectWidth = uiInfoConf?.width?.toFloat() ?: 0f
            this.bgVideoWidth = bgVideoWidth
            this.bgVideoHeight = bgVideoHeight
            this.ofVersion = ofEffectInfo.ofversion
            this.editable = uiInfoConf?.editable ?: false
            val editableTemplate = uiInfoConf?.editableTemplate
            // Without an editable template, positionFixed and both transform infos keep the
            // wrapper's defaults.
            if (editableTemplate != null) {
                // Only the value 1 counts as fixed.
                this.positionFixed = editableTemplate.positionFixed == 1
                this.innerTransformInfo = parseTransformInfo(
                    editableTemplate.innerInitParams, bgVideoWidth, bgVideoHeight
                )?.apply {
                    type = 1 // 1-inner 0-outer
                }
                this.outerTransformInfo = parseTransformInfo(
                    editableTemplate.outerInitParams, bgVideoWidth, bgVideoHeight
                )?.apply {
                    type = 0 // 1-inner 0-outer
                }
            }
        }
    }

    /**
     * 替换特效文本
     * @param bean editConf 配置文件
     * @param effectDir 素材目录
     * @param text 替换的文本
     */
    fun replaceEffectText(bean: InputBean, effectDir: String?, text: String?) {
        // A null text or directory leaves the file untouched.
        if (text == null) {
            return
        }
        if (effectDir == null) {
            return
        }
        val keys = bean.keys
        // A null or empty key list also skips the rewrite.
        if (keys != null && keys.size > 0) {
            try {
                val gson = Gson()
                val parser = JsonParser()
                // The keys become a Gson JsonArray by serializing them and parsing the JSON back.
                val jsonKeys = parser.parse(gson.toJson(bean.keys, MutableList::class.java)).asJsonArray
                // bean.path is resolved under effectDir, read whole, then overwritten with the
                // replaced JSON.
                val effectFilepath = File(effectDir, bean.path).absolutePath
                val serializer = FileUtils.readAsString(effectFilepath)
                FileUtils.writeString(
                    effectFilepath, gson.toJson(
                        TmEffectTextHandler.replaceJSONData(
                            text, parser.parse(serializer), jsonKeys
                        )
                    )
                )
            } catch (e: java.lang.Exception) {
                // Any failure in reading, parsing or writing is only logged, and the caller is not
                // told.
                Logger.d("EffectDataParser", "replaceEffectText failed.", e)
            }
        }
    }
}
