/*
 * Clips the image view's drawing to a rounded rectangle, rebuilt on every draw from the current
 * size. The path and the rect are reused fields, so onDraw allocates nothing.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view drawn inside a rounded rectangle (corners of 4 dp), as for gallery thumbnails.
 */
class XuanCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val bounds = RectF()
    /**
     * Fixed at construction as 4 dp; for example 12 px at density 3.
     */
    private val cornerRadius = 4 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.save()
        // The clip is set between save and restore, so it covers only the super drawing. View.draw
        // draws the background before onDraw, so the background is not clipped.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
