/*
 * Replaces a template effect's files with those of the user's chosen dropdown option and records
 * each replacement in the shared ModificationCollector. execute runs three independent steps in
 * turn: the UI info file, the video file, then the main effect file. The first two only log on
 * failure, while the third also reports the error and calls listener.onError. videoInputBean must
 * be assigned before execute runs, and every path ends in complete().
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import androidx.annotation.StringRes
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.VideoInputBean
import com.yy.bi.videoeditor.utils.FileUtils
import app.log.Logger
import java.io.File

/**
 * 特效处理策略类
 */
class InputEffectHandler(
        val context: Context,
        val inputResourcePath: String
) : ComponentStage<InputEffectComponent>() {

    /**
     * Must be set before execute; if it is not, reading videoPath throws inside the second try
     * block, which logs the error and skips that step.
     */
    lateinit var videoInputBean: VideoInputBean

    /**
     * 返回资源目录下 path 的绝对路径
     */
    fun resolveResPath(path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, path)
    }

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    override fun execute(
            inputComponent: InputEffectComponent,
            listener: ComponentListener,
            modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        // Without a selected dropdown, this calls complete() and returns, so the stage still
        // finishes.
        val dropdown = inputComponent.getInputData()
                ?: run { complete(); return }

        try {
            // A null resolved path makes !! throw, and the catch turns that into a logged, skipped
            // step rather than a failed stage.
            val srcUiFile = File(resolveResPath(bean.uiinfoPath)!!)
            val dstUiFile = File(resolveResPath(dropdown.uiinfoPath)!!)
            modificationCollector.addFileModification(srcUiFile, dstUiFile)
        } catch (e: Exception) {
            Logger.e(TAG, "failed to handle uiinfo, ${dropdown.uiinfoPath} and ${bean.uiinfoPath}", e)
        }

        try {
            // The source path comes from videoInputBean, not from the component's input bean as in
            // the other two steps.
            val srcFile = File(resolveResPath(videoInputBean.videoPath)!!)
            val dstFile = File(resolveResPath(dropdown.videoPath)!!)
            modificationCollector.addFileModification(srcFile, dstFile)
        } catch (e: Exception) {
            Logger.e(TAG, "failed to handle file, ${dropdown.uiinfoPath} and ${bean.uiinfoPath}", e)
        }

        try {
            val srcvideofile = File(resolveResPath(bean.path)!!)
            val filepath = resolveResPath(dropdown.path)!!
            // The dropdown's file goes to FileUtils.copyFile first and the template's file second;
            // the modification then names the template path as both source and target.
            FileUtils.copyFile(File(filepath), srcvideofile)
            modificationCollector.addFileModification(srcvideofile, srcvideofile)
        } catch (e: Exception) {
            Logger.e(TAG, "failed to handle file, ${dropdown.path} and ${bean.path}", e)
            VeServices.getInstance().report.reportError(e)
            listener.onError(
                inputComponent,
                VideoEditException(getString(R.string.video_editor_video_exception_copy_fail2), e),
                null
            )
        }

        // Reached on every path past the dropdown check, including after the onError call above.
        complete()
    }

    companion object {
        private const val TAG = "InputEffectHandler"
    }
}
