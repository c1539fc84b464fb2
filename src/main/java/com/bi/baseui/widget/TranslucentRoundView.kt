/*
 * Covers the view with a rectangle in destColor and cuts a centred rounded-rectangle hole through
 * it. The hole is the largest shape with width/height equal to srcRatio that fits inside the
 * srcPadding insets. Both bitmaps are built in onSizeChanged, and the hole is rebuilt when
 * srcRatio changes after layout. onDraw composites them in an offscreen layer, so DST_OUT clears
 * only the overlay and not what lies beneath the view. It then draws lines that extend the hole's
 * four edges across the whole view.
 */
package com.bi.baseui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bi.baseui.R
import com.dralavo.commonutil.system.RuntimeContext
import kotlin.math.roundToInt

/**
 * Holed View
 */
class TranslucentRoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Stroke width of the edge lines: 1.5dp converted to whole pixels.
     */
    private val dip1 = dipToPx(1.5f)

    private var srcBitmap: Bitmap? = null
    private var destBitmap: Bitmap? = null
    private val srcRect = RectF()
    private val destRect = RectF()
    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing the hole mask
     * erases the overlay under its opaque pixels.
     */
    private val xFermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val paint = Paint()

    /**
     * Left padding of the hole area
     */
    var srcPaddingStart = 0f

    /**
     * Right padding of the hole area
     */
    var srcPaddingEnd = 0f

    /**
     * Top padding of the hole area
     */
    var srcPaddingTop = 0f

    /**
     * Bottom padding of the hole area
     */
    var srcPaddingBottom = 0f

    /**
     * Hole width to height ratio
     */
    var srcRatio = 0.5625f
        set(value) {
            field = value
            // Before layout the size is zero and no bitmap can be made; onSizeChanged builds it
            // later. The assignment in init only reaches invalidate.
            if (width > 0 && height > 0) {
                srcBitmap?.recycle()
                srcBitmap = null
                srcBitmap = createSrcBitmap()
            }
            invalidate()
        }

    var srcRadius = 0f

    /**
     * Translucent Color
     */
    var destColor = 0

    init {
        paint.isAntiAlias = true

        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.TranslucentRoundView, 0, 0
        )

        srcPaddingStart = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingStart, 0f)
        srcPaddingEnd = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingEnd, 0f)
        srcPaddingTop = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingTop, 0f)
        srcPaddingBottom =
            array.getDimension(R.styleable.TranslucentRoundView_srcPaddingBottom, 0f)

        // getDimension returns pixels, and the 10f default is used as raw pixels, not dp.
        srcRadius = array.getDimension(R.styleable.TranslucentRoundView_srcRadius, 10f)
        srcRatio = array.getFloat(R.styleable.TranslucentRoundView_srcRatio, 0.5625f)

        destColor = array.getColor(R.styleable.TranslucentRoundView_destColor, Color.WHITE)
        array.recycle()
    }

    fun createDestBitmap(): Bitmap? {
        var result: Bitmap? = null
        if (width > 0 && height > 0) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val newCanvas = Canvas(result)

            val destPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            destPaint.color = destColor

            // Index-set syntax calls RectF.set(left, top, right, bottom), so this fills the whole
            // view.
            destRect[0f, 0f, width.toFloat()] = height.toFloat()
            newCanvas.drawRect(destRect, destPaint)
        }
        return result
    }

    fun createSrcBitmap(): Bitmap? {
        var result: Bitmap? = null
        if (width > 0 && height > 0) {

            val contentAreaWidth = width - srcPaddingStart - srcPaddingEnd
            val contentAreaHeight = height - srcPaddingTop - srcPaddingBottom

            // fit the hole into the content area while keeping srcRatio
            val srcWidth: Float
            val srcHeight: Float
            // Width-bound when the hole is relatively wider than the content area. Example: a
            // 1080x1080 area with ratio 0.5625 takes the else branch, giving height 1080 and width
            // 607.5.
            if (srcRatio > contentAreaWidth / contentAreaHeight) {
                srcWidth = contentAreaWidth
                srcHeight = srcWidth.toFloat() / srcRatio
                srcRect[0f, 0f, srcWidth] = srcHeight
            } else {
                srcHeight = contentAreaHeight
                srcWidth = srcHeight.toFloat() * srcRatio
                srcRect[0f, 0f, srcWidth] = srcHeight
            }

            // Padding larger than the view gives non-positive sizes; then no bitmap is made and no
            // hole is cut.
            if (srcWidth > 0 && srcHeight > 0) {
                // ALPHA_8 stores coverage only, which is all DST_OUT needs. Rounding makes the
                // 607.5 example a 608x1080 bitmap.
                result = Bitmap.createBitmap(srcWidth.roundToInt(), srcHeight.roundToInt(), Bitmap.Config.ALPHA_8)
                val newCanvas = Canvas(result)

                val desPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                newCanvas.drawRoundRect(srcRect, srcRadius, srcRadius, desPaint)
            }
        }

        return result
    }

    fun dipToPx(dip: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel, so 1.5dp at density 3 gives 5.
        return (dip * RuntimeContext.getContext().resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width > 0 && height > 0 && canvas != null) {
            // restoreToCount(saved) also pops the layer below, which composites it back onto the
            // canvas.
            val saved = canvas.save()
            canvas.saveLayer(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
            // Resets alpha because the previous draw left the paint colour as destColor, which may
            // carry lower alpha.
            paint.alpha = 255
            destBitmap?.let {
                canvas.drawBitmap(it, 0f, 0f, paint)
            }
            paint.xfermode = xFermode
            // Centres the hole. In the 1080-wide example the 608-wide bitmap starts at 236. With
            // no hole bitmap, all four lines cross at the view centre.
            val srcLeft = (width - (srcBitmap?.width ?: 0)) / 2f
            val srcTop = (height - (srcBitmap?.height ?: 0)) / 2f
            val srcRight = srcLeft + (srcBitmap?.width ?: 0)
            srcBitmap?.let {
                canvas.drawBitmap(it, srcLeft, srcTop, paint)
            }
            paint.xfermode = null

            paint.color = destColor
            paint.strokeWidth = dip1.toFloat()
            // Drawn after the xfermode is cleared, so the lines paint normally in destColor.
            canvas.drawLine(srcLeft, 0f, srcLeft, height.toFloat(), paint)
            canvas.drawLine(srcRight, 0f, srcRight, height.toFloat(), paint)
            canvas.drawLine(0f, srcTop, width.toFloat(), srcTop, paint)
            val srcBottom = srcTop + (srcBitmap?.height ?: 0)
            canvas.drawLine(0f, srcBottom, width.toFloat(), srcBottom, paint)
            canvas.restoreToCount(saved)
        }
    }

    /**
     * Every branch sets the size taken from the specs, so the view always takes the spec sizes
     * whatever the mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val mWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        val mHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (mWidthMode == MeasureSpec.EXACTLY && mHeightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(mWidthSize, mHeightSize)
        } else if ((widthMeasureSpec == MeasureSpec.AT_MOST
                    && heightMeasureSpec == MeasureSpec.AT_MOST)
        ) {
            setMeasuredDimension(mWidthSize, mHeightSize)
        } else {
            setMeasuredDimension(mWidthSize, mHeightSize)
        }
    }

    /**
     * Each size change recycles both old bitmaps and builds new ones at the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        srcBitmap?.recycle()
        srcBitmap = null
        srcBitmap = createSrcBitmap()
        destBitmap?.recycle()
        destBitmap = null
        destBitmap = createDestBitmap()
    }
}
