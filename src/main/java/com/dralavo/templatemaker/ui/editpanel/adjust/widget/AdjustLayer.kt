/*
 * Defines the base for a layer that is drawn and touched inside an adjust view. Subclasses must
 * draw and must handle touch and move events, and draw simply forwards to onDraw. The down, up,
 * save, restore and selection hooks do nothing unless overridden.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent

abstract class AdjustLayer(val context: Context) {

    open var selected = false
    val density = context.resources.displayMetrics.density * 1
    var listener: LayerListener? = null

    protected val matrix = Matrix()

    fun draw(canvas: Canvas) = onDraw(canvas)

    abstract fun onTouch(event: MotionEvent): Boolean
    abstract fun onTouchMove(event: MotionEvent)

    abstract fun onDraw(canvas: Canvas)

    open fun onTouchDown(event: MotionEvent) {}
    open fun onTouchUp(event: MotionEvent) {}

    open fun onSaveState(outState: Bundle) {}
    open fun onRestoreState(savedInstanceState: Bundle) {}

    open fun onSelected(layer: AdjustLayer?) {}
}
