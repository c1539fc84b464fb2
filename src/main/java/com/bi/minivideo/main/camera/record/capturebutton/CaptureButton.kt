/*
 * Draws a record button as a gradient ring around a rounded, gradient-filled square, with sizes
 * chosen from an integer frame number. startAnimation runs a linear ValueAnimator over a DrawRange
 * at FPS frames per second. Each new integer frame is stored in currentFrame, passed to
 * drawListener and triggers a redraw. onDraw maps that frame through fixed keyframe segments to
 * ring diameter, square size, corner radius and fill alpha. stopAnimation cancels the animator and
 * detaches its listeners; it runs before every new animation and when the view leaves the window.
 */
package com.bi.minivideo.main.camera.record.capturebutton

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.bi.minivideo.main.R
import com.dralavo.commonutil.util.DisplayUtil
import app.log.Logger

class CaptureButton : View {

    interface DrawListener {
        /**
         * Called once per distinct frame, with the reverse flag of the run that produced it.
         */
        fun onFrameChanged(frame: Int, reverse: Boolean)
    }

    /**
     * Setting this from outside does not redraw the view by itself.
     */
    var currentFrame = 0

    private var animator: ValueAnimator? = null
    private var reverse = false // 反向播放动画

    var isAnimating = false
        private set

    /**
     * Zero or negative means repeat 99999 times; n > 0 plays the range n times.
     */
    var loops = 0 // 动画重复次数

    var drawListener: DrawListener? = null

    private fun handleFrameUpdate(button: CaptureButton, reverse: Boolean, valueAnimator: ValueAnimator) {
        // Reads the field animator rather than the valueAnimator argument, and acts only when the
        // integer changes, so repeated updates on one frame neither log, notify nor redraw.
        val curF = (animator?.animatedValue as Int)
        if (currentFrame != curF) {
            currentFrame = curF
            Logger.info(TAG, "update frame listener = $currentFrame")
            drawListener?.onFrameChanged(currentFrame, reverse)
            button.invalidate()
        }
    }

