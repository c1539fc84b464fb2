/*
 * Applies the user's text entry to a template resource. execute resolves bean.path, wraps long
 * text for multiline inputs, and, when bean.keys is non-empty, treats the file as JSON,
 * substitutes the text at the places the keys name and writes the file back in place. The file is
 * then registered as a modification from itself to itself and the stage completes. No input or an
 * unresolved path completes without changes; a read or replace failure goes to listener.onError
 * and returns without complete().
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.ai.material.pro.util.TmEffectTextHandler
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.TextWrapUtils
import app.log.Logger
import java.io.File

/**
 * 输入字符串处理类:
 * 得到用户输入的内容之后，将bean.keys内容替换到bean.path确定的内容里，修改bean.path对应的文件
 */
class InputStringHandler(val context: Context, val resourcePath: String) :
    ComponentStage<InputStringComponent>() {

    override fun execute(
        inputComponent: InputStringComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        // Only null counts as no input; an empty string goes on and is written into the file.
        var value = inputComponent.getCurrentValue()
        if (null == value) {
            Logger.info("VideoEditor3.0", "InputStringHandler 用户没输入内容")
            complete()
            return
        }
        val filepath = VideoEditOptions.getResAbsolutePath(resourcePath, bean.path)
        if (null == filepath) {
            Logger.info("VideoEditor3.0", "InputStringHandler bean.path 为空")
            complete()
            return
        }
        // Wrapping needs multiline == 1, a positive autoWrapLength and longer text: with
        // autoWrapLength 10, a 25-character entry is wrapped and an 8-character one is left alone.
        if (1 == bean.multiline && bean.autoWrapLength > 0) {
            if (value.length > bean.autoWrapLength) {
                value = TextWrapUtils.wrap(value, bean.autoWrapLength)
            }
        }
        // 更新json
        val keys = bean.keys
        // Without keys the file is left untouched but still registered below.
        if (null != keys && keys.size > 0) {
            // path对应的文件为json文件，修改文件内容
            val file = File(filepath)
            // A missing file gives null text, which is reported as a read error.
            var text = if (file.exists()) file.readText() else null
            if (null == text) {
                listener.onError(
                    inputComponent, VideoEditException(
                        String.format(context.getString(R.string.video_editor_read_file_error, filepath)),
                        "InputStringHandler Can not read file.$filepath"
                    ), null
                )
                return
            }
            try {
                val gson = Gson()
                val parser = JsonParser()
                // Round-trips the keys through Gson to obtain a JsonArray for TmEffectTextHandler.
                // This local shadows the outer keys list.
                val keys = gson.toJson(bean.keys, List::class.java)
                val keysJsonArray = parser.parse(keys).asJsonArray
                val textJsonElement = parser.parse(text)
                val newJsonElement =
                    TmEffectTextHandler.replaceJSONData(value, textJsonElement, keysJsonArray)
                // Default Gson writes compact JSON, so the original file's formatting is not kept.
                text = gson.toJson(newJsonElement)
                file.writeText(text)
            } catch (e: Exception) {
                // Any parse, replace or write exception is reported, passed to the listener, and
                // ends the stage without registering the file.
                VeServices.getInstance().report.reportError(e)
                listener.onError(
                    inputComponent, VideoEditException(
                        context.getString(R.string.video_editor_replace_word_fail), e
                    ), null
                )
                return
            }
        }
        // 不管修改原始文件还是导出一个新文件，都需要调用这个，告知处理完这个文件
        modificationCollector.addPathModification(filepath, filepath)
        complete()
    }

}
