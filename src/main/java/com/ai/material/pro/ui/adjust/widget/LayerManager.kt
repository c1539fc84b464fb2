/*
 * Keeps an ordered list of layers, tracks which one is selected, and passes drawing, touch and
 * state saving to them. A touch down selects the topmost layer that accepts it. Later events of
 * that gesture reach that layer only if it was already the current one before the down. Every
 * selection change goes through notifyCurrSelectLayerChanged. That method may move the chosen
 * layer to the list end, then tells each layer, then the callback, then the optional listener, in
 * that order.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.view.MotionEvent

/**
 * allLayers runs from bottom to top: touch-down hit-testing walks from the end, so moving a layer
 * to the end puts it on top.
 */
class LayerManager(val context: Context, val callback: LayerMangerCallback) {
    /**
     * 当前选中的Layer
     */
    private var currSelectedLayer: BaseLayer? = null

    /**
     * 上一次选中的Layer
     */
    private var lastSelectedLayer: BaseLayer? = null

    /**
     * 全部Layer
     */
    private val allLayers = ArrayList<BaseLayer>()

    /**
     * 用一个外部Listener来监听Layer变化的监听
     */
    private var onLayerChangedListener: OnLayerChangedListener? = null

    /**
     * 选中后的Layer是否需要移动到最上层
     */
    private var isMoveSelectedLayerToTop: Boolean = false

    private var worldWidth: Int = 0
    private var worldHeight: Int = 0

    /**
     * When true, each selection change moves the selected layer to the end of the list, so it is
     * tested first on the next touch down.
     */
    fun setIsMoveSelectedLayerToTop(isMoveSelectedLayerToTop: Boolean) {
        this.isMoveSelectedLayerToTop = isMoveSelectedLayerToTop
    }

    /**
     * Only stored here; addLayer hands the current value to each layer as it is added, so layers
     * added before this call keep the earlier listener.
     */
    fun setOnLayerChangedListener(onLayerChangedListener: OnLayerChangedListener?) {
        this.onLayerChangedListener = onLayerChangedListener
    }

    /**
     * Listener当前Layer发生了变化
     */
    private fun notifyCurrSelectLayerChanged(currLayer: BaseLayer?, lastLayer: BaseLayer?) {
        // Remove then add moves the layer to the end, the top of the hit-test order; this happens
        // before anyone is notified.
        if (isMoveSelectedLayerToTop && currLayer != null) {
            allLayers.remove(currLayer)
            allLayers.add(currLayer)
        }

        // Each layer is told the new selection, including null when nothing is selected.
        for (layer in allLayers) {
            layer?.notifyCurrSelectLayer(currLayer)
        }

        callback.onLayerSelected(currLayer, lastLayer)
        onLayerChangedListener?.onLayerSelected(currLayer)
    }

    /**
     * 设置选择的Layer
     */
    fun setSelectedLayer(currLayer: BaseLayer?) {
        // Sets the flag on every layer: true only on the one equal to currLayer and false on the
        // rest, so passing null deselects all.
        for (layer in allLayers) {
            if (layer != null && currLayer == layer) {
                layer.isSelected = true
                continue
            }

            if (layer == null) {
                continue
            }

            layer.isSelected = false
        }

        // A layer that is not in allLayers clears the selection, and the notify call below
        // receives the resulting selection.
        lastSelectedLayer = currSelectedLayer
        currSelectedLayer = null
        if (currLayer != null && allLayers.contains(currLayer)) {
            currSelectedLayer = currLayer
        }

        notifyCurrSelectLayerChanged(currSelectedLayer, lastSelectedLayer)
    }

    /**
     * 增加一个Layer
     */
    fun addLayer(layer: BaseLayer) {
        layer.onLayerChangedListener = onLayerChangedListener

        allLayers.add(layer)
        allLayers.indexOf(layer)
    }

    /**
     * Indices outside 0 until size are ignored.
     */
    fun removeLayer(index: Int) {
        if (index >= 0 && index < allLayers.size) {
            allLayers[index]?.let {
                removeLayer(it)
            }
        }
    }

