/*
 * Adds handle flag 0x40 to the sticker handles. Its operation, 64, reports a double tap; every
 * other operation falls through to StickerLayer2.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context

class TextLayer(context: Context) : StickerLayer2(context) {
    override fun performOperation(operation: Int) {
        if (operation == 64) {
            listener?.onLayerDoubleTapped(this)
        } else {
            super.performOperation(operation)
        }
    }

    override fun getHandleFlags(): Int {
        return super.getHandleFlags() or 0x40
    }
}
