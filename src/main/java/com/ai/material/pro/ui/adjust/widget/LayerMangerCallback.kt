/*
 * Lets the owner hear of layer selection changes and redraw requests.
 */
package com.ai.material.pro.ui.adjust.widget

interface LayerMangerCallback {
    /**
     * Layer选择发生改变
     */
    fun onLayerSelected(currLayer: BaseLayer?, lastLayer: BaseLayer?)

    /**
     * 重新绘制
     */
    fun redraw()
}