    /**
     * 移除一个Layer
     */
    fun removeLayer(layer: BaseLayer) {
        // Removing a layer that is not current only drops it from the list; no listener is told.
        allLayers.remove(layer)

        // Removing the current layer clears the selection and notifies with null as the current
        // layer and the removed layer as the last one.
        if (currSelectedLayer == layer) {
            lastSelectedLayer = currSelectedLayer
            currSelectedLayer = null
            notifyCurrSelectLayerChanged(currSelectedLayer, lastSelectedLayer)
        }
    }

    /**
     * 获取当前选中的Layer
     */
    fun getSelectedLayer(): BaseLayer? {
        // Reads the isSelected flags rather than currSelectedLayer and returns the first flagged
        // layer in list order, or null.
        return allLayers.firstOrNull {
            it != null && it.isSelected
        }
    }

    /**
     * 回复状态
     */
    fun onRestoreInstanceStateSerializable(data: Bundle?) {
        // A null bundle is ignored; otherwise every layer restores from the same bundle, in list
        // order.
        if (data == null) {
            return
        }
        allLayers.forEach {
            it?.onRestoreInstanceState(data)
        }
    }

    /**
     * 保存状态
     */
    fun onSaveInstanceStateSerializable(data: Bundle?) {
        // Every layer writes into one shared bundle, in list order.
        if (data == null) {
            return
        }
        allLayers.forEach {
            it?.onSaveInstanceState(data)
        }
    }

    /**
     * 预览界面大小发生变化
     */
    fun onSizeChanged(width: Int, height: Int) {
        worldWidth = width
        worldHeight = height
    }

    /**
     * 绘制
     */
    fun draw(canvas: Canvas) {
        // Only selected layers are drawn; with no selection nothing is drawn.
        allLayers.forEach {
            if (it?.isSelected == true) {
                it.draw(canvas)
            }
        }
    }

    /**
     * 事件Touch
     */
    fun onTouchEvent(event: MotionEvent, surfaceViewX: Float, surfaceViewY: Float) {
        // Down runs hit-testing and returns, so the down event never reaches the move and up
        // broadcasts below.
        if (event.action == MotionEvent.ACTION_DOWN) {
            dispatchTouchDownEvent(event, surfaceViewX, surfaceViewY)
            return
        }

        // The current layer gets a non-down event only when the last down landed on the layer that
        // was already current, so the first touch on a new layer only selects it. Example: with A
        // selected, a down on B gives last=A and curr=B, and B gets no moves. A second down on B
        // gives last=B and curr=B, and B then gets them.
        if (lastSelectedLayer != null && lastSelectedLayer == currSelectedLayer) {
            currSelectedLayer?.onTouchEvent(event)
        }

        // Move and up events go to all layers, selected or not; other actions such as cancel or
        // pointer down are not broadcast.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            notifyTouchMoveEvent(event)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            notifyTouchUpEvent(event)
        }
    }

    private fun dispatchTouchDownEvent(event: MotionEvent, surfaceViewX: Float, surfaceViewY: Float) {
        var handledEvent = false
        // Walks from the list end down to 0. The first layer whose canHandleTouchEvent is true is
        // selected, and every other layer, above or below it, is deselected.
        var index = allLayers.size - 1
        while (index > -1) {
            if (handledEvent) {
                allLayers[index]?.isSelected = false
            } else {
                if (allLayers[index]?.canHandleTouchEvent(event) == true) {
                    allLayers[index]?.isSelected = true
                    lastSelectedLayer = currSelectedLayer
                    currSelectedLayer = allLayers[index]
                    handledEvent = true
                } else {
                    allLayers[index]?.isSelected = false
                }
            }
            index--
        }

        // The selected layer also receives the down event itself, after the selection has been
        // announced.
        if (handledEvent) {
            notifyCurrSelectLayerChanged(currSelectedLayer, lastSelectedLayer)

            currSelectedLayer?.onTouchEvent(event)
        } else {
            // No layer took the touch: the selection is cleared and listeners get null as current
            // and the previous current layer as last.
            lastSelectedLayer = currSelectedLayer
            val currLayer = lastSelectedLayer
            currSelectedLayer = null

            notifyCurrSelectLayerChanged(currSelectedLayer, currLayer)
        }
    }

    private fun notifyTouchMoveEvent(event: MotionEvent) {
        allLayers.forEach {
            it?.handleViewTouchMoveEvent(event)
        }
    }

    private fun notifyTouchUpEvent(event: MotionEvent) {
        allLayers.forEach {
            it?.handleViewTouchUpEvent(event)
        }
    }
}
