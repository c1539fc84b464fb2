/*
 * Renders a bitmap sized from the original image dimensions, fitted into the editor view over a
 * white fill. The constructor allocates the bitmap and a canvas that draws into it, then builds
 * the display matrix. setViewSize rebuilds the matrix when the view size changes. Each draw paints
 * the transparency drawable into the bitmap, maps the bitmap's corners through the matrix, and
 * draws the bitmap into that rectangle.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.dralavo.davinci.R

/**
 * draw background bitmap
 */
class BackgroundLayer(
    context: Context, originWidth: Int, originHeight: Int,
    viewWidth: Int, viewHeight: Int
) : BaseLayer2(context) {
    /**
     * width of original image
     */
    private var originWidth: Int

    /**
     * height of original image
     */
    private var originHeight: Int

    /**
     * width of editable view
     */
    private var viewWidth: Int

    /**
     * height of editable view
     */
    private var viewHeight: Int
    /**
     * Sized from the original dimensions, with each zero dimension replaced by 720 or 1280.
     * updateMatrix uses the same fallback, so the matrix and the bitmap agree.
     */
    private val backgroundBitmap: Bitmap
    private val paint = Paint()
    private val transparentDrawable: Drawable?
    private val canvas: Canvas
    private val displayMatrix = Matrix()
    private val srcRect = Rect()
    private val dstRect = Rect()
    private val points = floatArrayOf(0f, 0f, 0f, 0f)
    /**
     * Fits the image into the view with one uniform scale and centers it along the axis that has
     * spare room. Example: a 1080x1080 view and a 720x1280 image give scaleX 1.5 and scaleY
     * 0.84375, so scale is 0.84375, offsetX is 540 - 303.75 = 236.25 and offsetY is 0.
     */
    fun updateMatrix() {
        val w = if (originWidth == 0) 720 else originWidth
        val h = if (originHeight == 0) 1280 else originHeight
        val scaleX = viewWidth.toFloat() / w
        val scaleY = viewHeight.toFloat() / h
        val scale = minOf(scaleX, scaleY)
        val offsetX = if (scaleX == scale) 0f else viewWidth / 2f - w * scale / 2
        val offsetY = if (scaleY == scale) 0f else viewHeight / 2f - h * scale / 2
        displayMatrix.reset()
        displayMatrix.setScale(scale, scale)
        displayMatrix.postTranslate(offsetX, offsetY)
    }

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        transparentDrawable?.setBounds(0, 0, backgroundBitmap.width, backgroundBitmap.height)
        // Draws into the bitmap's own canvas, not the view canvas, so the drawable becomes the
        // bitmap content that is shown below.
        transparentDrawable?.draw(this.canvas)
        var s = points
        s[0] = 0f
        s[1] = 0f
        s[2] = backgroundBitmap.width.toFloat()
        s[3] = backgroundBitmap.height.toFloat()
        // The matrix only scales and translates, so the two mapped corners give the destination
        // rectangle directly.
        displayMatrix.mapPoints(s)
        srcRect.set(0, 0, backgroundBitmap.width, backgroundBitmap.height)
        dstRect.set(s[0].toInt(), s[1].toInt(), s[2].toInt(), s[3].toInt())
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, paint)
    }

    /**
     * The layer has no touch behavior: moves are ignored and onTouchEvent returns false for every
     * event.
     */
    override fun onTouchMove(event: MotionEvent, diffX: Float, diffY: Float) {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Runs after the property initializers above, so displayMatrix already exists when
     * updateMatrix is called at the end.
     */
    init {
        this.originWidth = originWidth
        this.originHeight = originHeight
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight
        backgroundBitmap = Bitmap.createBitmap(
            if (originWidth == 0) 720 else originWidth,
            if (originHeight == 0) 1280 else originHeight,
            Bitmap.Config.ARGB_8888
        )
        transparentDrawable = ContextCompat.getDrawable(context, R.drawable.bitmap_transparent)
        canvas = Canvas(backgroundBitmap)
        updateMatrix()
    }
}
