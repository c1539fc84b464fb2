/*
 * Extends the record button with timed transitions. recordStart and recordFinish each run a linear
 * ValueAnimator whose value is stored in factor, and onDraw reads factor to shrink or grow the
 * center shape and to fade the time text. The view listens to its own animators, so isAnimation is
 * set on start and cleared on end or cancel. onDraw switches between a recording layout (gray
 * track, orange progress arc, elapsed seconds) and an idle layout (orange ring, plus transition
 * shapes while isAnimation holds). drawInner selects either the orange dot style or the
 * translucent dark fill style.
 */
package com.yy.bi.videoeditor.record.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.dralavo.commonutil.util.DisplayUtil
import java.util.Locale

class CameraComponetButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : EffectRecordButton(context, attrs, defStyle), Animator.AnimatorListener {

    /**
     * Only the newest animator is kept; each start or finish call cancels and detaches the
     * previous one before replacing it.
     */
    private var scaleAnimatior: ValueAnimator? = null
    private val grayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val centerGrayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Transition value between 0 and 1, written by the animators and by onAnimationCancel; onDraw
     * uses it to scale the inner shapes and as the text alpha.
     */
    private var factor = 0.0f
    private var isAnimation = false

    init {
        grayPaint.color = (Color.parseColor("#ffF2F5F7"))
        grayPaint.strokeWidth = DisplayUtil.dpToPx(4f).toFloat()
        grayPaint.style = Paint.Style.STROKE

        // Black with a 0x66 alpha, so the growing center disc is translucent.
        centerGrayPaint.color = (0x66000000)
        centerGrayPaint.style = Paint.Style.FILL

        textPaint.textSize = DisplayUtil.dpToPx(18f).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    /**
     * Resets factor to 0 and redraws, so an interrupted transition does not leave a half-scaled
     * shape behind.
     */
    override fun onAnimationCancel(animation: Animator?) {
        isAnimation = false
        factor = 0.0f
        invalidate()
    }

    override fun onAnimationEnd(animation: Animator?) {
        isAnimation = false
    }

    override fun onAnimationStart(animation: Animator?) {
        isAnimation = true
    }

    /**
     * The base class recording setter calls this on every change of recording, including when it
     * turns false, so this ramp can also play in the idle layout.
     */
    override fun recordStart() {
        // cancel runs before the listeners are removed, so a running animator still reaches
        // onAnimationCancel and resets factor and isAnimation.
        scaleAnimatior?.cancel()
        scaleAnimatior?.removeAllUpdateListeners()
        scaleAnimatior?.removeAllListeners()
        // A 200 ms ramp: with the dot style the dot shrinks to nothing, and with the fill style
        // the dark disc grows to full size.
        val an = ValueAnimator.ofFloat(0.0f, 1.0f)
        an.duration = 200
        an.repeatCount = 0
        an.interpolator = LinearInterpolator()
        an.addUpdateListener {
            factor = it.animatedValue as Float
            invalidate()
        }
        an.addListener(this)
        an.start()
        scaleAnimatior = an
    }

    override fun recordFinish() {
        scaleAnimatior?.cancel()
        scaleAnimatior?.removeAllUpdateListeners()
        scaleAnimatior?.removeAllListeners()
        val an = ValueAnimator.ofFloat(1.0f, 0.0f)
        an.repeatCount = 0
        an.interpolator = LinearInterpolator()
        an.addUpdateListener {
            factor = it.animatedValue as Float
            invalidate()
        }
        an.addListener(this)
        // The dot style reverses in 100 ms. The fill style takes 265 ms and presets isAnimation
        // and factor to 1, so any draw before the first animator update already shows the full
        // dark disc and full-alpha text.
        if (drawInner) {
            an.duration = 100
        } else {
            an.duration = 265
            isAnimation = true
            factor = 1.0f
        }
        an.start()
        scaleAnimatior = an
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.save()
        if (recording) {
            textPaint.alpha = 255
            // Insets the arc bounds by the stroke width so the ring stays inside the view.
            drawRect[outerWidth, outerWidth, viewWidth - outerWidth] = viewHeight - outerWidth
            canvas?.drawCircle(
                viewWidth * 1.0f / 2, viewHeight * 1.0f / 2,
                viewWidth * 1.0f / 2 - outerWidth, grayPaint
            )
            canvas?.drawArc(
                drawRect, -90f, 360 * progress, false,
                outerCirclePaint
            )
            if (drawInner) {
                // While factor is below 1 the dot is still shrinking; for example, viewWidth 200
                // and radius 30 at factor 0.5 give (100 - 30) * 0.5 = 35 px. The elapsed time
                // appears only once factor reaches exactly 1.
                if (factor != 1f) {
                    canvas?.drawCircle(
                        viewWidth * 1.0f / 2,
                        viewHeight * 1.0f / 2,
                        (viewWidth * 1.0f / 2 - radius) * (1.0f - factor),
                        innerCirclePaint
                    )
                } else if (takeVideo) {
                    textPaint.color = Color.BLACK
                    // Shows elapsed seconds with one decimal; progress 0.5 and max 15000 give 7.5.
                    var str = String.format(Locale.US, "%.1f", progress * max / 1000f)
                    textPaint.getTextBounds(str, 0, str.length, textBounds)
                    val fmi = textPaint.fontMetricsInt
                    // Centers the font's top-to-bottom box vertically; fmi.top is negative, so
                    // subtracting it moves the baseline down into the middle.
                    val baseline: Float = ((viewHeight - fmi.bottom + fmi.top) / 2 - fmi.top).toFloat()
                    canvas?.drawText(
                        str, viewWidth * 1.0f / 2 - textBounds.width() / 2,
                        baseline, textPaint
                    )
                }
            } else {
                // The dark disc grows with factor and reaches viewWidth/2 - radius at factor 1.
                canvas?.drawCircle(
                    viewWidth * 1.0f / 2,
                    viewHeight * 1.0f / 2,
                    (viewWidth * 1.0f / 2 - radius) * factor,
                    centerGrayPaint
                )
                textPaint.color = Color.WHITE
                if (takeVideo) {
                    var str = String.format(Locale.US, "%.1f", progress * max / 1000f)
                    textPaint.getTextBounds(str, 0, str.length, textBounds)
                    val fmi = textPaint.fontMetricsInt
                    val baseline: Float = ((viewHeight - fmi.bottom + fmi.top) / 2 - fmi.top).toFloat()
                    canvas?.drawText(
                        str, viewWidth * 1.0f / 2 - textBounds.width() / 2,
                        baseline, textPaint
                    )
                }
            }
        } else {
            canvas?.drawCircle(
                viewWidth * 1.0f / 2, viewHeight * 1.0f / 2,
                viewWidth * 1.0f / 2 - outerWidth, outerCirclePaint
            )

            // Reached only while an animator runs and recording is false, for example during the
            // reverse animation from recordFinish.
            if (isAnimation) {
                if (drawInner) {
                    if (factor != 1f) canvas?.drawCircle(
                        viewWidth * 1.0f / 2,
                        viewHeight * 1.0f / 2,
                        (viewWidth * 1.0f / 2 - radius) * (1.0f - factor),
                        innerCirclePaint
                    )
                } else {
                    canvas?.drawCircle(
                        viewWidth * 1.0f / 2,
                        viewHeight * 1.0f / 2,
                        (viewWidth * 1.0f / 2 - radius) * factor,
                        centerGrayPaint
                    )
                }

                if (takeVideo) {
                    // The text fades with factor and shows the full length max / 1000 instead of
                    // the elapsed time.
                    textPaint.alpha = (255 * factor).toInt()
                    var str = String.format(Locale.US, "%.1f", max / 1000f)
                    textPaint.getTextBounds(str, 0, str.length, textBounds)
                    val fmi = textPaint.fontMetricsInt
                    val baseline: Float = ((viewHeight - fmi.bottom + fmi.top) / 2 - fmi.top).toFloat()
                    canvas?.drawText(
                        str, viewWidth * 1.0f / 2 - textBounds.width() / 2, baseline, textPaint
                    )
                }
            } else {
                // Resting idle state: a full-size dot for the dot style, and nothing inside the
                // ring for the fill style.
                if (drawInner) {
                    canvas?.drawCircle(
                        viewWidth * 1.0f / 2, viewHeight * 1.0f / 2,
                        viewWidth * 1.0f / 2 - radius, innerCirclePaint
                    )
                }
            }
        }
        canvas?.restore()
    }
}
