/*
 * A custom circular record button. When idle it draws an orange ring with an optional orange
 * center dot; while recording it draws a clockwise progress arc and the remaining seconds. State
 * moves through property setters. Setting recording resets progress and calls the recordStart
 * hook. Setting recordFinish to true stops recording, fills progress and calls the recordFinish
 * hook. Each setter redraws. Subclasses override both hooks and onDraw. Clicks reach pressListener
 * only while the button is idle and unfinished.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import java.util.Locale

open class EffectRecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {


    // 记录View的宽高
    var viewWidth = 0f
    var viewHeight = 0f
    // 外部环画笔
    val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 内部画笔
    val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 内部文字画笔
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    val drawRect = RectF()
    /**
     * Stroke width of the ring and inset of the arc bounds.
     */
    val outerWidth = DisplayUtil.dpToPx(4f).toFloat()
    /**
     * Gap between the view edge and the inner dot; the dot radius is viewWidth/2 - radius.
     */
    val radius = DisplayUtil.dpToPx(11F).toFloat()

    // 是否正在录制
    var recording = false
        set(value) {
            // Because of the change check, assigning the same value again does nothing. Any real
            // change, on or off, zeroes progress and calls recordStart.
            if (field != value) {
                field = value
                progress = 0f
                recordStart()
                invalidate()
            }
        }


    // 录制进度
    var progress = 0f
        set(value) {
            // Expected to run from 0 to 1; the arc sweeps 360 * progress degrees from the top, so
            // 0.25 draws a quarter circle.
            field = value
            invalidate()
        }

    // 是否录制完成
    var recordFinish = false
        set(value) {
            // Order matters: recording = false zeroes progress and calls recordStart first, then
            // progress becomes 1, and the recordFinish hook runs last. Assigning false only stores
            // the value and redraws.
            field = value
            if (value) {
                recording = false
                completeProgress()
                recordFinish()
            }
            invalidate()
        }

    var isCameraComponent = false
        set(value) {
            field = value
            invalidate()
        }

    val textBounds = Rect()

    var takeVideo = true
    var drawInner = true
        set(value) {
            field = value
            invalidate()
        }

    open fun recordFinish() {

    }
    open fun recordStart() {

    }

    /**
     * Treated as the full length and divided by 1000 for the seconds text, so the default shows
     * 1.0.
     */
    var max = 1000f

    var pressListener: PressListener? = null

    interface PressListener {
        fun onRecordClick()
        fun onRecordPause()
    }

    init {
        outerCirclePaint.color = (Color.parseColor("#ffFF6C1D"))
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        innerCirclePaint.color = (Color.parseColor("#ffFF6C1D"))
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = (Color.WHITE)
        textPaint.textSize = DisplayUtil.dpToPx(24f).toFloat()
        setOnClickListener {
            if (!recording && !recordFinish) {
                pressListener?.onRecordClick()
            }
        }
    }

    fun completeProgress() {
        progress = 1f
    }
    /**
     * Fills the arc but leaves recording set. The pause callback fires only if recording has not
     * already finished.
     */
    fun onPause() {
        if (recording) {
            completeProgress()
            if (!recordFinish) {
                pressListener?.onRecordPause()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false drops every touch, so the click listener never fires while this flag is
        // set.
        if (isCameraComponent) return false
        return super.dispatchTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        if (recording) {
            drawRect[outerWidth, outerWidth, viewWidth - outerWidth] = viewHeight - outerWidth
            canvas?.drawArc(
                drawRect, -90f, 360 * progress, false,
                outerCirclePaint
            )


            if (takeVideo) {
                // Counts down; progress 0.25 with max 1000 gives 0.75, which is shown as 0.8.
                var str = String.format(Locale.US, "%.1f", (1f - progress) * max / 1000f)
                // Near the end, for example 0.04 left rounds to 0.0, which is replaced with 0.1 so
                // zero never appears while recording.
                if (str == "0.0") {
                    str = "0.1"
                }
                textPaint.getTextBounds(str, 0, str.length, textBounds)
                val fmi = textPaint.fontMetricsInt
                val baseline: Float = (viewHeight - fmi.bottom + fmi.top) / 2 - fmi.top
                canvas?.drawText(
                    str, viewWidth / 2 - textBounds.width() / 2,
                    baseline, textPaint
                )
            }

        } else {

            canvas?.drawCircle(
                viewWidth / 2, viewHeight / 2,
                viewWidth / 2 - outerWidth, outerCirclePaint
            )
            if (drawInner)
                canvas?.drawCircle(
                    viewWidth / 2, viewHeight / 2,
                    viewWidth / 2 - radius, innerCirclePaint
                )

        }
        canvas?.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Cached for onDraw; until the first size change both values stay 0.
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }

}
