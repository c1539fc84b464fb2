/*
 * Implements a text box layer: a filled rectangle with padding around a centered StaticLayout,
 * plus operation buttons when selected. setText, and the first draw, size the box to the text
 * through updateLayout, wrapping at 200 density units. Dragging button 16 resizes the box from its
 * bottom-right corner, and a two-finger pinch scales it; both then call fitTextSize to choose the
 * largest text size that fits. The box stays centered on offsetX/offsetY, so any code that changes
 * bounds also moves the offset. Touch tests use the raw point, with no rotation.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import com.dralavo.templatemaker.ui.util.GestureUtils.GestureMath

/**
 * draw text layer
 */
class TextLayer(context: Context) : OpBtnLayer(context) {

    private var text: String? = null
    private var textLayout: StaticLayout? = null
    private var backgroundColor = 0
    private var textColor = Color.RED
    /**
     * Declared before textPaint so that textPaint's initializer can read it.
     */
    private var textSize = 20 * density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = this@TextLayer.textSize
    }
    private val paddingLeft = 10 * density
    private val paddingRight = 10 * density
    private val paddingTop = 10 * density
    private val paddingBottom = 10 * density
    private val buttonWidth = 20 * density
    private val buttonHeight = 20 * density
    private val maxTextSize = 50
    /**
     * Starts at the minimum box size: padding on both sides plus one button size. The resize and
     * pinch code keep the box above this size.
     */
    private val bounds = RectF(
        0f, 0f, paddingLeft + paddingRight + buttonWidth,
        paddingTop + paddingBottom + buttonHeight
    )
    /**
     * Captured once from the starting bounds and returned by getBitmapWidth, so it does not follow
     * later resizing; height below works the same way.
     */
    private val width = bounds.width().toInt()

    override fun getBounds(): RectF {
        // Keeps the current size and moves the box so its center sits on the offset.
        bounds.offsetTo(
            offsetX - bounds.width() / 2,
            offsetY - bounds.height() / 2
        )
        return bounds
    }

    /**
     * fit the text size into the current bounds
     */
    private fun fitTextSize() {
        // Newlines are removed, and this stripped text is what gets stored once a size fits.
        val actualText = text?.replace("\n", "")
        if (actualText == null) {
            return
        }
        val maxContentWidth = bounds.width() - paddingLeft - paddingRight
        val maxContentHeight = bounds.height() - paddingTop - paddingBottom
        // Tries sizes from 50 down to 0, times density, and keeps the first whose layout height is
        // below the content height. If no size fits, text and textLayout stay as they were.
        for (i in maxTextSize downTo 0) {
            textPaint.textSize = i * density
            val layout = StaticLayout(
                actualText,
                textPaint,
                maxContentWidth.toInt(),
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )

            // if the text height less than maxContentHeight, fit text size
            if (layout.height < maxContentHeight) {
                text = actualText
                textLayout = layout
                break
            }
        }
    }

    private val height = bounds.height().toInt()
    override fun getBitmapHeight(): Int {
        return height
    }

    override fun getBitmapWidth(): Int {
        return width
    }

    fun getType(): Int {
        return 53
    }

    override fun duplicate(): TextLayer {
        val textLayer = TextLayer(context)
        textLayer.bitmap = bitmap
        textLayer.text = text
        textLayer.setTextColor(textColor)
        textLayer.textSize = textSize
        textLayer.setBackgroundColor(backgroundColor)
        textLayer.offsetX = offsetX + 3f * density
        textLayer.offsetY = offsetY + 3f * density
        // The bounds are copied and shifted by the same 3 density units as the offset, so the
        // copy's box stays centered on its own offset.
        textLayer.bounds.set(bounds)
        textLayer.bounds.offset(3f * density, 3f * density)
        textLayer.textPaint.textSize = textPaint.textSize
        // Rebuilt with the copy's own paint, so the two layers do not share one layout.
        textLayer.textLayout = textLayout?.let {
            StaticLayout(
                it.text,
                textLayer.textPaint,
                it.width,
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                false
            )
        }
        textLayer.listener = listener
        return textLayer
    }

    fun getText(): String? {
        return text
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun updateLayout() {
        // if over 200dp we wrap line
        val wrapWidth = minOf(textPaint.measureText(text ?: ""), 200 * density)
        val layout = StaticLayout(
            text ?: "",
            textPaint,
            wrapWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false
        )
        // The box is the layout plus padding, then centered on the offset.
        bounds.set(
            0f,
            0f,
            paddingLeft + layout.width + paddingRight,
            paddingTop + layout.height + paddingBottom
        )
        bounds.offsetTo(
            offsetX - bounds.width() / 2,
            offsetY - bounds.height() / 2
        )
        textLayout = layout
    }

    override fun onDraw(canvas: Canvas) {
        // Builds the layout on the first draw if updateLayout has not run yet.
        if (textLayout == null) {
            updateLayout()
        }
        canvas.drawRect(bounds, backgroundPaint)
        if (text != null) {
            canvas.save()
            // Centers the layout inside the box, which can be larger than the text after a resize.
            canvas.translate(
                bounds.centerX() - (textLayout?.width ?: 0) / 2,
                bounds.centerY() - (textLayout?.height ?: 0) / 2,
            )
            textLayout?.draw(canvas)
            canvas.restore()
        }
        if (selected) {
            super.drawButtons(canvas, getBounds())
        }
    }

    fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        backgroundPaint.color = backgroundColor
    }

    override fun onButtonClick(type: Int) {
        when (type) {
            1 -> listener?.onLayerAdded(this)
            32 -> listener?.onEditText(this)
            4 -> listener?.onLayerRemoved(this)
        }
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        textPaint.color = textColor
    }

    fun setText(newText: String) {
        text = newText
        updateLayout()
    }

    /**
     * Unlike in ImageLayer, the point is tested as it is. Missing both the box and the buttons
     * clears touched, so the next ACTION_DOWN will not activate a button.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = floatArrayOf(event.x, event.y)
        if (getBounds().contains(point[0], point[1])) {
            return true
        }
        val inside = hitButton(point[0], point[1]) != 0
        if (!inside) {
            touched = false
        }
        return inside
    }

    private var touchDownX = 0f
    private var touchDownY = 0f
    private var startSpan = 0f
    private var span = 0f
    private var startX = 0f
    private var startY = 0f
    private var startScale = 0f
    private var startWidth = 0f
    private var startHeight = 0f
    private var contentLeft = 0f
    private var contentTop = 0f
    private var minWidth = 0f
    private var minHeight = 0f
    private var activeButton = 0
    private var touched = false

    override fun onTouchMove(event: MotionEvent, diffX: Float, diffY: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = offsetX
                startY = offsetY
                touchDownX = event.x
                touchDownY = event.y
                // Pinch scale is measured against the box size stored on ACTION_POINTER_DOWN, so
                // it always restarts at 1.
                startScale = 1f
                activeButton = if (touched) hitButton(event.x, event.y) else 0
                touched = true
            }

            MotionEvent.ACTION_UP -> {
                if (activeButton != 0 && activeButton == hitButton(event.x, event.y)) {
                    onButtonClick(activeButton)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 16: the resize button
                if (activeButton == 16) {
                    // contentLeft and contentTop are the left and top edges plus the minimum box
                    // size, so the right and bottom edges follow the finger only while the box
                    // stays above its minimum. The offset then moves to the new center, because
                    // getBounds re-centers on it.
                    contentLeft = bounds.left + paddingLeft + paddingRight + buttonWidth
                    contentTop = bounds.top + paddingTop + paddingBottom + buttonHeight
                    if (event.x > contentLeft) {
                        bounds.right = event.x
                        offsetX = bounds.centerX()
                    }
                    if (event.y > contentTop) {
                        bounds.bottom = event.y
                        offsetY = bounds.centerY()
                    }
                    fitTextSize()
                } else {
                    if (event.pointerCount <= 1) {
                        offsetX = startX + (event.x - touchDownX)
                        offsetY = startY + (event.y - touchDownY)
                    } else {
                        val offsetX =
                            startX + (event.getX(0) / 2f + event.getX(1) / 2f - touchDownX)
                        val offsetY = (startY
                                + (event.getY(0) / 2f + event.getY(1) / 2f - touchDownY))
                        this.offsetX = offsetX
                        this.offsetY = offsetY
                        span = GestureMath.pinchSpan(event)
                        // Example: a 200x100 box pinched to 1.5 times the starting span becomes
                        // 300x150 around the midpoint. The change is skipped if either side would
                        // fall to its minimum.
                        val scale = startScale * (span / startSpan)
                        minWidth = paddingLeft + paddingRight + buttonWidth
                        minHeight = paddingTop + paddingBottom + buttonHeight
                        if (startWidth * scale > minWidth && startHeight * scale > minHeight) {
                            bounds.set(0f, 0f, startWidth * scale, startHeight * scale)
                            bounds.offsetTo(
                                offsetX - bounds.width() / 2,
                                offsetY - bounds.height() / 2
                            )
                        }
                        fitTextSize()
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // When the second finger lands, this records the span, offset, box size and
                // midpoint that pinch moves measure against.
                if (event.pointerCount == 2) {
                    startSpan = GestureMath.pinchSpan(event)
                    startX = offsetX
                    startY = offsetY
                    startWidth = bounds.width()
                    startHeight = bounds.height()
                    touchDownX = (event.getX(0) + event.getX(1)) / 2f
                    touchDownY = (event.getY(0) + event.getY(1)) / 2f
                }
            }

            // Runs when dropping from two fingers to one: the finger that stays down becomes the
            // drag anchor, so dragging continues without a jump.
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount <= 2) {
                val actionIndex = if (event.actionIndex == 1) 0 else 1
                startX = offsetX
                startY = offsetY
                touchDownX = event.getX(actionIndex)
                touchDownY = event.getY(actionIndex)
                startScale = 1f
                startSpan = GestureMath.distance(
                    offsetX,
                    offsetY,
                    event.getX(actionIndex),
                    event.getY(actionIndex)
                )
            }
        }
    }
}
