/*
 * Extends the sticker layer with one more operation: code 0x40 (64) is added to supportOp and
 * opens editing through onLayerEdit, while other codes fall back.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context

class TextLayer(context: Context) : StickerLayer(context) {

    override fun supportOp(): Int {
        return super.supportOp() or 0x40
    }

    override fun onOpBtnClick(opBtn: Int) {
        when (opBtn) {
            64 -> {
                onLayerChangedListener?.onLayerEdit(this)
            }
            else -> super.onOpBtnClick(opBtn)
        }
    }

}
