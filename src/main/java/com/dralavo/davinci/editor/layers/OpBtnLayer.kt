/*
 * Adds a dashed outline and corner action buttons to a layer. Subclasses supply the bounds through
 * getBounds and may narrow buttonMask. drawButtons draws the dashed rect and each enabled icon
 * centred on its corner. hitButton tests a touch against the same corner squares and returns the
 * first matching flag, which the subclass can pass through notifyButtonsChanged to onButtonClick.
 * drawIcon and hitButton both move the single buttonRect, so its position is only valid right
 * after one of those calls.
 */
package com.dralavo.davinci.editor.layers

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
import com.dralavo.davinci.R

abstract class OpBtnLayer(context: Context) : BaseLayer2(context) {

    private val deleteIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.de_ic_del_layer)!!
    private val copyIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.de_ic_copy_layer)!!
    private val flipIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.de_ic_h_flip_layer)!!
    private val zoomIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.de_ic_zoom_layer)!!
    private val penIcon: Drawable =
        ContextCompat.getDrawable(context, R.drawable.de_ic_pen)!!
    private val iconPaint = Paint()

    abstract fun onButtonClick(type: Int)

    /**
     * The flags are OR-ed bits, and HIT_PEN is off by default.
     */
    open fun buttonMask(): Int = HIT_FLIP or HIT_ZOOM or HIT_COPY or HIT_DELETE

    abstract fun getBounds(): RectF

    /**
     * Each button square is 30 dp on a side, converted to pixels with the display density.
     */
    private val buttonSize = 30 * density
    private val buttonRect = RectF(0F, 0F, buttonSize, buttonSize)
    private val iconRect = Rect(0, 0, buttonSize.toInt(), buttonSize.toInt())

    private val rectPaint: Paint by lazy {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1 * density
        paint.pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0F)
        paint
    }

    // Checks the values against limits taken from the bitmap size, the button size and the screen width
    fun isInZone(x: Float, y: Float): Boolean {
        val screenWidth = screenWidth
        return when {
            // When y is below x, both y times the bitmap width and y times the bitmap height must
            // exceed three half-buttons; for example, at density 2 halfSize is 30, so each product
            // must pass 90.
            y < x -> {
                getBitmapWidth() * y > 3 * halfSize() && y * getBitmapHeight() > 3 * halfSize()
            }
            y > x -> {
                // When y is above x, y must be under 15 and y times the bitmap width must be under
                // three screen widths; equal values always pass.
                y < 15 && y * getBitmapWidth() < 3 * screenWidth
            }
            else -> {
                true
            }
        }
    }

    fun notifyButtonsChanged(buttons: Int) {
        onButtonClick(buttons)
    }

    fun drawButtons(canvas: Canvas, bd: RectF) {
        val buttonMask = buttonMask()
        // An empty mask draws neither the outline nor any icon.
        if (buttonMask == 0) return

        canvas.drawRect(bd, rectPaint)
        if (buttonMask and HIT_DELETE != 0) drawIcon(canvas, deleteIcon, bd.left, bd.top)
        if (buttonMask and HIT_COPY != 0) drawIcon(canvas, copyIcon, bd.right, bd.top)
        if (buttonMask and HIT_FLIP != 0) drawIcon(canvas, flipIcon, bd.left, bd.bottom)
        // The pen button shares the bottom-left corner with flip and is drawn after it, so its
        // icon lies on top when both are enabled.
        if (buttonMask and HIT_PEN != 0) drawIcon(canvas, penIcon, bd.left, bd.bottom)
        if (buttonMask and HIT_ZOOM != 0) drawIcon(canvas, zoomIcon, bd.right, bd.bottom)
    }

    fun halfSize(): Float = buttonSize / 2

    fun drawIcon(canvas: Canvas, draw: Drawable, x: Float, y: Float) {
        // Only BitmapDrawable icons are drawn; any other Drawable type is skipped.
        if (draw is BitmapDrawable) {
            val bitmap = draw.bitmap
            // The source rect covers the whole icon bitmap, which is then scaled into the button
            // square.
            iconRect.set(0, 0, bitmap.width, bitmap.height)
            // Centres the icon on the corner using buttonSize, matching the hit area.
            buttonRect.offsetTo(
                    x - halfSize(),
                    y - halfSize()
            )
            canvas.drawBitmap(draw.bitmap, iconRect, buttonRect, iconPaint)
        }
    }

    fun hitButton(x: Float, y: Float): Int {
        val buttonMask = buttonMask()
        if (buttonMask == 0) return HIT_NONE

        val bd = getBounds()

        // Corners are tested in the order delete, copy, flip, pen, zoom, and the first square that
        // contains the point wins; because flip is checked before pen at the same corner, pen is
        // reported only when flip is off.
        if (buttonMask and HIT_DELETE != 0) {
            buttonRect.offsetTo(
                    bd.left - buttonRect.width() / 2,
                    bd.top - buttonRect.height() / 2
            )
            if (buttonRect.contains(x, y)) return HIT_DELETE
        }
        if (buttonMask and HIT_COPY != 0) {
            buttonRect.offsetTo(
                    bd.right - buttonRect.width() / 2,
                    bd.top - buttonRect.height() / 2
            )
            if (buttonRect.contains(x, y)) return HIT_COPY
        }
        if (buttonMask and HIT_FLIP != 0) {

            buttonRect.offsetTo(
                    bd.left - buttonRect.width() / 2,
                    bd.bottom - buttonRect.height() / 2
            )
            if (buttonRect.contains(x, y)) return HIT_FLIP
        }
        if (buttonMask and HIT_PEN != 0) {
            buttonRect.offsetTo(
                    bd.left - buttonRect.width() / 2,
                    bd.bottom - buttonRect.height() / 2
            )
            if (buttonRect.contains(x, y)) return HIT_PEN
        }
        if (buttonMask and HIT_ZOOM != 0) {
            buttonRect.offsetTo(
                    bd.right - buttonRect.width() / 2,
                    bd.bottom - buttonRect.height() / 2
            )
            if (buttonRect.contains(x, y)) return HIT_ZOOM
        }
        return HIT_NONE
    }

    companion object {
        const val HIT_NONE = 0
        const val HIT_DELETE = 1
        const val HIT_COPY = 4
        const val HIT_FLIP = 8
        const val HIT_ZOOM = 16
        const val HIT_PEN = 32
    }

}
