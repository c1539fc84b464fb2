/*
 * Hosts adjust layers in a view by passing additions, removals, drawing, touches, selection and
 * state saving to a LayerManager. It invalidates after each change so the layers are redrawn. The
 * manager is built lazily on first use, with this view as its selection listener. Drawing is
 * clipped to the rect from setEditRect; before that call the clip rect is empty and no layer
 * shows.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class TMAdjustView
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyleAttr: Int = 0)
: View(context, attrs, defStyleAttr), LayerSelectionListener {

    private val clipRect = Rect()
    private val layerManager by lazy { LayerManager(context, this) }

    init {
        isClickable = true
    }

    fun addLayer(layer: AdjustLayer) {
        layerManager.addLayer(layer)
        invalidate()
    }

    fun removeLayer(layer: AdjustLayer) {
        layerManager.removeLayer(layer)
        invalidate()
    }

    private var tmpCount = 0
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Saving and then restoring to the count keeps the edit-rect clip from affecting anything
        // drawn after the layers.
        tmpCount = canvas.save()
        canvas.clipRect(clipRect)
        layerManager.drawLayers(canvas)
        canvas.restoreToCount(tmpCount)
    }

    fun onRestoreInstanceStateSerializable(savedInstanceState: Bundle) {
        layerManager.restoreLayersState(savedInstanceState)
    }

    fun onSaveInstanceStateSerializable(outState: Bundle) {
        layerManager.saveLayersState(outState)
    }

    override fun onLayerSelected(previous: AdjustLayer?, current: AdjustLayer?) {
    }

    fun onLayoutUpdated() {
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onLayoutUpdated()
        layerManager.onSizeChanged(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        layerManager.handleTouch(event, event.x, event.y)
        invalidate()
        return true
    }

    fun setEditRect(rect: Rect) {
        clipRect.set(rect)
        invalidate()
    }

    // Reading asks the manager for its top visible layer; setting selects the layer through the
    // manager and then redraws.
    var selectedLayer: AdjustLayer?
        get() = layerManager.getTopVisibleLayer()
        set(layer) {
            layerManager.selectLayer(layer)
            invalidate()
        }

    fun setOnLayerChangedListener(listener: LayerListener?) {
        layerManager.layerListener = listener
    }

    override fun redraw() {
        invalidate()
    }

}
