/*
 * Checks the editor setup and the caller's options, then builds the edit fragment, and also
 * switches hardware decoding on or off. A host first registers an EditorServices factory class.
 * createEditFragment then runs checkOptions, which checks that a factory is present and that the
 * required fields are set, followed by checkResourceDirs, which checks the input and font
 * directories on disk. Only when both pass does it create a VideoEditFragment. Each check stops at
 * its first failure by throwing VideoEditException with a localized user message and an English
 * detail. The factory is held by the VeServices singleton, not by this object.
 */
package com.ai.material.videoeditor3

import android.content.Context
import androidx.fragment.app.Fragment
import com.ai.material.videoeditor3.ui.VideoEditFragment
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.EditorServices
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.skymedia.SkyApi
import app.log.Logger
import java.io.File

/**
 * 视频编辑
 */
object VideoEditorApi {

    /**
     * 注册VE工厂
     */
    fun registerFactory(factory: Class<out EditorServices>) {
        // Only the class is stored here. checkOptions tests that a factory is non-null, so this
        // must run before createEditFragment or every call fails at the first check.
        VeServices.getInstance().setFactory(factory)
    }

    /**
     * 创建视频编辑Fragment
     *
     * @param context 上下文
     * @param options 视频编辑初始化参数配置项
     * @return Fragment
     */
    @Throws(VideoEditException::class)
    fun createEditFragment(context: Context, options: VideoEditOptions): Fragment {
        //检查引擎初始化
        checkOptions(context, options)
        //检查资源库
        checkResourceDirs(context, options)
        // Reached only when both checks passed without throwing, and the options are handed over
        // unchanged.
        return VideoEditFragment.newInstance(editOption = options)
    }

    /**
     * 检查资源库
     */
    @Throws(VideoEditException::class)
    private fun checkResourceDirs(context: Context, options: VideoEditOptions) {
        // This relies on checkOptions having run first, which rejects a null or empty
        // inputResourcePath. fontResourcePath gets no such check.
        val inputResourceDir = File(options.inputResourcePath)
        if (!inputResourceDir.exists()) {
            // The suffixes (1) to (5) share one message string but tell the user which directory
            // check failed.
            throw VideoEditException(
                context.getString(R.string.video_editor_file_error) + "(1)",
                "inputResourcePath:${options.inputResourcePath} is not exist."
            )
        }
        if (!inputResourceDir.isDirectory) {
            throw VideoEditException(
                context.getString(R.string.video_editor_file_error) + "(2)",
                "requires directory, but it's file.${options.inputResourcePath}"
            )
        }
        // list() returns null when the path cannot be listed. Both null and an empty array count
        // as "no files".
        val list = inputResourceDir.list()
        if (list == null || list.isEmpty()) {
            throw VideoEditException(
                context.getString(R.string.video_editor_file_error) + "(3)",
                "inputResourcePath:${options.inputResourcePath} has no file."
            )
        }
        // The font directory only has to exist and be a directory. An empty one passes.
        val fontResourceDir = File(options.fontResourcePath)
        if (!fontResourceDir.exists()) {
            throw VideoEditException(
                context.getString(R.string.video_editor_file_error) + "(4)",
                "fontResourcePath:${options.fontResourcePath} is not exist."
            )
        }
        if (!fontResourceDir.isDirectory) {
            throw VideoEditException(
                context.getString(R.string.video_editor_file_error) + "(5)",
                "requires directory, but it's file.${options.fontResourcePath}"
            )
        }
    }

    @Throws(VideoEditException::class)
    private fun checkOptions(context: Context, options: VideoEditOptions?) {
        // The factory check comes first, so a missing registration is reported before any problem
        // with the options.
        if (VeServices.getInstance().factory == null) {
            throw VideoEditException("请先调用VideoEditorAPI.init()进行初始化", "请先调用VideoEditorAPI.init()进行初始化")
        }
        if (options == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error1),
                "VideoEditOptions can not be null!"
            )
        }
        if (options.inputResourcePath.isNullOrEmpty()) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error2),
                "VideoEditOptions.inputResourcePath can not be null!"
            )
        }
        if (options.outputVideoPath.isNullOrEmpty()) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error3),
                "VideoEditOptions.outputVideoPath can not be null!"
            )
        }
        if (options.inputBeanList == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error4),
                "VideoEditOptions.inputListBean can not be null!"
            )
        }
        if (options.videoInputBean == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error5),
                "VideoEditOptions.videoInputBean can not be null!"
            )
        }
        // Only the video path is required to be non-null here. An empty string passes.
        if (options.videoInputBean.videoPath == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error6),
                "VideoEditOptions.videoInputBean.videoPath can not be null!"
            )
        }
        // Either a single videoEffect or a multiVideoEffect is enough. Only when both are null
        // does this throw, although the detail text names only videoEffect.
        if (options.videoInputBean.videoEffect == null && options.videoInputBean.multiVideoEffect == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error7),
                "VideoEditOptions.videoInputBean.videoEffect can not be null!"
            )
        }
        if (options.videoOutputBean == null) {
            throw VideoEditException(
                context.getString(R.string.video_editor_params_error8),
                "VideoEditOptions.videoOutputBean can not be null!"
            )
        }
    }

    /**
     * 是否使用软件解码。
     * [true]使用软件解码
     */
    fun setSoftwareDecoderEnabled(boolean: Boolean) {
        // true limits hardware decoders to 0, which forces software decoding. false allows up to
        // 3.
        if (boolean) {
            SkyApi.setMaxNumberOfHardwareDecoder(0)
            Logger.i("VideoEditor3.0", "setIsUseSoftwareDecoder true")
        } else {
            SkyApi.setMaxNumberOfHardwareDecoder(3)
            Logger.i("VideoEditor3.0", "setIsUseSoftwareDecoder false")
        }
    }
}
