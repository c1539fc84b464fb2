/*
 * Draws a ring-shaped progress indicator around the text of a centered TextView: a full background
 * circle plus an arc that starts at twelve o'clock and sweeps progress × 360 degrees. Colors,
 * stroke widths and a starting progress are read from the CircleProgressView styleable, with
 * built-in defaults, and the XML progress is clamped into 0..1. onSizeChanged sets the arc bounds
 * and onDraw recomputes the circle center and radius on every pass. setProgress stores a new
 * fraction and requests a redraw.
 */
package com.ai.fly.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ai.fly.base.R

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private val CIRCLE_COLOR = 0x4DFFF6E2
        private val PROGRESS_COLOR = -0xed3701
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var circleColor: Int = 0
    private var circleStrokeWidth: Float = 0F
    private var progressColor: Int = 0
    private var progressStrokeWidth: Float = 0F
    /**
     * Fraction of the ring that is filled, kept between 0 and 1.
     */
    private var progress: Float = 0F

    private val rectF = RectF()
    private var halfWidth: Float = 0F
    private var halfHeight: Float = 0F
    private var min: Float = 0F

    init {
        init(context, attrs, defStyleAttr)
    }

    fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        gravity = Gravity.CENTER
        paint.style = Paint.Style.STROKE
        // The default stroke widths are 2dp and 3dp, converted to pixels with the screen density.
        val scale = resources.displayMetrics.density
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView)
        circleColor = array.getColor(R.styleable.CircleProgressView_cpv_circleColor, CIRCLE_COLOR)
        circleStrokeWidth = array.getDimension(
            R.styleable.CircleProgressView_cpv_circleStrokeWidth,
            2 * scale
        )
        progressColor = array.getColor(R.styleable.CircleProgressView_cpv_progressColor, PROGRESS_COLOR)
        progressStrokeWidth = array.getDimension(
            R.styleable.CircleProgressView_cpv_progressStrokeWidth,
            3 * scale
        )
        progress = array.getFloat(R.styleable.CircleProgressView_cpv_progress, 0.5f)
        // The typed array must be recycled after reading and is not used again after this point.
        array.recycle()

        // XML values outside 0..1 are clamped, unlike setProgress, which flips negative values.
        if (progress > 1) {
            progress = 1f
        } else if (progress < 0) {
            progress = 0f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        halfWidth = width / 2f
        halfHeight = height / 2f
        // The radius is based on the smaller half so that the circle fits a non-square view.
        min = if (halfWidth < halfHeight) halfWidth else halfHeight

        // draw background circle
        paint.color = circleColor
        paint.strokeWidth = circleStrokeWidth
        // The radius is inset by circleStrokeWidth. For a 100×80 view with a 4px stroke, the
        // circle is centered at (50, 40) with radius 36.
        canvas.drawCircle(
            halfWidth, halfHeight,
            min - circleStrokeWidth, paint
        )

        // draw progress circle
        paint.color = progressColor
        paint.strokeWidth = progressStrokeWidth
        // An angle of 270 degrees is the top of the circle, and the sweep runs clockwise. A
        // progress of 0.25 gives 90 degrees, which fills from the top to the right side.
        canvas.drawArc(
            rectF, 270f, progress * 360,
            false, paint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arc box is square, with side d minus twice the background stroke. For 100×80 and a
        // 4px stroke, d is 80 and the box is 72×72, matching the circle's diameter.
        val d = if (w < h) w else h
        rectF.set(
            0f, 0f,
            d.toFloat() - 2 * circleStrokeWidth,
            d.toFloat() - 2 * circleStrokeWidth
        )
        // The box is centered in the view. With 100×80 it is moved to (14, 4), the same center as
        // the background circle.
        rectF.offset((w - rectF.width()) / 2, (h - rectF.height()) / 2)
    }

    /**
     * 设置当前总进度
     *
     * @param progress 当前进度
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        // A negative value flips sign instead of clamping, so -0.3 becomes 0.3. Anything above 1
        // is capped. The view is redrawn to show the new value.
        if (progress < 0) {
            this.progress = progress * -1
        }
        if (this.progress > 1) {
            this.progress = 1f
        }
        invalidate()
    }
}
