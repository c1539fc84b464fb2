/*
 * Callbacks a layer fires for presses, releases, double taps, edits, transforms, handle clicks and
 * selection, which may be null.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

interface LayerListener {
    fun onLayerReleased(layer: AdjustLayer)
    fun onLayerDoubleTapped(layer: AdjustLayer)
    fun onLayerEdited(layer: AdjustLayer)
    fun onLayerTransformed(layer: AdjustLayer)
    fun onLayerPressed(layer: AdjustLayer)
    fun onLayerSelected(layer: AdjustLayer?)
    fun onLayerHandleClicked(layer: AdjustLayer)
}
