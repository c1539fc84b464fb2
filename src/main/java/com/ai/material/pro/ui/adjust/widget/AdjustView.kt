package com.ai.material.pro.ui.adjust.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The pro editor's layer canvas over the video: draws the stickers/texts of its LayerManager,
 * clipped to the video's edit rect, and hands touches to the manager.
 */
class AdjustView
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null,
                          defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), LayerMangerCallback {

    private val clipRect = Rect()
    // Created on first use, after the View constructor has finished, because the manager receives
    // this view.
    private val layerManager by lazy { LayerManager(context, this) }

    init {
        isClickable = true
    }

    fun addLayer(layer: BaseLayer) {
        layerManager.addLayer(layer)
        invalidate()
    }

    fun removeLayer(layer: BaseLayer) {
        layerManager.removeLayer(layer)
        invalidate()
    }

    fun getSelectedLayer(): BaseLayer? = layerManager.getSelectedLayer()

    fun setSelectedLayer(layer: BaseLayer?) {
        layerManager.setSelectedLayer(layer)
        invalidate()
    }

    fun setIsMoveSelectedLayerToTop(value: Boolean) {
        layerManager.setIsMoveSelectedLayerToTop(value)
    }

    fun setOnLayerChangedListener(listener: OnLayerChangedListener?) {
        layerManager.setOnLayerChangedListener(listener)
    }

    /** Layers are drawn only inside rect (the video's area in this view). */
    fun setEditRect(rect: Rect) {
        clipRect.set(rect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = canvas.save()
        canvas.clipRect(clipRect)
        layerManager.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layerManager.onSizeChanged(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        layerManager.onTouchEvent(event, event.x, event.y)
        invalidate()
        return true
    }

    override fun onLayerSelected(currLayer: BaseLayer?, lastLayer: BaseLayer?) {
        invalidate()
    }

    override fun redraw() {
        invalidate()
    }
}
