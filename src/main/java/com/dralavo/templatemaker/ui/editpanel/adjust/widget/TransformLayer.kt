/*
 * Adds move, scale and rotate gestures to a rectangular layer. Its box is baseWidth by baseHeight
 * times scale, centered on centerX/centerY and rotated by rotation around that center. Touch
 * points are unrotated through inverseMatrix before they are tested against the box, its handles
 * and a border band. On each down, onTouchMove records the current values and picks a touchMode.
 * Later moves set the center, scale, rotation or the content's translate, innerScale and
 * innerRotation from those recorded values. Every event ends by telling the listener the layer was
 * transformed.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import app.log.Logger
import com.dralavo.templatemaker.ui.util.GestureUtils
import kotlin.math.abs

open class TransformLayer(context: Context) : OpBtnLayer(context) {
    protected var saveCount: Int = 0
    /**
     * Finger position at the gesture start or after a pointer change; moves are measured from
     * here.
     */
    protected var downX: Float = 0f
    protected var downY: Float = 0f
    /**
     * This is the pinch span in content mode and the finger-to-center distance otherwise. Scale
     * ratios are divided by it.
     */
    protected var startDistance: Float = 0f
    /**
     * Previous finger position, used for step-by-step rotation in mode 16.
     */
    protected var lastTouchX: Float = 0f
    protected var lastTouchY: Float = 0f
    /**
     * Previous slope between two fingers, used for step-by-step content rotation.
     */
    protected var lastAngle: Float = 0f
    protected var currentAngle: Float = 0f
    var startCenterX: Float = 0f
        protected set
    var startCenterY: Float = 0f
        protected set
    protected var startScale: Float = 0f
    /**
     * The start fields record values at down and at pointer changes, so each move sets values from
     * the start instead of adding small steps.
     */
    protected var startX: Float = 0f
    protected var startY: Float = 0f
    protected var startInnerScale: Float = 0f
    protected var startInnerRotation: Float = 0f
    /**
     * 0 drags the content, 8 moves the whole layer and 16 scales and rotates it. Other values come
     * from hitTest and only matter for the tap check on up.
     */
    protected var touchMode: Int = 0

    /**
     * When false, the next down skips handle testing and becomes a content drag unless it lands on
     * the border.
     */
    protected var touching: Boolean = false

    /**
     * relative value with Bounds
     */
    protected var relativeX = 0f
    protected var relativeY = 0f

    /**
     * Center of the box and pivot of every rotation.
     */
    open var centerX: Float = 0f
    open var centerY: Float = 0f

    open var baseWidth: Float = 0f
    open var baseHeight: Float = 0f

    var scale: Float = 1f

    var rotation: Float = 0f

    /**
     * Content offset in canvas coordinates; mode 0 changes it without moving the box.
     */
    var translateX: Float = 0f

    var translateY: Float = 0f

    var innerScale = 1f

    var innerRotation = 0f

    var editable: Boolean = true

    override var selected: Boolean = false
        set(value) {
            if (value) {
                touching = true
            }
            field = value
        }

    /**
     * getBounds reuses this rect, so each call overwrites a rect that an earlier caller may still
     * hold.
     */
    private val bounds = RectF()

    val inverseMatrix = Matrix()

    val rotateMatrix = Matrix()

    fun hitHandle(x: Float, y: Float): Int {
        inverseMatrix.reset()
        // Undoes the layer rotation around the center, so hitTest sees the point in the box's
        // unrotated frame.
        inverseMatrix.setRotate(-this.rotation, centerX, centerY)
        val inPoint = FloatArray(2)
        val outPoint = FloatArray(2)
        inPoint[0] = x
        inPoint[1] = y
        inverseMatrix.mapPoints(outPoint, inPoint)
        return hitTest(outPoint[0], outPoint[1])
    }

    fun isOnBorder(x: Float, y: Float, isTransformed: Boolean): Boolean {
        var pointX = x
        var pointY = y
        if (isTransformed) {
            inverseMatrix.reset()
            inverseMatrix.setRotate(-rotation, centerX, centerY)
            val points = floatArrayOf(x, y)
            inverseMatrix.mapPoints(points)
            pointX = points[0]
            pointY = points[1]
        }
        val tmpRect = RectF(getBounds())
        // The border band is one handleRadius wide and straddles the edge. With bounds 0..200 and
        // radius 20, the outer rect is -10..210 and the inner is 10..190, so x=5 is on the border
        // and x=100 is not.
        tmpRect.inset(-handleRadius / 2, -handleRadius / 2)
        if (tmpRect.contains(pointX, pointY)) {
            tmpRect.inset(handleRadius, handleRadius)
            return !tmpRect.contains(pointX, pointY)
        }
        return false
    }

    override fun onTouch(event: MotionEvent): Boolean {
        inverseMatrix.reset()
        inverseMatrix.setRotate(-rotation, centerX, centerY)
        val inPoint = FloatArray(2)
        val outPoint = FloatArray(2)
        inPoint[0] = event.x
        inPoint[1] = event.y
        inverseMatrix.mapPoints(outPoint, inPoint)
        // A point inside the box is accepted first, so the border test below only ever sees the
        // outer half of the band.
        if (getBounds().contains(outPoint[0], outPoint[1])) {
            return true
        }
        if (hitTest(outPoint[0], outPoint[1]) == 0) {
            if (editable && isOnBorder(outPoint[0], outPoint[1], false)) {
                return true
            }
            touching = false
            return false
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Controls are drawn only while selected, under the layer rotation; restoring to saveCount
        // undoes that rotation.
        saveCount = canvas.save()
        canvas.rotate(rotation, centerX, centerY)
        if (selected) {
            super.drawControls(canvas, getBounds())
        }
        canvas.restoreToCount(saveCount)
    }

    override fun onTouchMove(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startCenterX = centerX
                startCenterY = centerY
                startScale = scale
                startX = translateX
                startY = translateY
                startInnerScale = innerScale
                startInnerRotation = innerRotation
                downX = event.x
                downY = event.y
                lastTouchX = downX
                lastTouchY = event.y

                val tmpRect = getBounds()

                if (abs(tmpRect.width()) > 1e-5f) {
                    // Fraction of the box where translate sits. With translateX 250, left 200 and
                    // width 200, relativeX is 0.25. A zero-size box falls back to 0.5.
                    relativeX = (translateX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX = 0.5f
                    Logger.warn("DoubleLayer", "calc relativeX, but tmpRect.width() = 0")
                }

                if (abs(tmpRect.height()) > 1e-5f) {
                    relativeY = (translateY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY = 0.5f
                    Logger.warn("DoubleLayer", "calc relativeY, but tmpRect.height() = 0")
                }

                startDistance = GestureUtils.distance(centerX, centerY, event.x, event.y)
                // Handles are tested only if the layer was already touching; a border hit then
                // turns mode 0 into mode 8.
                touchMode = if (touching) {
                    val hit = hitHandle(event.x, event.y)
                    hit
                } else {
                    0
                }

                // touching the border of an editable layer starts moving it (mode 8)
                if (touchMode == 0 && editable && isOnBorder(event.x, event.y, true)) {
                    touchMode = 8
                }
                touching = true
            }
            // Only the second finger rebases. Content mode switches startDistance to the pinch
            // span; other modes keep the finger-to-center distance.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startDistance = if (touchMode == 0) GestureUtils.pinchSpan(event) else startDistance
                startCenterX = centerX
                startCenterY = centerY
                startX = translateX
                startY = translateY

                // For content drags the midpoint of the two fingers becomes the drag origin,
                // matching the midpoint used in MOVE; other modes follow the first finger.
                downX = if (touchMode == 0) (event.getX(0) + event.getX(1)) / 2 else event.getX(0)
                downY = if (touchMode == 0) (event.getY(0) + event.getY(1)) / 2 else event.getY(0)

                lastAngle = GestureUtils.pointerSlope(event)
            }
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount <= 2) {
                // 多指操作时，在手指up前要先拿到当前的scale、X、Y
                val index = if (event.actionIndex == 1) 0 else 1

                // 将当前的参数设置为以Down手指的参数为初始值
                startCenterX = centerX
                startCenterY = centerY
                startScale = scale
                startX = translateX
                startY = translateY
                startInnerScale = innerScale

                // 保存参与计算中的手指
                downX = event.getX(index)
                downY = event.getY(index)
                lastTouchX = downX
                lastTouchY = downY
                startDistance =
                    GestureUtils.distance(centerX, centerY, event.getX(index), event.getY(index))
            }
            MotionEvent.ACTION_MOVE -> {
                // 0: dragging the content; with two fingers it is also scaled and rotated
                if (touchMode == 0) {
                    if (event.pointerCount <= 1) {
                        // One finger moves the content by the finger delta from downX/downY.
                        translateX = startX + (event.x - downX)
                        translateY = startY + (event.y - downY)
                    } else {
                        translateX = startX + (event.getX(0) / 2 + event.getX(1) / 2 - downX)
                        translateY = startY + (event.getY(0) / 2 + event.getY(1) / 2 - downY)

                        if (startDistance != 0f) {
                            // Span ratio times the start scale: a span of 300 against a start of
                            // 200 with startInnerScale 1 gives 1.5.
                            innerScale = GestureUtils.pinchSpan(event) / startDistance * startInnerScale
                        } else {
                            Logger.warn("DoubleLayer", "calc innerScale, but startDistance = 0")
                        }

                        currentAngle = GestureUtils.pointerSlope(event)
                        // Kotlin's % keeps the sign, so innerRotation stays between -360 and 360.
                        innerRotation = (innerRotation + GestureUtils.angleOf(lastAngle, currentAngle)) % 360

                        lastAngle = currentAngle
                    }
                } else if (touchMode == 16 && editable) {
                    // 16: scale and rotate the whole layer around its center
                    if (abs(startDistance) > 1e-5f) {
                        val newScale =
                            GestureUtils.distance(centerX, centerY, event.x, event.y) / startDistance * startScale
                        // If the scale is refused it stays unchanged, but translate is still
                        // rebuilt from relativeX/Y.
                        if (isScaleAllowed(startScale, newScale)) {
                            scale = newScale
                            innerScale = GestureUtils
                                .distance(centerX, centerY, event.x, event.y) / startDistance * startInnerScale

                            // 将已经缩放后的图片的宽度和高度也乘以图片的相对位置参数，计算出缩放后的图片位置
                            val rect = getBounds()
                            val l = rect.left
                            val t = rect.top
                            // Rebuilds the content position from the fraction saved on down, so
                            // the content keeps its relative place as the box resizes.
                            translateX = l + relativeX * rect.width()
                            translateY = t + relativeY * rect.height()
                        } else {
                            val rect = getBounds()
                            val l = rect.left
                            val t = rect.top
                            translateX = l + relativeX * rect.width()
                            translateY = t + relativeY * rect.height()
                        }
                    } else {
                        Logger.warn("DoubleLayer", "calc newScale, but startDistance = 0")
                    }

                    val deltaRotation = GestureUtils
                        .lineAngle(centerX, centerY, lastTouchX, lastTouchY, event.x, event.y)

                    rotation += deltaRotation
                    innerRotation += deltaRotation

                    lastTouchX = event.x
                    lastTouchY = event.y
                    Log.i("Rotate", "deltaRotation = $deltaRotation, innerRotation=$innerRotation")

                    rotateMatrix.reset()
                    // Rotates by the total inner rotation since the gesture began. When translate
                    // was just rebuilt from relativeX/Y, this total does not compound.
                    rotateMatrix.setRotate(this.innerRotation - startInnerRotation, centerX, centerY)
                    val temp = floatArrayOf(
                        translateX,
                        translateY
                    )
                    rotateMatrix.mapPoints(temp)
                    translateX = temp[0]
                    translateY = temp[1]
                } else if (touchMode == 8 && editable) {
                    // 8: move the whole layer
                    centerX = startCenterX + (event.x - downX)
                    centerY = startCenterY + (event.y - downY)

                    translateX = startX + (event.x - downX)
                    translateY = startY + (event.y - downY)
                }
            }
            MotionEvent.ACTION_UP -> {
                // A non-content gesture that ends on the same handle it started on counts as a tap
                // on that handle.
                if (touchMode != 0) {
                    val handle = hitHandle(event.x, event.y)
                    if (touchMode == handle) {
                        onOperationClick(touchMode)
                    }
                }
            }
        }
        // Sent after every event, even actions not handled above.
        listener?.onLayerTransformed(this)
    }

    override fun getBounds(): RectF {
        // The box is centered on the center point: baseWidth 100, scale 2 and centerX 300 give
        // width 200 and left 200.
        bounds.set(0f, 0f, baseWidth * scale, baseHeight * scale)
        bounds.offsetTo(centerX - baseWidth / 2 * scale, centerY - baseHeight / 2 * scale)
        return bounds
    }

    override fun performOperation(operation: Int) {
        // Other operation values are ignored here.
        when (operation) {
            1 -> listener?.onLayerEdited(this)
            4 -> listener?.onLayerPressed(this)
            32 -> listener?.onLayerHandleClicked(this)
        }
    }

    override fun getHandleFlags(): Int {
        // 61 is 32+16+8+4+1 and 37 is 32+4+1, so a non-editable layer drops bits 16 and 8, the
        // touchMode values that MOVE only honours when editable.
        return if (editable) {
            61
        } else {
            37
        }
    }

    protected fun isScaleAllowed(startScale: Float, newScale: Float): Boolean {
        // Growing is always allowed. Shrinking is allowed only while both scaled sides stay above
        // three handle radii: with radius 20 and baseWidth 100, a scale of 0.5 gives 50, which is
        // below 60, so it is refused.
        return newScale >= startScale || newScale * baseWidth > handleRadius * 3 && newScale * baseHeight > handleRadius * 3
    }
}
