/*
 * The properties are plain fields: invalidateShadow copies colour, blur and dy into the paint,
 * onSizeChanged calls it when isInvalidateShadowOnSizeChanged is set, and dispatchDraw paints one
 * rounded rect with that paint before the children.
 */
package com.yy.bi.videoeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that draws a soft shadow under its content: shadowRadius blur, moved down by dy, with
 * rounded corners. A shadowColor of 0 draws none. Changes show after invalidateShadow().
 */
class VeShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var dy: Float = 0f
    var cornerRadius: Float = 0f
    var shadowRadius: Float = 0f
    var shadowColor: Int = 0
    var isInvalidateShadowOnSizeChanged: Boolean = true

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowRect = RectF()

    init {
        // A FrameLayout skips its own drawing unless told otherwise. A paint shadow layer on a
        // shape is drawn only with software rendering.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun invalidateShadow() {
        shadowPaint.color = shadowColor
        if (shadowColor != 0 && shadowRadius > 0f) {
            shadowPaint.setShadowLayer(shadowRadius, 0f, dy, shadowColor)
        } else {
            shadowPaint.clearShadowLayer()
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isInvalidateShadowOnSizeChanged) {
            invalidateShadow()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (shadowColor != 0) {
            // Insetting by the blur radius keeps the blur inside the view, and the bottom moves up
            // by dy so the shifted shadow fits too. For example, a 100 by 100 view with radius 10
            // and dy 5 gives the rect (10, 10, 90, 85).
            shadowRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius - dy)
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint)
        }
        // Children draw after the shadow, so they cover it.
        super.dispatchDraw(canvas)
    }
}