    private val innerRectF = RectF()
    private val innerPaint = Paint()
    private val outerPaint = Paint()
    private val buttonColorStart = resources.getColor(R.color.common_make_start_color_nor)
    private val buttonColorEnd = resources.getColor(R.color.common_make_end_color_nor)
    private val outerStrokeWidth = DisplayUtil.dpToPx(2f)

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attributeSet, defStyle) {

        innerPaint.isAntiAlias = true
        innerPaint.style = Paint.Style.FILL

        outerPaint.isAntiAlias = true
        outerPaint.style = Paint.Style.STROKE
        outerPaint.strokeWidth = outerStrokeWidth.toFloat()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private var drawRange = DrawRange(0, 0)
    fun interpolate(start: Int, end: Int, range: Int, offset: Int): Int {
        // Rounds the linear position offset/range between start and end, then scales to pixels;
        // e.g. (47, 59, 6, 3) gives 47 + round(12 * 3 / 6) = 53, times dip1.
        return ((start + Math.round((end - start) * 1.0f * offset / range)) * dip1)
    }

    /**
     * When false, currentFrame keeps the last value handled by the update listener.
     */
    var fillAfter = true // 动画结束时是否停留在最后一帧
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        var bgAlpha = 1f
        var outer = 0
        var inner = 0
        var xr = 0
        var haveDraw = true

        // Segment ends overlap (16, 26, 41, 48, 57), and the first matching branch wins; e.g.
        // frame 41 uses the 35..41 branch.
        if (currentFrame in 0..6) {
            outer = interpolate(47, 59, 6, currentFrame)
            inner = interpolate(39, 22, 6, currentFrame)
            xr = interpolate(20, 7, 6, currentFrame)

        } else if (currentFrame in 7..16) {
            // Offsets run 0..9 against a range of 9, so frame 16 reaches 51.
            outer = interpolate(59, 51, 9, currentFrame - 7)
            inner = 22 * dip1
            xr = 7 * dip1

        } else if (currentFrame in 16..26) {
            outer = interpolate(51, 59, 9, currentFrame - 16)
            inner = 22 * dip1
            xr = 7 * dip1

        } else if (currentFrame in 26..30) {
            outer = 59 * dip1
            inner = 22 * dip1
            xr = 7 * dip1

        } else if (currentFrame in 31..34) {
            // Frames 31..34 return before drawing anything, leaving the view blank.
            haveDraw = false

        } else if (currentFrame in 35..41) {
            outer = interpolate(47, 59, 6, currentFrame - 35)
            inner = interpolate(39, 22, 6, currentFrame - 35)
            xr = interpolate(20, 7, 6, currentFrame - 35)

        } else if (currentFrame in 41..48) {
            outer = interpolate(59, 73, 7, currentFrame - 41)
            inner = interpolate(22, 0, 7, currentFrame - 41)
            xr = interpolate(7, 0, 7, currentFrame - 41)
            // The inner fill fades out as the square shrinks; frame 44 gives 1 - 3/7 ≈ 0.57, so
            // alpha 145.
            bgAlpha = 1f - (currentFrame - 41) / 7f

        } else if (currentFrame in 48..57) {
            // Here inner and xr stay 0, so only the ring is drawn.
            outer = interpolate(73, 59, 9, currentFrame - 48)

        } else if (currentFrame in 57..67) {
            outer = interpolate(59, 73, 9, currentFrame - 57)

        } else if (currentFrame >= 67) {
            outer = 73 * dip1
        }

        if (!haveDraw) return
        innerPaint.alpha = (255 * bgAlpha).toInt()
        // Sizes are diameters designed against a 77 dp width; a 77 dp view gives scale 0.7, so 59
        // dp becomes about 41 dp.
        val scale = this.width / (77f * dip1) * 0.7f

        val outerR = (outer * scale).toInt()
        val innerWideR = (inner * scale).toInt()
        xr = (xr * scale).toInt()
        outerPaint.strokeWidth = outerStrokeWidth * scale
        val sg = LinearGradient(0f, 0f, width * 1f, 0f,
            buttonColorStart, buttonColorEnd, Shader.TileMode.MIRROR)
        outerPaint.shader = sg
        // Adding half the stroke keeps the stroke outside the scaled diameter.
        canvas?.drawCircle(this.width / 2f, this.height / 2f,
            (outerR / 2f) + (outerPaint.strokeWidth/2), outerPaint)

        // Skips the square once its scaled size truncates to 0.
        if (innerWideR != 0) {
            innerRectF.set(
                this.width / 2f - innerWideR / 2f,
                this.height / 2f - innerWideR / 2f,
                this.width / 2f + innerWideR / 2f,
                this.height / 2f + innerWideR / 2f
            )
            // The gradient runs from the rect's width back to x = 0 in canvas coordinates, not
            // from the rect's own left edge.
            val lg = LinearGradient(
                innerRectF.width() * 1f, 0f, 0f, 0f, buttonColorStart,
                buttonColorEnd,
                Shader.TileMode.MIRROR
            )
            innerPaint.shader = lg
            canvas?.drawRoundRect(innerRectF, xr.toFloat(), xr.toFloat(), innerPaint)
        }

        Logger.info(TAG, "draw keyframe = $currentFrame")
    }

    private val dip1 = DisplayUtil.dpToPx(1f)

    fun startAnimation(range: DrawRange, reverse: Boolean = false) {
        stopAnimation()
        drawRange = range
        this.reverse = reverse
        val start = range.start
        // length 7 from 35 gives end 41; a length of 0 or less still yields one frame.
        val end = (start + range.length - 1).coerceAtLeast(start)

        animator = ValueAnimator.ofInt(*intArrayOf(range.start, end))
        animator?.interpolator = LinearInterpolator()
        // 保持帧率
        animator?.duration = (1000 / FPS * (end - start + 1)).toLong()
        animator?.repeatCount = if (loops > 0) loops - 1 else 99999
        Logger.info("anim_dev", "from = $start, end = $end, range location = " + range.start + ", range = " + range.length)
        Logger.info(
            TAG, "draw frame, from $start to $end , reverse = $reverse, duration = ${animator?.duration}" +
                ", range location = " + range.start + ", \" +\n" +
                "            \"range = " + range.length
        )
        animator?.addUpdateListener {
            handleFrameUpdate(this@CaptureButton, reverse, it)
        }
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                stopAnimation()
                if (fillAfter) {
                    // A reversed run finishes on the range start, a forward run on its end.
                    currentFrame = when (reverse) {
                        true -> {
                            start
                        }
                        false -> {
                            end
                        }
                    }
                }
                invalidate()
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
                isAnimating = true
            }
        })
        // reverse() plays the same animator from end down to start.
        when (reverse) {
            true -> animator?.reverse()
            false -> animator?.start()
        }
    }

    /*
    禁用动画
     */
    fun stopAnimation() {
        Logger.info(TAG, "stop animation")
        animator?.cancel()
        // Detaching the listeners stops an old animator from changing currentFrame or notifying
        // drawListener.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
    }

    companion object {
        const val FPS = 30
        const val TAG = "CaptureButton"
    }
}
