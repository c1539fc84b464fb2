package com.dralavo.templatemaker.ui.editpanel.adjust.widget

/**
 * Receives selection changes from LayerManager.
 */
interface LayerSelectionListener {
    /**
     * Called when current Layer has been changed
     * @param newLayer selected layer or null
     * @param previousLayer Last selected layer or null
     */
    fun onLayerSelected(newLayer: AdjustLayer?, previousLayer: AdjustLayer?)

    /** Asks the host view to draw the layers again. */
    fun redraw()
}
