/*
 * Turns touch events into changes to an outer frame and an inner point. The frame is
 * centerX/centerY, scale and rotation; the inner point is translateX/translateY, innerScale and
 * innerRotation. Touch down and pointer changes snapshot the current state and touch positions
 * into the start fields. Moves then compute new values from those snapshots, so the snapshot is
 * retaken whenever the pointer set changes. Touch mode 16 scales by the finger's distance from the
 * center and rotates around it. Other modes drag with one finger, or drag, pinch and twist with
 * two. Every event ends by reporting onLayerTransformed.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import app.log.Logger
import com.dralavo.templatemaker.ui.util.GestureUtils
import kotlin.math.abs

/**
 * 这里用于调整可编辑贴图位置
 */
open class StickerLayer2(context: Context) : TransformLayer(context) {
    /**
     * Touch position at gesture start, or the two-finger midpoint once a second pointer lands.
     * Move offsets are measured from here.
     */
    private var startTouchX = 0f
    private var startTouchY = 0f
    /**
     * Reference length for scaling. It is the finger's distance from the center, or the span of
     * two fingers. A value near zero skips scaling.
     */
    private var startSpan = 0f
    /**
     * Previous finger position in mode 16, so each move rotates only by the angle swept since the
     * last event.
     */
    private var lastTouchX2 = 0f
    private var lastTouchY2 = 0f
    /**
     * Pointer slope at the previous two-finger event. It is updated on every move, so rotation
     * builds up step by step.
     */
    private var startAngle = 0f
    private var currentAngle2 = 0f
    /**
     * Layer state at the last snapshot. Moves add touch deltas to these values rather than to the
     * current ones.
     */
    private var startCenterX2 = 0f
    private var startCenterY2 = 0f
    private var startScale2 = 0f
    private var startInnerX = 0f
    private var startInnerY = 0f
    private var startInnerScale2 = 0f
    private var startInnerRotation2 = 0f
    /**
     * Nothing here resets this flag, so only the first touch of the layer's lifetime skips the
     * handle test.
     */
    private var hasPrevTouch = false

    /**
     * The inner point's fraction within getBounds() at touch down. After a scale, the inner point
     * is put back at the same fraction. Example: fraction 0.25 in bounds with left 100 and width
     * 200 gives 150.
     */
    private var relativeX2 = 0f
    private var relativeY2 = 0f
    private val rotateMatrix2 = Matrix()

