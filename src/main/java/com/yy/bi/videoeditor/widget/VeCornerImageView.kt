/*
 * Draws an ImageView clipped to a rectangle whose four corners can each be rounded or left square.
 * onLayout computes a square of side 2×radius at each corner from the current size. onDraw traces
 * a clockwise outline through those squares, drawing an arc where a corner is enabled and a
 * straight line to the corner point where it is not. It then clips the canvas to that outline
 * before the image draws. Radius and the corner switches are read once from XML attributes, and an
 * optional flag makes the view as tall as it is wide.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.yy.bi.videoeditor.common.R

/**
 * 圆角ImageView
 *
 */

open class VeCornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImageView(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var upperLeftRectF: RectF = RectF(0F, 0F, 0F, 0F)
    private var upperRightRectF: RectF = RectF(0F, 0F, 0F, 0F)
    private var lowerLeftRectF: RectF = RectF(0F, 0F, 0F, 0F)
    private var lowerRightRectF: RectF = RectF(0F, 0F, 0F, 0F)

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var enableLeftTopCorner: Boolean = true
    private var enableRightTopCorner: Boolean = true
    private var enableLeftBottomCorner: Boolean = true
    private var enableRightBottomCorner: Boolean = true
    private var radius: Int = 0
    private var widthEqualHeight: Boolean = false

    /**
     * Unset attributes give radius 0 and every corner enabled. With radius 0 each corner square
     * has zero size, so the clip is just the view bounds.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VeCornerImageView)
        radius = ta.getDimensionPixelSize(R.styleable.VeCornerImageView_radius, 0)
        enableLeftTopCorner = ta.getBoolean(R.styleable.VeCornerImageView_enableLeftTopCorner, true)
        enableRightTopCorner = ta.getBoolean(R.styleable.VeCornerImageView_enableRightTopCorner, true)
        enableLeftBottomCorner = ta.getBoolean(R.styleable.VeCornerImageView_enableLeftBottomCorner, true)
        enableRightBottomCorner = ta.getBoolean(R.styleable.VeCornerImageView_enableRightBottomCorner, true)
        widthEqualHeight = ta.getBoolean(R.styleable.VeCornerImageView_width_equal_height, false)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // save and restore confine the clip to this draw, so later drawing on the same canvas is
        // not clipped.
        canvas.save()
        // rewind clears the previous outline while keeping its storage, since the path is rebuilt
        // on every draw.
        path.rewind()
        // Angles are in degrees, clockwise from the positive x axis. The top-left arc runs from
        // -180 (left edge) to -90 (top). Each arcTo continues clockwise, and with forceMoveTo
        // false it is joined to the previous point by a straight line, which forms the edges.
        if (enableLeftTopCorner) {
            path.addArc(upperLeftRectF, -180F, 90F)
        } else {
            path.moveTo(upperLeftRectF.left, upperLeftRectF.top)
        }
        if (enableRightTopCorner) {
            path.arcTo(upperRightRectF, -90F, 90F, false)
        } else {
            path.lineTo(upperRightRectF.right, upperRightRectF.top)
        }
        if (enableRightBottomCorner) {
            path.arcTo(lowerRightRectF, 0F, 90F, false)
        } else {
            path.lineTo(lowerRightRectF.right, lowerRightRectF.bottom)
        }
        if (enableLeftBottomCorner) {
            path.arcTo(lowerLeftRectF, 90F, 90F, false)
        } else {
            path.lineTo(lowerLeftRectF.left, lowerLeftRectF.bottom)
        }
        path.close()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        viewHeight = height
        upperLeftRectF.left = 0F
        upperLeftRectF.top = 0F
        upperLeftRectF.right = (radius * 2).toFloat()
        upperLeftRectF.bottom = (radius * 2).toFloat()

        // Example: a 100×60 view with radius 10 gives upper right 80..100 × 0..20, lower left
        // 0..20 × 40..60 and lower right 80..100 × 40..60.
        upperRightRectF.left = (viewWidth - radius * 2).toFloat()
        upperRightRectF.top = 0F
        upperRightRectF.right = viewWidth.toFloat()
        upperRightRectF.bottom = (radius * 2).toFloat()

        lowerLeftRectF.left = 0F
        lowerLeftRectF.top = (viewHeight - radius * 2).toFloat()
        lowerLeftRectF.right = (radius * 2).toFloat()
        lowerLeftRectF.bottom = viewHeight.toFloat()

        lowerRightRectF.left = (viewWidth - radius * 2).toFloat()
        lowerRightRectF.top = (viewHeight - radius * 2).toFloat()
        lowerRightRectF.right = viewWidth.toFloat()
        lowerRightRectF.bottom = viewHeight.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthEqualHeight) {
            // Height is forced to the measured width, so 200×120 becomes 200×200 whatever the
            // height spec says.
            setMeasuredDimension(measuredWidth, measuredWidth)
        }
    }

}
