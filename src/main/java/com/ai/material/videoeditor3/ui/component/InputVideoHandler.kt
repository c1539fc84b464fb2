/*
 * Records how the user's chosen video or image replaces the template media file, as one
 * Modification in the ModificationCollector. No file is copied here: the Modification pairs the
 * template path with the user's file path, plus trim, size and crop data. An unreadable user file
 * ends the stage through listener.onError without calling complete(). Every other path, including
 * when nothing was chosen, completes.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import java.io.File

/**
 * 视频处理策略类
 */
class InputVideoHandler(
        val context: Context,
        val inputResourcePath: String
) : ComponentStage<InputVideoExComponent>() {

    /**
     * 返回资源目录下 path 的绝对路径
     */
    fun resolveResPath(path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, path)
    }

    override fun execute(
            inputComponent: InputVideoExComponent,
            listener: ComponentListener,
            modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        val videoData = inputComponent.videoData

        // With nothing chosen, the template media stays as it is and the stage completes.
        if (videoData == null) {
            complete()
            return
        }
        // 源文件
        val targetFile = File(resolveResPath(bean.path)!!)

        // 替换文件
        val inputFile = File(videoData.filepath)

        // Checked before any Modification is added, so a bad file leaves the collector untouched.
        if (!inputFile.exists() || !inputFile.canRead()) {
            val e = VideoEditException(
                context.getString(R.string.video_editor_file_error),
                "file is not exist or can not read."
            )
            listener.onError(inputComponent, e, null)
            VeServices.getInstance().report.reportError(e)
            return
        }

        if (videoData.isVideo) { // 视频
            val videoModification = Modification(
                targetFile.absolutePath,
                inputFile.absolutePath
            ).apply {
                    // A video keeps the trim window the user picked.
                    trimStartTimeMs = videoData.startTimeMs
                    trimEndTimeMs = videoData.endTimeMs

                    srcWidth = videoData.srcWidth
                    srcHeight = videoData.srcHeight
                    outputWidth = videoData.outputWidth
                    outputHeight = videoData.outputHeight
                    // clipRect is optional; without it, rect is set to null.
                    rect = videoData.clipRect?.run { this.toRect() }
            }
            modificationCollector.addModification(videoModification)
        } else { // 图片
            val imageModification = Modification(
                targetFile.absolutePath,
                inputFile.absolutePath
            ).apply {
                    // An image has no time range of its own, so it is shown from 0 to the
                    // template's maxLength; a maxLength of 5000 gives 0 to 5000.
                    trimStartTimeMs = 0
                    trimEndTimeMs = bean.maxLength.toLong()

                    srcWidth = videoData.srcWidth
                    srcHeight = videoData.srcHeight
                    outputWidth = videoData.outputWidth
                    outputHeight = videoData.outputHeight
                    rect = videoData.clipRect?.run { this.toRect() }
            }
            modificationCollector.addModification(imageModification)
        }

        complete()
    }

}
