/*
 * A round colour swatch: it draws a filled circle, or, when the colour is Color.TRANSPARENT, the
 * bitmap_transparent drawable cut to a circle, plus an optional ring. Each setter pushes its value
 * into the paints through applyPaint and redraws. The transparent bitmap is built lazily on the
 * first transparent draw at the current size. onSizeChanged rebuilds it only if one already
 * exists.
 */
package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R
import kotlin.jvm.JvmOverloads

class DeColorCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var strokeWidth: Int = 0
        set(strokeWidth) {
            field = strokeWidth
            applyPaint()
            invalidate()
        }
    var strokeColor: Int = 0
        set(strokeColor) {
            field = strokeColor
            applyPaint()
            invalidate()
        }

    var position: Int = 0

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        // Inside apply, this is the Paint and strokeColor is the view's field. The init call to
        // applyPaint then sets the real fill colour, stroke width and stroke colour, once color
        // holds WHITE.
        color = this.color
        isAntiAlias = true
    }

    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = this.strokeWidth
        color = strokeColor
    }

    private var isTransparent = false
    private var bmpTransparent: Bitmap? = null

    var color = Color.WHITE
        set(color) {
            field = color
            // Only the exact value Color.TRANSPARENT switches to the pattern. Other colours with
            // low alpha still draw a plain circle.
            isTransparent = color == Color.TRANSPARENT
            applyPaint()
            invalidate()
        }

    init {
        applyPaint()
    }

    fun prepareTransparentBitmap(): Boolean {
        val width = width
        val height = height
        // Returns false before layout. The transparent branch of onDraw then draws no fill, and
        // the next draw tries again.
        if (width <= 0 || height <= 0) return false
        val tpBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tpC = Canvas(tpBmp)
        ContextCompat.getDrawable(context, R.drawable.bitmap_transparent)!!.let {
            it.setBounds(0, 0, width, height)
            it.draw(tpC)
        }

        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        bmpTransparent = bmp
        val paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        // Black circle whose diameter is the view height, centred. It serves as the alpha mask for
        // the pattern.
        c.drawCircle(width / 2f, height / 2f, height / 2f, paint)

        val srcRect = Rect(0, 0, width, height)
        val dstRect = Rect(0, 0, width, height)

        // SRC_IN keeps the pattern only where the circle has alpha, so it is cut to the
        // anti-aliased circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        c.drawBitmap(tpBmp, srcRect, dstRect, paint)

        return true
    }

    fun applyPaint() {
        paint.color = this.color
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
    }

    public override fun onDraw(canvas: Canvas) {
        if (!isTransparent) {
            canvas.drawCircle(width / 2.toFloat(), height / 2.toFloat(), height / 2.toFloat(), paint)
        } else if (bmpTransparent != null || prepareTransparentBitmap()) {
            canvas.drawBitmap(bmpTransparent!!, 0f, 0f, null)
        }

        if (strokeWidth > 0) {
            canvas.drawCircle(
                width / 2.toFloat(),
                height / 2.toFloat(),
                width / 2.toFloat() - strokeWidth / 2.toFloat(),
                strokePaint
            )
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Rebuilds only a bitmap that already exists and no longer matches the new size.
        bmpTransparent?.let {
            if (it.width != w || it.height != h) {
                prepareTransparentBitmap()
            }
        }
    }
}
