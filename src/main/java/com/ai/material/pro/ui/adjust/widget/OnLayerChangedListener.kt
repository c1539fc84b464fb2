package com.ai.material.pro.ui.adjust.widget

/**
 * What the user does to the sticker/text layers of the pro editor's adjust view.
 */
interface OnLayerChangedListener {
    /** The selection moved to layer, or was cleared (null). */
    fun onLayerSelected(layer: BaseLayer?)

    /** The layer was moved, scaled or rotated. */
    fun onLayerChanged(layer: BaseLayer)

    fun onLayerEdit(layer: BaseLayer)

    fun onLayerDeleted(layer: BaseLayer)

    fun onLayerReplaced(layer: BaseLayer)

    fun onLayerClone(layer: BaseLayer)
}
