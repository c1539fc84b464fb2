/*
 * Implements a bitmap layer that can be moved, scaled, rotated and mirrored, with operation
 * buttons. Its position is the center point offsetX/offsetY. updateMatrix puts scale and flip into
 * the inherited matrix, while onDraw applies rotation to the canvas, so every hit test first
 * rotates the touch point by -rotation around the center. onTouchEvent decides whether a touch
 * belongs to the layer and clears touched on a miss. onTouchMove then handles dragging, pinching,
 * two-finger rotation and the scale-rotate button, using start values captured on each down event.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.dralavo.templatemaker.ui.util.GestureUtils.GestureMath
import com.dralavo.davinci.util.LogUtils2
import com.dralavo.davinci.util.getScreenWidth
import kotlin.math.abs

open class ImageLayer(context: Context) : OpBtnLayer(context) {

    private var imageBitmap: Bitmap? = null

    /**
     * If the bitmap's short edge is under a quarter of the screen width, scale is raised so that
     * edge reaches it; larger bitmaps leave scale unchanged. Example: a screen width of 1080 gives
     * 270, so a 200x400 bitmap gets scale 1.35.
     */
    override var bitmap: Bitmap?
        get() {
            return imageBitmap
        }

        set(bitmap) {
        if (bitmap != null) {
            val maxSize = context.getScreenWidth() / 4f
            val shortEdge = minOf(bitmap.width, bitmap.height).toFloat()
            if (shortEdge < maxSize) {
                scale = maxSize / shortEdge
            }
        }
        this.imageBitmap = bitmap
    }

    private var saveCount: Int = 0
    override fun onDraw(canvas: Canvas) {
        saveCount = canvas.save()

        // rotate canvas for drawing
        // after drawing, use restoreToCount(saveCount) to restore the canvas
        canvas.rotate(rotation, offsetX, offsetY)
        val bitmap = this.bitmap
        if (bitmap != null) {
            // Rebuilt on every frame, so any change to offset, scale or flip since the last draw
            // is picked up; the buttons below are drawn inside the rotated canvas and turn with
            // the image.
            updateMatrix()
            canvas.drawBitmap(bitmap, matrix, paint)
        }
        if (selected) {
            super.drawButtons(canvas, getBounds())
        }
        canvas.restoreToCount(saveCount)
    }

    private var touchDownX = 0f
    private var touchDownY = 0f
    private var startSpan = 0f
    private var currentSpan = 0f
    private var startX = 0f
    private var startY = 0f
    private var startScale = 0f
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Button code captured on ACTION_DOWN, or 0 for none; code 16 switches ACTION_MOVE into
     * scale-and-rotate mode.
     */
    private var activeButton = 0

    /**
     * The current rotation of drawable
     */
    var rotation = 0f


    /**
     * Set on every ACTION_DOWN and cleared by onTouchEvent when a touch misses both the layer and
     * its buttons, so buttons respond only on a down that follows an earlier down on this layer.
     */
    private var touched = false

    override fun onTouchMove(event: MotionEvent, diffX: Float, diffY: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = offsetX
                startY = offsetY
                startScale = scale
                lastTouchX = event.x
                lastTouchY = event.y
                touchDownX = lastTouchX
                touchDownY = lastTouchY
                // Distance from the center to the finger, used as the baseline when scaling with
                // button 16.
                startSpan = GestureMath.distance(offsetX, offsetY, event.x, event.y)
                activeButton = if (touched) pickButtonIndex(event.x, event.y) else 0
                touched = true
            }

            MotionEvent.ACTION_UP -> {
                // A click fires only if the finger lifts on the same button it went down on;
                // sliding off the button cancels it.
                if (activeButton != 0 && activeButton == pickButtonIndex(event.x, event.y)) {
                    onButtonClick(activeButton)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 16: the scale and rotate button
                if (activeButton == 16) {
                    // Scaling is skipped when the baseline distance is about zero, which would
                    // mean dividing by zero. Example: a baseline of 100, a current distance of 150
                    // and startScale 1 give scale 1.5.
                    if (abs(startSpan) > 1e-5f) {
                        currentSpan = GestureMath.distance(offsetX, offsetY, event.x, event.y)
                        val newScale = startScale * (currentSpan / startSpan)
                        if (isScaleAllowed(startScale, newScale)) {
                            scale = newScale
                        }
                    }
                    // Adds the angle swept around the center between the last and the current
                    // finger position. lastTouch is then moved forward, so each move adds only its
                    // own increment.
                    rotation = (rotation + GestureMath.lineAngle(
                        offsetX,
                        offsetY,
                        lastTouchX,
                        lastTouchY,
                        event.x,
                        event.y
                    )) % 360
                    lastTouchX = event.x
                    lastTouchY = event.y
                } else {
                    if (event.pointerCount <= 1) {
                        // The new position is the start position plus the total finger travel
                        // since the down event, not a running sum of per-move deltas.
                        offsetX = startX + (event.x - touchDownX)
                        offsetY = startY + (event.y - touchDownY)
                    } else {
                        // update offsetX and offsetY
                        val offsetX =
                            startX + (event.getX(0) / 2f + event.getX(1) / 2f - touchDownX)
                        val offsetY =
                            startY + (event.getY(0) / 2f + event.getY(1) / 2f - touchDownY)
                        this.offsetX = offsetX
                        this.offsetY = offsetY
                        LogUtils2.instance.logInfo("test", "after move: x=$offsetX, y=$offsetY")

                        // update scale
                        if (abs(startSpan) > 1e-5f) {
                            currentSpan = GestureMath.pinchSpan(event)
                            val newScale = startScale * (currentSpan / startSpan)
                            if (isScaleAllowed(startScale, newScale)) {
                                scale = newScale
                            }
                        }
                        LogUtils2.instance.logInfo(
                            "test",
                            "after scale: x=$offsetX, y=$offsetY"
                        )

                        // update rotation
                        currentAngle = GestureMath.pointerSlope(event)
                        // Rotation and lastAngle change only when the angle is a number, so a NaN
                        // from GestureMath.angleOf leaves both as they were.
                        if (!GestureMath.angleOf(lastAngle, currentAngle).isNaN()) {
                            rotation =
                                (rotation + GestureMath.angleOf(lastAngle, currentAngle)) % 360
                            lastAngle = currentAngle
                        }
                        LogUtils2.instance.logInfo(
                            "test",
                            "after rotate: rotation=$rotation"
                        )
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // When the second finger lands, the translation baseline moves to the two-finger
                // midpoint so the layer does not jump.
                if (event.pointerCount == 2) {
                    startSpan = GestureMath.pinchSpan(event)
                    startX = offsetX
                    startY = offsetY
                    touchDownX = (event.getX(0) + event.getX(1)) / 2f
                    touchDownY = (event.getY(0) + event.getY(1)) / 2f
                    lastAngle = GestureMath.pointerSlope(event)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still counts the lifting pointer here, so this branch runs when
                // going from two fingers to one. The other index is the finger that stays down;
                // for example, lifting index 0 leaves index 1.
                if (event.pointerCount <= 2) {
                    val actionIndex = if (event.actionIndex == 1) 0 else 1
                    startX = offsetX
                    startY = offsetY
                    touchDownX = event.getX(actionIndex)
                    touchDownY = event.getY(actionIndex)

                    startScale = scale
                    // The baseline is rebuilt from the remaining finger and the current scale, so
                    // later moves continue from the present state.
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

    /**
     * Copies appearance and state, shifted by 5 density units so the copy shows beside the
     * original. scale is assigned after bitmap, so the copied scale overrides any minimum the
     * bitmap setter applies.
     */
    override fun duplicate(): ImageLayer {
        return ImageLayer(context).also {
            it.bitmap = bitmap
            it.scale = scale
            it.isFlipped = isFlipped
            it.offsetX = offsetX + 5f * density
            it.offsetY = offsetY + 5f * density
            it.rotation = rotation
            it.listener = listener
            it.state = getStateBundle()
        }
    }


    private var currentAngle: Float = 0f
    private var lastAngle: Float = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    /**
     * True if image is horizontally flipped
     */
    var isFlipped: Boolean = false

    /**
     * The current scale of drawable
     */
    var scale = 1f

    /**
     * Returns the unrotated rectangle of the scaled bitmap, centered on the offset. It reuses one
     * RectF, so each call overwrites the previous result. Example: a 400x200 bitmap at scale 1.5
     * centered at (500,500) gives left 200, top 350, size 600x300.
     */
    override fun getBounds(): RectF {
        bounds.set(
            0f,
            0f,
            getBitmapWidth() * scale,
            getBitmapHeight() * scale
        )
        bounds.offsetTo(
            offsetX - getBitmapWidth() / 2 * scale,
            offsetY - getBitmapHeight() / 2 * scale
        )
        return bounds
    }

    private val rotateMatrix = Matrix()

    /**
     * @param x x point at real canvas coordinate
     * @param y y point at real canvas coordinate
     *
     * @return the button hit at the point, 0 if none
     */
    fun pickButtonIndex(x: Float, y: Float): Int {
        val newX: Float
        val newY: Float
        // Rotates the point back by the layer rotation around the center, so hitButton can test it
        // against the unrotated button positions.
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation, offsetX, offsetY)
        val mappedPoint = FloatArray(2)
        rotateMatrix.mapPoints(mappedPoint, floatArrayOf(x, y))
        newX = mappedPoint[0]
        newY = mappedPoint[1]
        return hitButton(newX, newY)
    }

    override fun isHit(x: Float, y: Float): Boolean {
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation, offsetX, offsetY)
        val mappedPoint = FloatArray(2)
        rotateMatrix.mapPoints(mappedPoint, floatArrayOf(x, y))
        // Mirrors x about the center when the image is flipped, then converts to bitmap pixel
        // coordinates. Example: with left at 200, an unrotated x of 350 and scale 1.5, the pixel
        // column is 100.
        val relativeX = ((if (isFlipped) 2 * offsetX - mappedPoint[0] else mappedPoint[0]) - getBounds().left) / scale
        val relativeY = (mappedPoint[1] - getBounds().top) / scale
        val currentBitmap = bitmap
        if (currentBitmap != null) {
            if (relativeX < 0 || relativeY < 0 || relativeX >= currentBitmap.width || relativeY >= currentBitmap.height) {
                // point lies outside the bitmap
            } else {
                // Returns true only when the pixel under the point has alpha 0; a point outside
                // the bitmap, or no bitmap at all, gives false.
                return Color.alpha(currentBitmap.getPixel(relativeX.toInt(), relativeY.toInt())) == 0
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = FloatArray(2)
        rotateMatrix.reset()
        rotateMatrix.setRotate(-rotation, offsetX, offsetY)
        val mappedPoint = FloatArray(2)
        rotateMatrix.mapPoints(mappedPoint, floatArrayOf(event.x, event.y))
        point[0] = mappedPoint[0]
        point[1] = mappedPoint[1]
        try {
            // A touch counts as inside when it falls within the unrotated bounds or on a button. A
            // miss clears touched, so the next ACTION_DOWN cannot activate a button.
            var inside = getBounds().contains(point[0], point[1])
            if (!inside) {
                inside = hitButton(
                    point[0],
                    point[1]
                ) != 0
                if (!inside) {
                    touched = false
                }
            }
            return inside
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun updateMatrix() {
        if (bitmap != null) {
            // Puts the bitmap center on the offset, then scales around the offset; a negative x
            // scale mirrors the image when isFlipped is set. Rotation is not part of this matrix.
            matrix.setTranslate(
                offsetX - (bitmap?.width ?: 0) / 2f,
                offsetY - (bitmap?.height ?: 0) / 2,
            )
        }
        if (isFlipped) {
            matrix.postScale(-scale, scale, offsetX, offsetY)
        } else {
            matrix.postScale(scale, scale, offsetX, offsetY)
        }
    }

    /**
     * Growing is always allowed; shrinking only while the scaled short edge stays at least a quarter
     * of the screen width, the same minimum that setting the bitmap applies.
     */
    private fun isScaleAllowed(startScale: Float, newScale: Float): Boolean {
        // Example: a screen width of 1080 sets the minimum at 270. A short edge of 200 at scale
        // 1.2 gives 240, so shrinking to 1.2 is rejected.
        val shortEdge = minOf(getBitmapWidth(), getBitmapHeight())
        return newScale >= startScale || shortEdge * newScale >= context.getScreenWidth() / 4f
    }

    override fun onButtonClick(type: Int) {
        // Codes 1, 4 and 8 are handled here; code 16 acts as a drag inside onTouchMove.
        when (type) {
            1 -> listener?.onLayerAdded(this)
            4 -> listener?.onLayerRemoved(this)
            8 -> isFlipped = !isFlipped
        }
    }

    companion object
}
