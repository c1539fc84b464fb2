package com.yy.bi.videoeditor.utils

import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.InputBean
import java.io.File

/**
 * A text input can offer random texts, one per line of the template's random_text_from_file.
 */
val InputBean.shouldRandomize: Boolean
    get() = !randomTextFromFile.isNullOrEmpty()

fun isRandomEnabled(inputBean: InputBean?): Boolean = inputBean?.shouldRandomize ?: false

/**
 * The non-blank lines of the input's random text file under the template's resource folder;
 * empty when there is no such file.
 */
fun loadTexts(bean: InputBean, resourcePath: String?): ArrayList<String> {
    val path = VideoEditOptions.getResAbsolutePath(resourcePath, bean.randomTextFromFile) ?: return ArrayList()
    val file = File(path)
    if (!file.isFile) {
        return ArrayList()
    }
    return file.readLines().map { it.trim() }.filterTo(ArrayList()) { it.isNotEmpty() }
}

fun loadRandomTexts(inputBean: InputBean, resourcePath: String?): ArrayList<String> = loadTexts(inputBean, resourcePath)
