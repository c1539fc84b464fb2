/*
 * Pairs a layer with an add or delete code for the undo stacks.
 */
package com.dralavo.davinci.editor.layers

data class LayerOpRecord(val baseLayer: BaseLayer2, val operate: Int) {
    companion object {
        const val OP_ADD = 0
        const val OP_DEL = 1
    }
}
