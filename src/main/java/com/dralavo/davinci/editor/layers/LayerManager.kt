/*
 * Keeps the editor's layer stack and routes touch, drawing, selection and undo/redo through it.
 * Three fixed slots hold a transparent background, an image background and a mask. A free list
 * holds the movable layers. Every change to either one calls rebuildDrawList, which flattens them
 * into drawLayers. All drawing, hit testing, notification and state saving iterate drawLayers. Add
 * and delete steps are pushed as LayerOpRecord entries onto operateList; undo moves them to
 * redoOpList and redo moves them back. An image background and mask recorded next to each other
 * are undone and redone as one step.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import com.dralavo.davinci.editor.layers.LayerOpRecord.Companion.OP_ADD
import com.dralavo.davinci.editor.layers.LayerOpRecord.Companion.OP_DEL
import com.dralavo.davinci.util.Analytics
import com.dralavo.davinci.util.dpToPx
import app.editor.listener.LayerActionListener
import app.editor.listener.LayerEditorListener

/**
 * Layer manager
 */
class LayerManager(
    private val context: Context,
    val callback: LayerEditorListener
) {

    /**
     * These are set by setCanvasSize and bound the cascading position returned by stepOffset.
     */
    var canvasWidth = 0
    var canvasHeight = 0
    //before selected layer
    var prevSelectedLayer: BaseLayer2? = null
    //current selected layer
    var selectedLayer: BaseLayer2? = null
    /**
     * Slot 0 holds the BackgroundLayer, slot 1 the image background (BitmapLayer), and slot 2 the
     * mask (AlphaBitmapLayer). Any slot may be null.
     */
    private val fixedLayers: ArrayList<BaseLayer2?> = arrayListOf(null, null, null)
    /**
     * The order runs bottom to top. moveSelectedToTop reorders this list, and the fixed slots are
     * never stored here.
     */
    val layers: ArrayList<BaseLayer2> = ArrayList(10)
    // background 和 mask 两个比较特殊的固定层，另外管理，以方便撤销操作和多类型layer的撤销操作的影响
    val imageBgLayer: BitmapLayer?
        get() = fixedLayers[1] as BitmapLayer?
    val maskLayer: AlphaBitmapLayer?
        get() = fixedLayers[2] as AlphaBitmapLayer?
    private val drawLayers = ArrayList<BaseLayer2?>()
    /**
     * This is the undo stack, and its newest record is the last element. Paired background/mask
     * records must sit next to each other for undo to treat them as one step.
     */
    private val operateList = ArrayList<LayerOpRecord>()
    private val redoOpList = ArrayList<LayerOpRecord>()

    /***
     * 计算Offset坐标
     *
     */
    private val offsetPoint = Point()
    /**
     * Each read moves the shared point 5dp down-right and wraps it once it passes 80% of the
     * canvas. Example: on a 1000x800 canvas with a 10px step, the point starts at (500,400). After
     * 25 reads y is 650, which is past 640, so it resets to (200,160). The same Point instance is
     * returned every time, so a caller holding it sees later reads.
     */
    val stepOffset: Point
        get() {
            val step = dpToPx(context, 5f).toInt()
            offsetPoint.offset(step, step)
            if (offsetPoint.x > canvasWidth * 0.8 || offsetPoint.y > canvasHeight * 0.8) {
                offsetPoint.x = (canvasWidth * 0.2).toInt()
                offsetPoint.y = (canvasHeight * 0.2).toInt()
            }
            return offsetPoint
        }

    fun setCanvasSize(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
        // Every size change restarts the cascade from the canvas center.
        offsetPoint[canvasWidth / 2] = canvasHeight / 2

        // Only the fixed layers receive the view size. Layers in the free list are not resized
        // here.
        if (fixedLayers[0] is BackgroundLayer) {
            (fixedLayers[0] as BackgroundLayer).setViewSize(width, height)
        }
        if (fixedLayers[1] is BitmapLayer) {
            (fixedLayers[1] as BitmapLayer).setViewSize(width, height)
        }
        if (fixedLayers[2] is AlphaBitmapLayer) {
            (fixedLayers[2] as AlphaBitmapLayer).setViewSize(width, height)
        }
    }

    fun onTouchEvent(event: MotionEvent, x: Float, y: Float) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            selectLayerAt(event, x, y)
        } else {
            // Moves are forwarded only when the gesture's down landed on the layer that was
            // already selected. In that case selectLayerAt set prevSelectedLayer and selectedLayer
            // to the same layer.
            if (prevSelectedLayer != null && prevSelectedLayer == selectedLayer) {
                selectedLayer?.onTouchMove(event, x, y)
            }
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                dispatchMove(event)
            } else if (event.actionMasked == MotionEvent.ACTION_UP
                || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                dispatchUp(event)
            }
        }
    }

    /**
     * The scan runs from the top of drawLayers down. A layer whose onTouchEvent returns true but
     * isHit returns false is selected at once, and every layer below it is deselected. Layers for
     * which both return true are only candidates, and the topmost candidate wins if no immediate
     * selection happens. If neither case occurs, the selection is cleared and listeners receive
     * null.
     */
    private fun selectLayerAt(event: MotionEvent, x: Float, y: Float) {
        // 从最上层向下查找触摸到的层
        // TODO fix text layer select
        var needRedraw = false
        var topLayerIndex: Int? = null
        for (i in drawLayers.indices.reversed()) {
            // Once a layer has been chosen, the remaining lower layers are just deselected and are
            // not asked about the touch.
            if (needRedraw) {
                drawLayers[i]?.selected = false
                continue
            }
            val layer = drawLayers.getOrNull(i) ?: continue
            if (layer.onTouchEvent(event)) {
                if (layer.isHit(event.x, event.y)) {
                    // Only the first such layer in top-down order is kept, so a higher candidate
                    // is not replaced by one below it.
                    if (topLayerIndex == null) topLayerIndex = i
                    layer.selected = false
                } else {
                    layer.selected = true
                    prevSelectedLayer = selectedLayer
                    selectedLayer = drawLayers[i]
                    // The candidate is discarded so the fallback at the end cannot override this
                    // direct selection.
                    topLayerIndex = null
                    needRedraw = true
                }
            } else {
                layer.selected = false
            }
        }
        if (topLayerIndex != null) {
            val topLayer = drawLayers.getOrNull(topLayerIndex)
            topLayer?.selected = true
            prevSelectedLayer = selectedLayer
            selectedLayer = drawLayers[topLayerIndex]
            needRedraw = true
        }
        // A layer chosen on the down event also gets the down event as a move, so it can start
        // tracking the gesture immediately.
        if (needRedraw) {
            moveSelectedToTop()
            notifySelectionChanged(selectedLayer, prevSelectedLayer)
            selectedLayer?.onTouchMove(event, x, y)
        } else {
            // The old selection is kept as prevSelectedLayer so the callback can tell which layer
            // lost focus.
            prevSelectedLayer = selectedLayer
            selectedLayer = null
            moveSelectedToTop()
            notifySelectionChanged(null, prevSelectedLayer)
        }
    }

    private fun dispatchMove(event: MotionEvent) {
        for (layer in drawLayers) {
            layer?.onActionDown(event)
        }
    }

    private fun dispatchUp(event: MotionEvent) {
        for (layer in drawLayers) {
            layer?.onActionUp(event)
        }
    }

    /**
     * Null slots and invisible layers are skipped. The list order makes the background draw first
     * and the mask draw last, over all free layers.
     */
    fun drawLayers(canvas: Canvas) {
        for (layer in drawLayers) {
            if (layer == null || !layer.visible) {
                continue
            }
            layer.drawIfVisible(canvas)
        }
    }

    /**
     * This returns the lowest selected layer in draw order, or null when nothing is selected.
     */
    val findUnlockedLayer: BaseLayer2?
        get() {
            for (layer in drawLayers) {
                if (layer?.selected == true) {

                    return layer
                }
            }
            return null
        }

    val hasImageBgLayer: Boolean
        get() = fixedLayers[1] != null

    val hasStickerLayer: Boolean
        get() {
            for (layer in layers) {
                if (layer is SegmentImageLayer) {
                    return true
                }
            }
            return false
        }

    val hasTextLayer: Boolean
        get() {
            for (layer in layers) {
                if (layer is TextLayer) {
                    return true
                }
            }
            return false
        }

    fun countTextLayers(): Int {
        var count = 0
        for (layer in layers) {
            if (layer is TextLayer) {
                count++
            }
        }
        return count
    }

    /**
     * The comparison uses ==, so a null tag matches only a segment layer whose path is also null.
     */
    fun hasStickerTag(tag: String?): Boolean {
        for (layer in layers) {
            if (layer is SegmentImageLayer
                && layer.getSegmentImagePath() == tag) {
                return true
            }
        }
        return false
    }

    /**
     * A fixed image background or mask clears both slots together. Other layers leave the free
     * list. Nothing is recorded here, so undo and redo can call this without adding history.
     */
    fun removeLayer(layer: BaseLayer2) {
        if (layer is BitmapLayer || layer is AlphaBitmapLayer) {
            // 需要考虑是否有编辑层
            setImageBgLayer(null)
            setMaskLayer(null)
        } else {
            layers.remove(layer)
        }
        notifyLayerDeleted(layer)
        rebuildDrawList()
        if (selectedLayer == layer) {
            prevSelectedLayer = selectedLayer
            selectedLayer = null
            notifySelectionChanged(null, prevSelectedLayer)
        }
    }

    /**
     * This is the user-facing delete: it removes the layer, records OP_DEL so undo can restore it,
     * and asks for a redraw.
     */
    fun deleteLayer(layer: BaseLayer2) {
        removeLayer(layer)
        recordOperation(layer, OP_DEL)
        callback.redraw()
    }

    private fun moveSelectedToTop() {
        // 将选中的设置为最上面的层
        val layer = selectedLayer
        // Fixed-slot layers are never moved, and a layer that is already last is left alone. The
        // analytics event fires only when an actual reorder happens.
        if (layer == null || layer == layers.lastOrNull() || !layers.contains(layer)) return
        layers.remove(layer)
        layers.add(layer)
        rebuildDrawList()
        Analytics.onEvent("DavinciLayerUpDownEvent")
    }

    fun setImageBgLayer(syncLayer: BitmapLayer?) {
        updateImageBgLayer(syncLayer, false)
    }

    fun updateImageBgLayer(bitmapLayer: BitmapLayer?, force: Boolean) {
        if (bitmapLayer != null) {
            // The listener is attached before the layer enters the draw list, so its add and
            // remove actions reach this manager.
            bitmapLayer.listener = layerListener
        }

        fixedLayers[1] = bitmapLayer
        //更新背景
        if (fixedLayers[0] != null) {
            // The transparent background shows only while both the image background and the mask
            // slots are empty.
            fixedLayers[0]!!.visible = fixedLayers[1] == null && fixedLayers[2] == null
        }
        rebuildDrawList()
    }

    fun setMaskLayer(alphaBitmapLayer: AlphaBitmapLayer?) {
        updateMaskLayer(alphaBitmapLayer, false)
    }

    fun updateMaskLayer(bitmapLayer: AlphaBitmapLayer?, force: Boolean) {
        if (bitmapLayer != null) {
            bitmapLayer.listener = layerListener
        }
        fixedLayers[2] = bitmapLayer
        //更新背景
        if (fixedLayers[0] != null) {
            fixedLayers[0]!!.visible = fixedLayers[1] == null && fixedLayers[2] == null
        }
        rebuildDrawList()
    }

    /**
     * Subtypes are routed to fixed slots before the free list. AlphaBitmapLayer is tested before
     * BitmapLayer, so a layer matching both goes to the mask slot. Assigning to a slot replaces
     * any previous occupant without notifying anyone.
     */
    fun addLayer(layer: BaseLayer2) {
        layer.listener = layerListener
        if (layer is BackgroundLayer) {
            fixedLayers[0] = layer
        } else if (layer is AlphaBitmapLayer) {
            fixedLayers[2] = layer
        } else if (layer is BitmapLayer) {
            fixedLayers[1] = layer
        } else if (!layers.contains(layer)) {
            layers.add(layer)
        }
        rebuildDrawList()
    }

    /***
     * 添加新的Layer，需要设置坐标
     */
    fun addLayerAt(layer: BaseLayer2, xx: Int, yy: Int) {
        layer.offsetX = xx.toFloat()
        layer.offsetY = yy.toFloat()
        addLayer(layer)
    }

    /**
     * This mirrors undo. It pops the newest redo record back onto operateList and, if the record
     * below it is the other half of an image background/mask pair, pops that as well. It then
     * replays the operation, selects the top free layer and updates the redo and undo availability
     * callbacks.
     */
    fun redo() {
        if (redoOpList.isNotEmpty()) {
            val poppedLast = redoOpList.removeAt(redoOpList.count() - 1)
            var maskEditLayer: BaseLayer2? = null
            var baseLayer = poppedLast.baseLayer
            // 还原记录需要push到operateList
            operateList.add(poppedLast)
            var operate = poppedLast.operate
            // 需要同进同出的层需要特殊处理
            if (baseLayer is AlphaBitmapLayer) {
                if (redoOpList.isNotEmpty() && redoOpList[redoOpList.count() - 1].baseLayer is BitmapLayer) {
                    val pairedRecord = redoOpList.removeAt(redoOpList.count() - 1)
                    maskEditLayer = baseLayer
                    baseLayer = pairedRecord.baseLayer
                    operate = pairedRecord.operate
                    // 还原记录需要push到operateList
                    operateList.add(pairedRecord)
                }
            } else if (baseLayer is BitmapLayer) {
                // After undo, a pair sits in redoOpList as [mask, image], so redo usually enters
                // here first. The operation is taken from the mask's record.
                if (redoOpList.isNotEmpty() && redoOpList[redoOpList.count() - 1].baseLayer is AlphaBitmapLayer) {
                    val pairedRecord = redoOpList.removeAt(redoOpList.count() - 1)
                    maskEditLayer = pairedRecord.baseLayer
                    operate = pairedRecord.operate
                    // 还原记录需要push到operateList
                    operateList.add(pairedRecord)
                }
            }

            when (operate) {
                OP_DEL -> {
                    // For a fixed layer, removeLayer clears both fixed slots, so the second call
                    // for the mask only repeats the clear and notifies a deletion again.
                    removeLayer(baseLayer)
                    if (maskEditLayer != null) {
                        removeLayer(maskEditLayer)
                    }
                }
                OP_ADD -> addLayer(baseLayer) // 删除恢复需要恢复到顶部
            }
            // Redo always ends with the topmost free layer selected, or leaves the selection alone
            // when the free list is empty.
            if (layers.size > 0) {
                // 选中此
                selectLayer(layers[layers.size - 1])
            }
            rebuildDrawList()
            callback.redraw()
            callback.onLayerRedoChanged(baseLayer, redoOpList.count() > 0)
            callback.onLayerUndoChanged(true)
        }
    }

    /**
     * This pops the newest record onto redoOpList and reverses it. An added layer is removed, and
     * a deleted layer is added back. When a mask record sits directly on an image background
     * record, both are undone together, and the operation is read from the image's record.
     */
    fun undo() {
        if (operateList.isNotEmpty()) {
            val poppedLast = operateList.removeAt(operateList.count() - 1)
            var maskEditLayer: BaseLayer2? = null
            var baseLayer = poppedLast.baseLayer
            // 还原记录需要push到redoOpList
            redoOpList.add(poppedLast)
            var operate = poppedLast.operate
            // 需要同进同出的层需要特殊处理
            if (baseLayer is AlphaBitmapLayer) {
                // Example: recordBgOperations pushes [image DEL, mask DEL]. Undo pops the mask,
                // finds the image below it, takes DEL from the image record and restores both.
                if (operateList.isNotEmpty() && operateList[operateList.count() - 1].baseLayer is BitmapLayer) {
                    val pairedRecord = operateList.removeAt(operateList.count() - 1)
                    maskEditLayer = baseLayer
                    baseLayer = pairedRecord.baseLayer
                    operate = pairedRecord.operate
                    // 还原记录需要push到redoOpList
                    redoOpList.add(pairedRecord)
                }
            } else if (baseLayer is BitmapLayer) {
                if (operateList.isNotEmpty() && operateList[operateList.count() - 1].baseLayer is AlphaBitmapLayer) {
                    val pairedRecord = operateList.removeAt(operateList.count() - 1)
                    maskEditLayer = pairedRecord.baseLayer
                    operate = pairedRecord.operate
                    // 还原记录需要push到redoOpList
                    redoOpList.add(pairedRecord)
                }
            }
            when (operate) {
                OP_ADD -> removeLayer(baseLayer)
                OP_DEL -> {
                    // 特殊处理 必须先删除 maskLayer, 再恢复增加，最后恢复mask
                    if (maskLayer != null) {
                        removeLayer(maskLayer!!)
                    }
                    addLayer(baseLayer)
                    if (maskEditLayer != null) {
                        setMaskLayer(maskEditLayer as AlphaBitmapLayer?)
                    }
                }
            }
            if (layers.size > 0) {
                // 选中上一个layer
                selectLayer(layers[layers.size - 1])
            }
            callback.redraw()
            callback.onLayerRedoChanged(baseLayer, true)
            callback.onLayerUndoChanged(operateList.count() > 0)
        }
    }

    /**
     * 设置背景透明选项
     */
    fun setTransparentBgEnabled(isEnable: Boolean) {
        // This sets the flag directly. The next updateImageBgLayer or updateMaskLayer call
        // recomputes it from the slot contents.
        fixedLayers[0]?.visible = isEnable
    }

    @Suppress("SameParameterValue")
    fun recordOperation(baseLayer: BaseLayer2, op: Int) {
        try {
            if (baseLayer is BackgroundLayer) {
                // 避免添加背景层的操作被记录
                return
            }
            operateList.add(LayerOpRecord(baseLayer, op))
            if (redoOpList.isNotEmpty()) {
                redoOpList.clear()
                callback.onLayerRedoChanged(baseLayer, false)
            }
            callback.onLayerUndoChanged(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every layer in the draw list is told which layer is now selected before the external
     * callback runs.
     */
    private fun notifySelectionChanged(layer: BaseLayer2?, prevLayer: BaseLayer2?) {
        for (l in drawLayers) {
            l?.onSiblingChanged(layer)
        }
        callback.onLayerSelected(layer, prevLayer)
    }

    private fun notifyLayerDeleted(layer: BaseLayer2) {
        callback.onLayerDeleted(layer)
    }

    /**
     * If any free segment layer already carries the tag, each match takes the new bitmap, and the
     * passed layer is not inserted. Otherwise the tag is stored on the passed layer and it is
     * appended on top. In both cases the passed layer is recorded as an add.
     */
    fun replaceTagLayer(segmentImageLayer: SegmentImageLayer?, tag: String) {
        if (segmentImageLayer != null) {
            segmentImageLayer.listener = layerListener
            var find = false
            for (baseLayer in layers) {
                if (baseLayer is SegmentImageLayer && baseLayer.getSegmentImagePath() == tag) {
                    baseLayer.bitmap = segmentImageLayer.bitmap
                    find = true
                }
            }
            if (!find) {
                segmentImageLayer.setSegmentImagePath(tag)
                layers.add(segmentImageLayer)
            }
            // 记录新增操作
            recordOperation(segmentImageLayer, OP_ADD)
            rebuildDrawList()
        }
    }

    /**
     * The image background is recorded before the mask. This is the adjacent order that the
     * pairing logic in undo and redo looks for.
     */
    fun recordBgOperations() {
        if (imageBgLayer != null) {
            recordOperation(imageBgLayer!!, OP_DEL)
        }
        if (maskLayer != null) {
            recordOperation(maskLayer!!, OP_DEL)
        }
    }

    /**
     * The list is rebuilt from scratch each time: background slot, image slot, free layers from
     * bottom to top, then the mask slot. Null slots stay in the list as null entries.
     */
    private fun rebuildDrawList() {
        drawLayers.clear()
        drawLayers.add(fixedLayers[0])
        drawLayers.add(fixedLayers[1])
        drawLayers.addAll(layers)
        drawLayers.add(fixedLayers[2])
    }

    /**
     * Every layer writes into the same bundle. restoreState reaches only the layers present in
     * drawLayers when it is called, so those layers must be added first.
     */
    fun saveState(bundle: Bundle?) {
        if (bundle != null) {
            for (drawLayer in drawLayers) {
                drawLayer?.onSaveState(bundle)
            }
        }
    }

    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            for (drawLayer in drawLayers) {
                drawLayer?.onRestoreState(bundle)
            }
        }
    }

    /**
     * This unlike selectLayerAt does no hit testing. The given layer is flagged and every other
     * layer is cleared. selectedLayer is set only if the layer is in the draw list, but listeners
     * receive the argument either way.
     */
    fun selectLayer(layer: BaseLayer2?) {
        // 设置选中状态
        for (baseLayer in drawLayers) {
            if (baseLayer == null) {
                continue
            }
            if (layer != null && layer == baseLayer) {
                baseLayer.selected = true
            } else {
                baseLayer.selected = false
            }
        }
        prevSelectedLayer = selectedLayer
        selectedLayer = null
        if (layer != null && drawLayers.contains(layer)) {
            selectedLayer = layer
        }
        moveSelectedToTop()
        notifySelectionChanged(layer, prevSelectedLayer)
    }

    /**
     * This is attached to every layer that passes through addLayer, updateImageBgLayer,
     * updateMaskLayer or replaceTagLayer. Layers use it to ask the manager to copy, delete or edit
     * text.
     */
    private val layerListener = object : LayerActionListener {
        override fun onLayerAdded(layer: BaseLayer2) {
            // A copy is added rather than the original. Selecting it moves it to the top of the
            // free list before the add is recorded.
            val newLayer = layer.duplicate()
            addLayer(newLayer)
            selectLayer(newLayer)
            recordOperation(newLayer, OP_ADD)
            rebuildDrawList()
        }

        override fun onLayerRemoved(layer: BaseLayer2) {
            deleteLayer(layer)
        }

        override fun onEditText(textLayer: TextLayer) {
            callback.onEditText(textLayer)
        }

    }
}
