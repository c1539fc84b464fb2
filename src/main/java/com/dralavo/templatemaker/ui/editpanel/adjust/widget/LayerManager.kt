/*
 * Keeps an ordered list of AdjustLayer objects, sends touch events to them and tracks which one is
 * selected. A down event hit-tests the layers from the end of the list to the start, so layers
 * added later win. The hit layer becomes selected and every other layer is deselected. Each
 * selection change goes through notifySelectionChanged to every layer, to the constructor callback
 * and to layerListener. Only selected layers are drawn, and saving or restoring state is handed to
 * each layer in list order.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.view.MotionEvent

/**
 * 图层管理。
 */
class LayerManager(val context: Context, private val callback: LayerSelectionListener) {
    /**
     * List order is z order: index 0 is the bottom, and hit testing walks from the last index
     * down. Entries may be null, and null entries are skipped everywhere.
     */
    private val layers = ArrayList<AdjustLayer?>()
    private var selected: AdjustLayer? = null
    /**
     * Every selection change copies selected into this field first, so the pair feeds
     * notifySelectionChanged and the same-layer check in handleTouch.
     */
    private var previousSelected: AdjustLayer? = null

    /**
     * Copied onto a layer only when addLayer runs, so it must be set before layers are added;
     * changing it later only affects this manager's own notifications.
     */
    var layerListener: LayerListener? = null

    fun handleTouch(event: MotionEvent, eventX: Float, eventY: Float) {
        // This compares the unmasked action, so ACTION_POINTER_DOWN takes the else branch and
        // reaches the selected layer. A layer gets later events only if the last down landed on
        // the layer that was already selected: the first tap on layer A leaves previousSelected
        // null, so A's drag events are not forwarded until a second down lands on A.
        if (event.action == MotionEvent.ACTION_DOWN) {
            hitTestLayers(event, eventX, eventY)
        } else if (previousSelected != null && previousSelected == selected
            && selected != null) {
            selected?.onTouchMove(event)
        }
        // Apart from selection, moves and pointer ups are broadcast to every layer.
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            dispatchTouchMove(event)
        } else if (event.actionMasked == MotionEvent.ACTION_UP
            || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            dispatchTouchUp(event)
        }
    }

    fun onSizeChanged(w: Int, h: Int) {}

    fun removeLayer(layer: AdjustLayer) {
        layers.remove(layer)
        // Removing the selected layer clears the selection and notifies with null as the new
        // layer.
        if (selected == layer) {
            previousSelected = selected
            selected = null
            notifySelectionChanged(null, previousSelected)
        }
    }

    fun addLayer(layer: AdjustLayer) {
        layer.listener = layerListener
        layers.add(layer)
        layers.indexOf(layer)
    }

    /**
     * Only newLayer is flagged as selected. The selected field takes it only if it is in the list,
     * but listeners receive newLayer as passed either way.
     */
    fun selectLayer(newLayer: AdjustLayer?) {

        // 选中指定的layer。清空所有layer的选择状态。
        for (layer in layers) {
            if (newLayer != null && newLayer == layer) {
                layer?.selected = true
            } else {
                layer?.selected = false
            }
        }

        // 如果当前选择的layer存在并且添加到了LayerManager中，那么将设置当前图层为选中状态
        previousSelected = selected
        selected = null
        if (newLayer != null && layers.contains(newLayer)) {
            selected = newLayer
        }
        notifySelectionChanged(newLayer, previousSelected)
    }

    /**
     * The first layer from the top whose onTouch accepts the event is selected, and all others
     * above or below it are deselected. The down event is then passed to the winner's onTouchMove,
     * where TransformLayer records its gesture start values. With no hit, the selection is cleared
     * and listeners get null.
     */
    private fun hitTestLayers(event: MotionEvent, eventX: Float, eventY: Float) {
        var eventHandled = false

        // according z order, check every layer
        for (i in layers.size - 1 downTo 0) {
            if (eventHandled) {
                layers[i]?.selected = false
            } else if (layers[i] != null && layers[i]!!.onTouch(event)) {
                layers[i]!!.selected = true
                previousSelected = selected
                selected = layers[i]
                eventHandled = true
            } else if (layers[i] != null) {
                layers[i]!!.selected = false
            }
        }

        if (eventHandled) {
            notifySelectionChanged(selected, previousSelected)
            selected?.onTouchMove(event)
        } else {
            previousSelected = selected
            selected = null
            notifySelectionChanged(null, previousSelected)
        }
    }

    /**
     * Draws only selected layers, in list order.
     */
    fun drawLayers(canvas: Canvas) {
        for (layer in layers) {
            if (layer != null && layer.selected) {
                layer.draw(canvas)
            }
        }
    }

    /**
     * Returns the first selected layer from index 0 upward, that is the lowest selected one, or
     * null.
     */
    fun getTopVisibleLayer(): AdjustLayer? {
        var out: AdjustLayer? = null
        for (layer in layers) {
            if (layer != null && layer.selected) {
                out = layer
                break
            }
        }
        return out
    }

    private fun notifySelectionChanged(newLayer: AdjustLayer?, previousLayer: AdjustLayer?) {
        // Layers hear about the change first, then the constructor callback, then layerListener.
        for (layer in layers) {
            layer?.onSelected(newLayer)
        }
        callback.onLayerSelected(newLayer, previousLayer)
        layerListener?.onLayerSelected(newLayer)
    }

    /**
     * Dispatches ACTION_MOVE event to layers
     * @param event ACTION_MOVE event
     */
    private fun dispatchTouchMove(event: MotionEvent) {
        for (layer in layers) {
            // Each layer receives the move through its onTouchDown.
            layer?.onTouchDown(event)
        }
    }

    private fun dispatchTouchUp(event: MotionEvent) {
        for (layer in layers) {
            layer?.onTouchUp(event)
        }
    }

    fun restoreLayersState(savedInstanceState: Bundle?) {
        // A null bundle is ignored; otherwise every non-null layer reads from the same Bundle.
        if (savedInstanceState == null) {
            return
        }

        for (layer in layers) {
            layer?.onRestoreState(savedInstanceState)
        }
    }

    fun saveLayersState(outState: Bundle?) {
        if (outState == null) {
            return
        }

        for (layer in layers) {
            layer?.onSaveState(outState)
        }
    }
}
