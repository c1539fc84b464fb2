/*
 * Draws a bitmap scaled to fit inside the view while keeping its aspect ratio, centred along the
 * axis that has spare room. updateMatrix builds the fit transform at construction and again
 * whenever setViewSize changes the view size. onDraw maps the bitmap's corners through that
 * transform to get the destination rect. Touches are ignored.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent

open class BitmapLayer(
        context: Context,
        bm: Bitmap?,
        private var viewWidth: Int,
        private var viewHeight: Int
) : BaseLayer2(context) {

    override var bitmap: Bitmap? = bm

    val scaleMatrix = Matrix()

    val paint = Paint()
    val srcRect = Rect()
    val dstRect = Rect()
    val points = FloatArray(4)

    var baseWidth = 0
    var baseHeight = 0

    init {
        updateMatrix()
    }

    fun updateMatrix() {
        // A missing or zero-sized bitmap falls back to a 720 by 1280 base, which also keeps the
        // divisions below from dividing by zero.
        baseWidth = if (bitmap == null || bitmap!!.width != 0) bitmap?.width ?: 720 else 720
        baseHeight = if (bitmap == null || bitmap!!.height != 0) bitmap?.height ?: 1280 else 1280

        val scaleW = viewWidth * 1F / baseWidth
        val scaleH = viewHeight * 1F / baseHeight
        // Example: a 1080x1920 view and a 1000x500 bitmap give scaleW 1.08 and scaleH 3.84, so
        // scale is 1.08, translateX is 0 and translateY is 960 - 270 = 690.
        val scale = Math.min(scaleW, scaleH)
        val translateX = if (scaleW == scale) 0F else (viewWidth / 2F - baseWidth * scale / 2)
        val translateY = if (scaleH == scale) 0F else (viewHeight / 2F - baseHeight * scale / 2)
        scaleMatrix.reset()
        scaleMatrix.setScale(scale, scale)
        scaleMatrix.postTranslate(translateX, translateY)
    }

    fun setViewSize(w: Int, h: Int) {
        viewWidth = w
        viewHeight = h
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        points[0] = 0F
        points[1] = 0F
        points[2] = (bitmap?.width ?: 0).toFloat()
        points[3] = (bitmap?.height ?: 0).toFloat()
        // The mapped corners are truncated to ints when they are stored in dstRect.
        scaleMatrix.mapPoints(points)
        srcRect.set(0, 0, (bitmap?.width ?: 0), (bitmap?.height ?: 0))
        dstRect.set(points[0].toInt(), points[1].toInt(), points[2].toInt(), points[3].toInt())
        bitmap?.let { canvas.drawBitmap(it, srcRect, dstRect, paint) }
    }

    override fun onTouchMove(ev: MotionEvent, offsetX: Float, offsetY: Float) {
        // NO-SUPPORT
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // NO-SUPPORT
        return false
    }
}