    override fun onTouchMove(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startCenterX2 = centerX
                startCenterY2 = centerY
                startScale2 = scale
                startInnerX = translateX
                startInnerY = translateY
                startInnerScale2 = innerScale
                startInnerRotation2 = innerRotation
                startTouchX = event.x
                startTouchY = event.y
                lastTouchX2 = startTouchX
                lastTouchY2 = startTouchY

                val tmpRect = getBounds()
                // A degenerate bounds would divide by zero, so the inner point falls back to the
                // middle fraction 0.5.
                if (abs(tmpRect.width()) > 0.00001f) {
                    relativeX2 = (translateX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX2 = 0.5f
                    Logger.info("StickerLayer", "calc relativeX, but tmpRect.width() = 0")
                }

                if (abs(tmpRect.height()) > 0.00001f) {
                    relativeY2 = (translateY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY2 = 0.5f
                    Logger.info("StickerLayer", "calc relativeY, but tmpRect.height() = 0")
                }

                startSpan = GestureUtils.distance(centerX, centerY, event.x, event.y)
                // Handles are only hit-tested once the layer has been touched before
                touchMode = if (hasPrevTouch) hitHandle(event.x, event.y) else 0

                // When no handle is hit but the touch lies on the border, mode 8 is used.
                if (touchMode == 0 && isOnBorder(event.x, event.y, true)) {
                    touchMode = 8
                }
                hasPrevTouch = true
            }
            MotionEvent.ACTION_UP -> {
                // A handle click fires only if the finger lifts on the same handle it went down
                // on.
                if (touchMode != 0 && touchMode == hitHandle(event.x, event.y)) {
                    onOperationClick(touchMode)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second pointer re-snapshots; a third or later pointer changes nothing.
                if (event.pointerCount == 2) {
                    // Mode 16 keeps scaling by the first finger's distance from the center.
                    if (touchMode != 16) startSpan = GestureUtils.pinchSpan(event)
                    startCenterX2 = centerX
                    startCenterY2 = centerY
                    startInnerX = translateX
                    startInnerY = translateY
                    startTouchX = (event.getX(0) + event.getX(1)) / 2.0f
                    startTouchY = (event.getY(0) + event.getY(1)) / 2.0f
                    startAngle = GestureUtils.pointerSlope(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The count still includes the lifting pointer, so 2 means one finger remains. The
                // drag restarts from that finger so the layer does not jump.
                if (event.pointerCount <= 2) {
                    val newPointerIndex = if (event.actionIndex == 0) 1 else 0
                    startCenterX2 = centerX
                    startCenterY2 = centerY
                    startScale2 = scale
                    startInnerX = translateX
                    startInnerY = translateY
                    startInnerScale2 = innerScale
                    startTouchX = event.getX(newPointerIndex)
                    startTouchY = event.getY(newPointerIndex)
                    lastTouchX2 = startTouchX
                    lastTouchY2 = startTouchY
                    startSpan = GestureUtils.distance(centerX, centerY, event.getX(newPointerIndex), event.getY(newPointerIndex))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Mode 16: one finger scales and rotates around the center
                if (touchMode == 16) {
                    if (abs(startSpan) > 0.00001f) {
                        val distance = GestureUtils.distance(centerX, centerY, event.x, event.y)
                        // Example: startScale2 1.0, startSpan 100 and current distance 150 give
                        // newScale 1.5.
                        val newScale = startScale2 * (distance / startSpan)
                        if (isScaleAllowed(startScale2, newScale)) {
                            scale = newScale
                            innerScale = startInnerScale2 * (distance / startSpan)
                            val tmpRect = getBounds()
                            translateX = tmpRect.left + relativeX2 * tmpRect.width()
                            translateY = tmpRect.top + relativeY2 * tmpRect.height()
                        } else {
                            // Even when the scale is refused, the inner point is re-placed at its
                            // fraction of the current bounds.
                            val tmpRect = getBounds()
                            translateX = tmpRect.left + relativeX2 * tmpRect.width()
                            translateY = tmpRect.top + relativeY2 * tmpRect.height()
                        }
                    } else {
                        Logger.info("StickerLayer", "calc newScale, but startDistance = 0")
                    }
                    val angle = GestureUtils.lineAngle(centerX, centerY, lastTouchX2, lastTouchY2, event.x, event.y)
                    // Kotlin's % keeps the sign, so rotation stays strictly between -360 and 360.
                    rotation = (rotation + angle) % 360
                    innerRotation = (innerRotation + angle) % 360
                    lastTouchX2 = event.x
                    lastTouchY2 = event.y

                    // Rotate the inner point around the center by the inner rotation change since touch down
                    rotateMatrix2.reset()
                    rotateMatrix2.setRotate(innerRotation - startInnerRotation2, centerX, centerY)
                    val ma = floatArrayOf(translateX, translateY)
                    rotateMatrix2.mapPoints(ma)
                    translateX = ma[0]
                    translateY = ma[1]
                } else {
                    if (event.pointerCount > 1) {
                        // Halving each coordinate before adding gives the two-finger midpoint; its
                        // shift since the snapshot moves the center.
                        centerX = startCenterX2 + (event.getX(0) / 2.0f + event.getX(1) / 2.0f - startTouchX)
                        centerY = startCenterY2 + (event.getY(0) / 2.0f + event.getY(1) / 2.0f - startTouchY)

                        // Move
                        translateX = startInnerX + (event.getX(0) / 2.0f + event.getX(1) / 2.0f - startTouchX)
                        translateY = startInnerY + (event.getY(0) / 2.0f + event.getY(1) / 2.0f - startTouchY)

                        // 2 fingers to scale
                        if (abs(startSpan) > 0.00001f) {
                            val distance2 = GestureUtils.pinchSpan(event)
                            val newScale2 = startScale2 * (distance2 / startSpan)
                            if (isScaleAllowed(startScale2, newScale2)) {
                                scale = newScale2
                                innerScale = startInnerScale2 * (distance2 / startSpan)
                                val tmpRect = getBounds()
                                translateX = tmpRect.left + relativeX2 * tmpRect.width()
                                translateY = tmpRect.top + relativeY2 * tmpRect.height()
                            }
                        } else {
                            Logger.info("StickerLayer", "calc newScale, but startDistance = 0")
                        }
                        currentAngle2 = GestureUtils.pointerSlope(event)
                        // startAngle advances at the end of this block, so each move adds only the
                        // change since the previous move.
                        val angleDiff = GestureUtils.angleOf(startAngle, currentAngle2)
                        rotation = rotation + angleDiff
                        rotation = rotation % 360
                        innerRotation = innerRotation + angleDiff
                        innerRotation = innerRotation % 360
                        startAngle = currentAngle2
                    } else {
                        // A one-finger drag shifts the center and the inner point by the same
                        // delta.
                        centerX = startCenterX2 + (event.x - startTouchX)
                        centerY = startCenterY2 + (event.y - startTouchY)
                        translateX = startInnerX + (event.x - startTouchX)
                        translateY = startInnerY + (event.y - startTouchY)
                    }
                }

            }
        }
        // Runs after every action, including down and up. A null listener is skipped.
        listener?.onLayerTransformed(this)
    }

    /**
     * Operation 1 maps to onLayerPressed and 4 to onLayerReleased; any other operation does
     * nothing here.
     */
    override fun performOperation(operation: Int) {
        when (operation) {
            1 -> listener?.onLayerPressed(this)
            4 -> listener?.onLayerReleased(this)
        }
    }

    /**
     * Bitmask 1 | 4 | 16, which equals 21.
     */
    override fun getHandleFlags(): Int {
        return 1 or 4 or 16
    }
}
