/*
 * Writes the component's edited lyric lines as JSON over the template's lyric file and registers
 * that path in the ModificationCollector. With no lyrics it changes nothing. A write failure is
 * reported and logged, and the stage completes either way.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.ui.bean.OfLrcInfo
import com.yy.bi.videoeditor.utils.JsonUtils
import app.log.Logger
import java.io.File

/**
 * 歌词处理策略类
 */
class InputLyricStringHandler(
    val context: Context,
    val inputResourcePath: String
) : ComponentStage<InputLyricStringComponent>() {

    override fun execute(
        inputComponent: InputLyricStringComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        val lyricList: List<OfLrcInfo>? = inputComponent.lyricList

        // A null or empty list leaves the template file as it is.
        if (lyricList.isNullOrEmpty()) {
            complete()
            return
        }

        try { // handle whatever it be, complete immediately.
            val dstPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path)!!
            File(dstPath).writeText(JsonUtils.toJson(lyricList))
            // The same path goes on both sides, since the file was rewritten in place.
            modificationCollector.addPathModification(dstPath, dstPath)
        } catch (e: Exception) {
            VeServices.getInstance().report.reportError(e)
            Logger.e("InputLyricStringHandler", "handleBySelf save json fail", e)
        }

        complete()
    }
}
