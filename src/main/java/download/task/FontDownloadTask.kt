/*
 * Builds a font download task from an EffectItem: the url comes from fontUrl, and the save path is
 * the font file FontManger returns for the first input's font name, so an item with id 12
 * downloads as 6150012.
 */
package download.task

import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.font.FontManger

class FontDownloadTask(
    effectItem: EffectItem,
) : DownloadTask<EffectItem>(effectItem) {
    private val id: Long

    private val fontPath: String

    init {
        // 字体ID偏移，避免与特效ID冲突
        id = effectItem.id + 6150000L
        // The non-null assertion throws when fontUrl is null.
        fontPath = extData.fontUrl!!

        val fontName = effectItem.inputList?.firstOrNull()?.fontName
        // Falls back to "MSYH" when inputList is null or empty, or its first entry has no
        // fontName.
        path = FontManger.getFontFile(fontName ?: "MSYH").absolutePath
    }

    override val downloadId: Long
        get() = id

    override val downloadUrl: String
        get() = fontPath


}
