/*
 * Abstract base for layers that draw and take touches: each layer holds a position, size, matrix
 * and selection and visibility flags. Subclasses supply hit-testing, touch handling and drawing,
 * and draw simply forwards to onDraw.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent

/**
 * 所有动态元素的抽象类
 */

 abstract class BaseLayer(val context: Context) {

    open var x: Float = 0f
    open var y: Float = 0f
    open var realWidth: Float = 0f
    open var realHeight: Float = 0f
    open var matrix: Matrix = Matrix()
    internal var onLayerChangedListener: OnLayerChangedListener? = null
    open var isSelected: Boolean = false
    open var isVisible: Boolean = true

    open fun notifyCurrSelectLayer(layer: BaseLayer?) {}

    internal fun draw(canvas: Canvas) {
        onDraw(canvas)
    }

    /**
     * Layers that can be duplicated must override this; the default throws for every layer.
     */
    open fun clone(): BaseLayer {
        throw Exception("This Layer is not support clone yet.")
    }

    abstract fun canHandleTouchEvent(event: MotionEvent): Boolean

    abstract fun onTouchEvent(event: MotionEvent)

    abstract fun onDraw(canvas: Canvas)

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    open fun handleViewTouchMoveEvent(event: MotionEvent) {}

    open fun handleViewTouchUpEvent(event: MotionEvent) {

    }

    /**
     * Pixels per dp, read once from the display density when the layer is built; for example,
     * density 2.75 gives 2.75.
     */
    val dp: Float = context.resources.displayMetrics.run {
        1 * density
    }

}
