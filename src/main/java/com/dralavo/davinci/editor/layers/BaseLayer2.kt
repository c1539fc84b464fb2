/*
 * Defines the common base for editor layers: visibility, selection, a transform matrix with
 * offsets, an optional bitmap, a listener and a state Bundle. Subclasses must supply drawing,
 * touch handling and move handling. Drawing goes through drawIfVisible, so hidden layers skip
 * onDraw. The other hooks do nothing by default, hit testing reports no hit, and duplicate throws
 * unless a subclass overrides it.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.view.MotionEvent
import app.editor.listener.LayerActionListener

abstract class BaseLayer2(val context: Context) {

    open var visible = true

    open var selected = false

    val screenWidth: Int = context.resources.displayMetrics.widthPixels
    private val screenHeight: Int = context.resources.displayMetrics.heightPixels
    open val matrix: Matrix = Matrix()
    open var offsetX = 0F
    open var offsetY = 0F

    open var bitmap: Bitmap? = null
    var listener: LayerActionListener? = null
    val density = context.resources.displayMetrics.density * 1
    var state = Bundle()

    /**
     * Returns the live state Bundle rather than a copy, so changes the caller makes show up in the
     * layer.
     */
    fun getStateBundle(): Bundle {
        return state
    }

    /**
     * Yields 0 when there is no bitmap, and the width getter below does the same.
     */
    open fun getBitmapHeight(): Int {
        return bitmap?.height ?: 0
    }

    open fun getBitmapWidth(): Int {
        return bitmap?.width ?: 0
    }

    open fun duplicate(): BaseLayer2 {
        throw Exception("This Layer is not support clone yet.")
    }

    abstract fun onTouchEvent(ev: MotionEvent): Boolean

    open fun onSaveState(outState: Bundle) {}
    open fun onRestoreState(savedInstanceState: Bundle) {}

    abstract fun onDraw(canvas: Canvas)
    fun drawIfVisible(canvas: Canvas) {
        if (visible) {
            onDraw(canvas)
        }
    }

    open fun onActionDown(ev: MotionEvent) {}

    abstract fun onTouchMove(ev: MotionEvent, offsetX: Float, offsetY: Float)

    open fun onActionUp(ev: MotionEvent) {}

    open fun isHit(x: Float, y: Float): Boolean = false

    open fun onSiblingChanged(sibling: BaseLayer2?) {}

}
