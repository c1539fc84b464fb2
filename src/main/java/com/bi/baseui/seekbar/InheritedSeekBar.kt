/*
 * Extends the platform SeekBar so that, when XML attributes enable it, it draws the current
 * progress number above the thumb. The three-argument constructor reads the styled attributes once
 * and sets up a single Paint with a text size, a color, centered alignment and an optional shadow
 * layer. Each onDraw lets SeekBar draw itself first and then draws the text on top. The text is
 * placed horizontally by the ratio of progress to max and vertically relative to the thumb's
 * bounds.
 */
package com.bi.baseui.seekbar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.SeekBar
import com.bi.baseui.R

/**
 * 继承式的SeekBar, 可在滑块上方绘制当前进度文本
 */
class InheritedSeekBar : SeekBar {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(
            context: Context,
            attr: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attr, defStyleAttr) {
        // Runs after the property initializers, so the defaults declared below, such as
        // Color.BLACK, are the fallbacks passed to the attribute getters.
        readAttributes(context, attr)
    }

    //设置是否显示进度文本，true 则显示
    private var withText = false

    //设置进度条文本的颜色
    private var textColor: Int = Color.BLACK

    //设置 阴影 是否显示
    private var withTextShadow = false

    // 设置阴影颜色
    private var textShadowColor: Int = Color.BLACK

    private var textShadowRadius: Int = 0

    private var textShadowOffsetX: Int = 0

    private var textShadowOffsetY: Int = 0
    private var textSize: Float = 0F
    private var textMarginBottom: Int = 0

    private val textPaint: Paint = Paint()

    //绘制进度文字
    fun drawProgressText(canvas: Canvas) {

        val save: Int = canvas.save()
        val y: Int = thumb.bounds.top
        // Maps progress onto the track width between the paddings. For example, width 500, padding
        // 25 on each side, max 100 and progress 40 give 0.4 * 450 + 25 = 205 px, and because the
        // paint is center-aligned the number is centered on that x.
        val x: Float = progress.toFloat() / max * (width - paddingStart - paddingEnd) + paddingStart.toFloat()

        // The y argument is the text baseline, so the digits sit textMarginBottom pixels above the
        // top edge of the thumb.
        canvas.drawText(progress.toString(), x, (y - textMarginBottom).toFloat(), textPaint)
        canvas.restoreToCount(save)
    }

    //读取配置的一些属性
    private fun readAttributes(context: Context, attr: AttributeSet?) {

        val typedArray: TypedArray = context.obtainStyledAttributes(attr, R.styleable.InheritedSeekBar)

        withText = typedArray.getBoolean(R.styleable.InheritedSeekBar_withText, false)
        if (withText) {
            // Falls back to 12sp converted to pixels and truncated to an int, for example 24 px at
            // a scaled density of 2.0.
            textSize = typedArray.getDimensionPixelSize(
                    R.styleable.InheritedSeekBar_textSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            12f,
                            context.resources.displayMetrics
                    ).toInt()
            ).toFloat()

            textColor = typedArray.getColor(R.styleable.InheritedSeekBar_textColor, textColor)
            textMarginBottom = typedArray.getDimensionPixelSize(R.styleable.InheritedSeekBar_textMarginBottom, 0)
        }

        withTextShadow = typedArray.getBoolean(R.styleable.InheritedSeekBar_withTextShadow, false)
        if (withTextShadow) {
            textShadowColor = typedArray.getColor(R.styleable.InheritedSeekBar_textShadowColor, textShadowColor)
            textShadowRadius = typedArray.getDimensionPixelSize(R.styleable.InheritedSeekBar_textShadowRadius, 0)
            textShadowOffsetX = typedArray.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetX, 0)
            textShadowOffsetY = typedArray.getDimensionPixelOffset(R.styleable.InheritedSeekBar_textShadowOffsetY, 0)
        }

        typedArray.recycle()

        //初始化 text Paint
        if (withText) {
            textPaint.apply {
                textSize = this@InheritedSeekBar.textSize
                color = textColor
                textAlign = Paint.Align.CENTER
            }
        }

        //初始化阴影
        if (withTextShadow) {
            // The shadow is set on the same paint, so it only shows when withText is also true,
            // because otherwise drawProgressText is never called.
            textPaint.setShadowLayer(
                    textShadowRadius.toFloat(),
                    textShadowOffsetX.toFloat(),
                    textShadowOffsetY.toFloat(),
                    textShadowColor
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (withText) {
            drawProgressText(canvas)
        }
    }
}
