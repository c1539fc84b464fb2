/*
 * Bundles everything the advanced editor needs and is serializable, so it can travel in an Intent;
 * it also joins resource names onto directories. The extension converts a VideoEditOptions into
 * these options.
 */
package com.ai.material.pro

import com.ai.material.proeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean
import com.yy.bi.videoeditor.pojo.VideoOutputBean

import java.io.Serializable

/**
 * 编辑参数
 */
class ProVideoOptions(
        // 素材绝对根路径
        var inputResourcePath: String,
        // 输入的视频和模板素材和遮罩 InputBean 列表
        var inputBeanList: List<InputBean>,
        // 主视频输入，画中画，画中动母本等信息集合(VideoInputBean)
        var videoInputBean: VideoInputBean,
        // VideoOutputBean 参数
        var videoOutputBean: VideoOutputBean,
        // 结果视频保存的绝对路径
        var outputVideoDir: String,
        // 素材ID
        var materialId: String,
        // 可选参数，如果设置则回调返回，否则就不设置
        var patternId: String?,
        // 素材名，用于结果页面和分享使用
        var materialName: String,
        // 是否使用浏览添加的水印
        var needProWatermark: Boolean,
        // 是否使用软件编码
        var isUseSoftwareEncoder: Boolean,
        // 使用的Theme样式，默认是 R.style.VideoEditorTheme_Dark
        var themeRes: Int = R.style.VideoEditorTheme_Dark,
        /**
         * 设置在录制开始后几秒显示退出确认按钮，默认为0
         */
        var showCloseBtnDelay: Int = 0

) : Serializable {

    /**
     * 基于素材根路径拼接出资源的绝对路径
     */
    fun getResAbsolutePath(name: String?): String? {
        // Uses inputResourcePath as the directory.
        return getResAbsolutePath(inputResourcePath, name)
    }

    /**
     * 拼接目录与文件名，保证两者之间只有一个"/"
     */
    fun getResAbsolutePath(path: String?, name: String?): String? {
        var result: String? = null
        // If either argument is null, the result stays null.
        if (path != null && name != null) {
            // Joins with exactly one slash. Path "/a/" with name "/b" drops the trailing slash to
            // give "/a/b". Path "/a" with name "b" inserts one to give "/a/b". When only one side
            // has a slash, the two are concatenated as they are.
            result = if (path.endsWith("/") && name.startsWith("/")) {
                path.substring(0, path.lastIndexOf("/")) + name
            } else if (!path.endsWith("/") && !name.startsWith("/")) {
                "$path/$name"
            } else {
                path + name
            }
        }
        return result
    }
}

fun VideoEditOptions.toProVideoOptions(): ProVideoOptions {
    // outputVideoPath fills outputVideoDir and isShowWaterMaterBtn fills needProWatermark;
    // themeRes keeps its default dark theme.
    return ProVideoOptions(
            inputResourcePath,
            inputBeanList,
            videoInputBean,
            videoOutputBean,
            outputVideoPath,
            materialId,
            patternId,
            materialName,
            isShowWaterMaterBtn,
            isUseSoftwareEncoder,
            showCloseBtnDelay = showCloseBtnDelay
    )
}
