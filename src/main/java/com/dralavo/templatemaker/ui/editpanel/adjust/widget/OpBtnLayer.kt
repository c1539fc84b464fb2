/*
 * Draws a dashed border with icon handles around a layer and maps touch points back to those
 * handles. A subclass picks its handles through the bit flags from getHandleFlags and gives its
 * box through getBounds. It receives the tapped handle's value through onOperationClick, which
 * calls performOperation. drawControls and hitTest put each handle at the same corner or edge
 * point, so a hit matches the drawn icon as long as the rect given to drawControls equals
 * getBounds. Both methods move the one shared handleRect.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.dralavo.templatemaker.R

abstract class OpBtnLayer(context: Context) : AdjustLayer(context) {

    val deleteIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_del_layer)!!
    val copyIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_copy_layer)!!
    val translateIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_translate_layer)!!
    val zoomIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_zoom_layer)!!
    val replaceIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_replace_layer)!!
    val editIcon = ContextCompat.getDrawable(context, R.drawable.tm_ic_edit_layout)!!

    val rectPaint = Paint()
    /**
     * Handle side is 30 density-independent pixels in screen pixels; at density 2 each handle is a
     * 60 px square and handleRadius is 30.
     */
    val handleSize = 30 * density
    val handleRect = RectF(0f, 0f, handleSize, handleSize)
    val bitmapRect = Rect(0, 0, handleSize.toInt(), handleSize.toInt())
    /**
     * The dashed border paint is only built on first use, with 3 dp dashes, 3 dp gaps and a 1 dp
     * stroke.
     */
    val borderPaintLazy = lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 1 * density
            pathEffect = DashPathEffect(floatArrayOf(3f * density, 3f * density), 0f)
        }
    }

    abstract fun performOperation(operation: Int)
    open fun getHandleFlags(): Int = HANDLE_DELETE or HANDLE_COPY or
            HANDLE_SCALE_AND_ROTATE

    abstract fun getBounds(): RectF

    fun onOperationClick(operation: Int) {
        performOperation(operation)
    }

    fun drawIcon(canvas: Canvas, drawable: Drawable, x: Float, y: Float) {
        // Only BitmapDrawable icons are drawn; any other drawable returns here without drawing.
        if (drawable !is BitmapDrawable) return
        // The source is the whole bitmap, so it is scaled into the handleSize square whatever its
        // pixel size.
        bitmapRect.set(0, 0, drawable.bitmap.width, drawable.bitmap.height)
        // The offset uses the destination's half size, so the icon is centred on (x, y) whatever
        // the bitmap's pixel size.
        handleRect.offsetTo(x - handleRect.width() / 2, y - handleRect.height() / 2)
        canvas.drawBitmap(drawable.bitmap, bitmapRect, handleRect, rectPaint)
    }

    fun drawControls(canvas: Canvas, rect: RectF) {
        val flags = getHandleFlags()
        // With no flags, neither the border nor any icon is drawn.
        if (flags == 0) return
        canvas.drawRect(rect, borderPaint)
        if (flags and HANDLE_DELETE != 0) {
            drawIcon(canvas, deleteIcon, rect.left, rect.top)
        }
        if (flags and HANDLE_COPY != 0) {
            drawIcon(canvas, copyIcon, rect.right, rect.top)
        }
        if (flags and HANDLE_TRANSLATE != 0) {
            drawIcon(canvas, translateIcon, rect.left, rect.bottom)
        }
        if (flags and HANDLE_SCALE_AND_ROTATE != 0) {
            drawIcon(canvas, zoomIcon, rect.right, rect.bottom)
        }
        if (flags and HANDLE_REPLACE != 0) {
            drawIcon(canvas, replaceIcon, rect.right, rect.top + rect.height() / 2)
        }
        if (flags and HANDLE_EDIT != 0) {
            // Edit sits at the same lower-left point as translate, so with both flags the edit
            // icon is drawn over the translate one.
            drawIcon(canvas, editIcon, rect.left, rect.bottom)
        }
    }

    val handleRadius: Float
        get() = handleSize / 2

    val borderPaint: Paint
        get() = borderPaintLazy.value

    /**
     * Returns the first handle whose square around its point contains (x, y), checked in the order
     * delete, copy, translate, scale-and-rotate, replace, edit. Example: bounds (100, 100, 300,
     * 200) with 60 px handles put the delete square at 70..130 on both axes, so (120, 90) returns
     * HANDLE_DELETE, while (140, 90) lies outside every default handle and returns HANDLE_NONE.
     */
    fun hitTest(x: Float, y: Float): Int {
        val flags = getHandleFlags()
        if (flags == 0) return HANDLE_NONE
        val bounds = getBounds()
        if (flags and HANDLE_DELETE != 0) {
            handleRect.offsetTo(bounds.left - handleRect.width() / 2,
                    bounds.top - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_DELETE
            }
        }
        if (flags and HANDLE_COPY != 0) {
            handleRect.offsetTo(bounds.right - handleRect.width() / 2,
                    bounds.top - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_COPY
            }
        }
        if (flags and HANDLE_TRANSLATE != 0) {
            handleRect.offsetTo(bounds.left - handleRect.width() / 2,
                    bounds.bottom - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_TRANSLATE
            }
        }
        if (flags and HANDLE_SCALE_AND_ROTATE != 0) {
            handleRect.offsetTo(bounds.right - handleRect.width() / 2,
                    bounds.bottom - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_SCALE_AND_ROTATE
            }
        }
        if (flags and HANDLE_REPLACE != 0) {
            handleRect.offsetTo(bounds.right - handleRect.width() / 2,
                    bounds.top + bounds.height() / 2 - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_REPLACE
            }
        }
        // Translate is tested earlier at this same point, so edit is only returned when
        // translate's flag is off.
        if (flags and HANDLE_EDIT != 0) {
            handleRect.offsetTo(bounds.left - handleRect.width() / 2,
                    bounds.bottom - handleRect.height() / 2)
            if (handleRect.contains(x, y)) {
                return HANDLE_EDIT
            }
        }
        return HANDLE_NONE
    }

    /**
     * Each non-zero value is a single bit, so handles combine with or and are tested with and.
     */
    companion object {
        const val HANDLE_NONE = 0
        const val HANDLE_DELETE = 1
        const val HANDLE_COPY = 4
        const val HANDLE_TRANSLATE = 8
        const val HANDLE_SCALE_AND_ROTATE = 16
        const val HANDLE_REPLACE = 32
        const val HANDLE_EDIT = 64
    }
}
