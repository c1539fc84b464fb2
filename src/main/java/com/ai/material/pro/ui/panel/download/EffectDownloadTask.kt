/*
 * Download task for an effect item's video source, using the item id and the effect type.
 */
package com.ai.material.pro.ui.panel.download

import com.ai.material.pro.bean.EffectItem

class EffectDownloadTask(effectItem: EffectItem) : BaseDownloadTask<EffectItem>(effectItem){
    override val id: Long = effectItem.id.toLong()
    override val url: String = effectItem.videoSource
    override var type = TYPE_EFFECT

    init {
        // Type is overridden above this init block, so it is already TYPE_EFFECT here. A null path
        // from createPath falls back to an empty string.
        this.path = ProDownloadService.createPath(effectItem.id.toLong(), type, effectItem.videoSource)?:""
    }
}
