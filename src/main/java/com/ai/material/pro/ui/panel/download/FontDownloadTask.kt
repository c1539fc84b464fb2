/*
 * Download task for an item's font, saved under the first input's font name in the font cache.
 */
package com.ai.material.pro.ui.panel.download

import com.ai.material.pro.bean.EffectItem

class FontDownloadTask(effectItem: EffectItem) : BaseDownloadTask<EffectItem>(effectItem){

    /**
     * Offsets the item id. For example, item 5 becomes 6_150_005.
     */
    override val id: Long = effectItem.id + 6_150_000L
    override var type = TYPE_FONT
    /**
     * The `!!` throws if fontUrl is null, so only items with a font URL can build this task.
     */
    override val url: String = effectItem.fontUrl!!

    init {
        // With no input or no font name, "MSYH" is used as the file name.
        val fontFileName = FontManger.getFontFile((effectItem.inputList?.firstOrNull()?.fontName ?: "MSYH")).absolutePath
        this.path = fontFileName
    }
}
