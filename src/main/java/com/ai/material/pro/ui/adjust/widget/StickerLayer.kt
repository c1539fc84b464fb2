/*
 * Moves, scales and rotates a sticker layer from touch input, and routes taps on its operation
 * buttons to the layer listener. ACTION_DOWN and pointer changes snapshot the layer's position,
 * scale and inner point, and set a touch anchor. ACTION_MOVE then derives translation from the
 * anchor delta applied to those snapshots and scale from a distance ratio, while rotation builds
 * up event by event. touchOpBtn, chosen on ACTION_DOWN, picks the move path: button 16 scales and
 * rotates around (x, y) with one finger, and other codes except 1 drag with one finger or pinch
 * with two. ACTION_UP fires a button click only when the finger lifts over the button it went down
 * on, and each change is reported through onLayerChanged.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import app.log.Logger
import kotlin.math.absoluteValue

open class StickerLayer(context: Context) : DoubleLayer(context) {

    /**
     * Only codes 1 and 4 do anything here and any other code is ignored; TextLayer handles its own
     * code before falling back to this method.
     */
    override fun onOpBtnClick(opBtn: Int) {
        when (opBtn) {
            1 -> {
                onLayerChangedListener?.onLayerDeleted(this)
            }
            4 -> {
                onLayerChangedListener?.onLayerClone(this)
            }
        }
    }

    /**
     * Reused on each scale-button move to turn the inner point about (x, y); it is reset before
     * each use so no earlier rotation carries over.
     */
    private val innerMatrix = Matrix()

    /**
     * Touch anchor: the first finger on down, the two-finger midpoint once a second finger lands,
     * and the remaining finger after one lifts. Moves add (current - anchor) to oldX/oldY, so the
     * anchor and those snapshots must always be reset together.
     */
    private var startX = 0f
    private var startY = 0f

    private var oldX = 0f
    private var oldY = 0f

    private var oldScale = 0f


    /**
     * Inner point as a fraction of rect, taken on ACTION_DOWN and reused so it keeps its place as
     * the rect resizes. Example: left 100, width 200 and innerX 150 give 0.25; once rect is left
     * 0, width 400, innerX becomes 0.25 * 400 + 0 = 100.
     */
    private var relativeX = 0f
    private var relativeY = 0f
    /**
     * Divisor of the scale ratio dis / startDistance; at or below 1e-5 the scaling step is skipped
     * and only logged.
     */
    private var startDistance = 0f
    private var oldInnerX = 0f
    private var oldInnerY = 0f
    private var oldInnerRotation = 0f
    private var oldInnerScale = 0f

    /**
     * tmpK1/tmpK2 are the previous and current two-finger values passed to calcAngle, and
     * tmpRotationX/Y is the previous touch point for scale-button rotation. Both roll forward
     * after each move, so rotation is applied in per-event steps.
     */
    private var tmpK1 = 0f
    private var tmpK2 = 0f
    private var tmpRotationX = 0f
    private var tmpRotationY = 0f

    /**
     * False until the first ACTION_DOWN finishes, so that first press never checks buttons; every
     * later press does.
     */
    private var canClickOpBtn = false
    /**
     * Button code picked on ACTION_DOWN: 0 means none, and 8 marks an edge touch with no button.
     * It selects the ACTION_MOVE branch and is the value compared on ACTION_UP.
     */
    private var touchOpBtn = 0

    override fun supportOp(): Int {
        return 17
    }

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Snapshot of everything a gesture changes; moves compute from these values
                // instead of adding to the live ones.
                oldX = x
                oldY = y

                oldScale = scale

                oldInnerX = innerX
                oldInnerY = innerY

                oldInnerRotation = innerRotation
                oldInnerScale = innerScale


                startX = event.x
                startY = event.y

                tmpRotationX = startX
                tmpRotationY = startY

                val tmpRect: RectF = rect
                // A near-zero rect would divide by zero, so the point falls back to the centre
                // fraction 0.5.
                if (tmpRect.width().absoluteValue > 1e-5f) {
                    relativeX = (innerX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX = 0.5f
                    Logger.info("StickerLayer", "calc relativeX, but tmpRect.width() = 0")
                }
                if (tmpRect.height().absoluteValue > 1e-5f) {
                    relativeY = (innerY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY = 0.5f
                    Logger.info("StickerLayer", "calc relativeY, but tmpRect.height() = 0")
                }

                // Distance from the layer position (x, y) to the finger; the scale-button path
                // divides later distances by it.
                startDistance = MotionUtils.calcDistance(
                        x, y,
                        event.x, event.y
                )
                touchOpBtn = if (canClickOpBtn) {
                    getTouchOpBtnWidthRotation(event.x, event.y)
                } else {
                    0
                }
                // 常规位置无操作按钮，且点击边缘
                if (touchOpBtn == 0 && isTouchEdge(event.x, event.y, true)) {
                    touchOpBtn = 8
                }
                canClickOpBtn = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger starts a pinch; a third finger changes nothing here.
                if (event.pointerCount == 2) {
                    // The scale button (16) keeps scaling by the first finger's distance from the
                    // centre.
                    if (touchOpBtn != 16) startDistance = MotionUtils.calcDistance(event)
                    oldX = x
                    oldY = y

                    oldInnerX = innerX
                    oldInnerY = innerY

                    // The midpoint becomes the anchor, matching the midpoint math in ACTION_MOVE,
                    // so the layer does not jump when the second finger lands.
                    startX = (event.getX(0) + event.getX(1)) / 2
                    startY = (event.getY(0) + event.getY(1)) / 2
                    tmpK1 = MotionUtils.calcK(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount <= 2) {
                    // With two fingers, the finger not lifting is index 0 when actionIndex is 1,
                    // otherwise index 1; it becomes the single-finger anchor so the drag goes on
                    // without a jump.
                    val index = if (event.actionIndex == 1) 0 else 1
                    oldX = x
                    oldY = y
                    oldScale = scale

                    oldInnerX = innerX
                    oldInnerY = innerY
                    oldInnerScale = innerScale

                    startX = event.getX(index)
                    startY = event.getY(index)
                    tmpRotationX = startX
                    tmpRotationY = startY
                    startDistance = MotionUtils.calcDistance(
                            x, y,
                            event.getX(index), event.getY(index)
                    )
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Code 1 changes nothing on move, 16 takes its own path below, and every other
                // code drags or pinches.
                if (touchOpBtn != 16 && touchOpBtn != 1) {
                    if (event.pointerCount <= 1) { // 平移
                        x = oldX + (event.x - startX)
                        y = oldY + (event.y - startY)

                        innerX = oldInnerX + (event.x - startX)
                        innerY = oldInnerY + (event.y - startY)
                    } else { // 平移+缩放+旋转
                        x = oldX + (event.getX(0) / 2 + event.getX(1) / 2 - startX)
                        y = oldY + (event.getY(0) / 2 + event.getY(1) / 2 - startY)

                        innerX = oldInnerX + (event.getX(0) / 2 + event.getX(1) / 2 - startX)
                        innerY = oldInnerY + (event.getY(0) / 2 + event.getY(1) / 2 - startY)

                        // 缩放加旋转
                        if (startDistance.absoluteValue > 1e-5f) {
                            val dis = MotionUtils.calcDistance(event)

                            // 新的缩放比例
                            val newScale = oldScale * (dis / startDistance)
                            // Example: oldScale 1, startDistance 100 and dis 150 give 1.5;
                            // canScale decides whether it is applied, and the inner point is
                            // re-placed from relativeX/Y in the resized rect.
                            if (canScale(oldScale, newScale)) {
                                scale = newScale
                                innerScale = oldInnerScale * (dis / startDistance)
                                val tmpRect: RectF = rect
                                innerX = relativeX * tmpRect.width() + tmpRect.left
                                innerY = relativeY * tmpRect.height() + tmpRect.top
                            }
                        } else {
                            Logger.info("StickerLayer", "calc newScale, but startDistance = 0")
                        }

                        // 旋转
                        tmpK2 = MotionUtils.calcK(event)

                        val deltaDegree = MotionUtils.calcAngle(
                                tmpK1, tmpK2
                        )

                        // Kotlin % keeps the sign, so rotation stays within (-360, 360) rather
                        // than 0 to 360.
                        rotation = (rotation + deltaDegree) % 360

                        innerRotation = (innerRotation + deltaDegree) % 360

                        // Rolling tmpK1 forward makes the next deltaDegree relative to this event
                        // only.
                        tmpK1 = tmpK2
                    }

                    onLayerChangedListener?.onLayerChanged(this)
                } else if (touchOpBtn == 16) {
                    // Single-finger scale around the layer position: the ratio of the finger's
                    // current distance from (x, y) to startDistance.
                    if (startDistance.absoluteValue > 1e-5f) {
                        val dis = MotionUtils.calcDistance(
                                x, y,
                                event.x, event.y
                        )

                        // 新的缩放比例
                        val newScale = oldScale * (dis / startDistance)
                        if (canScale(oldScale, newScale)) {
                            scale = newScale
                            innerScale = oldInnerScale * (dis / startDistance)
                            val tmpRect: RectF = rect
                            innerX = relativeX * tmpRect.width() + tmpRect.left
                            innerY = relativeY * tmpRect.height() + tmpRect.top
                        } else {
                            // 旋转时，可以延续相对位置
                            val tmpRect: RectF = rect
                            innerX = relativeX * tmpRect.width() + tmpRect.left
                            innerY = relativeY * tmpRect.height() + tmpRect.top
                        }
                    } else {
                        Logger.info("StickerLayer", "calc newScale, but startDistance = 0")
                    }

                    // Angle swept around (x, y) from the previous touch point to this one; the
                    // point is then advanced so each move adds only its own step.
                    val deltaDegree = MotionUtils.calcAngle(
                            x, y, tmpRotationX, tmpRotationY,
                            event.x, event.y
                    )

                    rotation = (rotation + deltaDegree) % 360

                    innerRotation = (innerRotation + deltaDegree) % 360

                    tmpRotationX = event.x
                    tmpRotationY = event.y

                    // The inner point, just re-placed from relativeX/Y, is turned about (x, y) by
                    // the whole inner rotation since ACTION_DOWN, not only this step's delta.
                    innerMatrix.apply {
                        reset()
                        setRotate(innerRotation - oldInnerRotation, x, y)
                    }

                    val innerPos = floatArrayOf(innerX, innerY)
                    innerMatrix.mapPoints(innerPos)

                    innerX = innerPos[0]
                    innerY = innerPos[1]

                    onLayerChangedListener?.onLayerChanged(this)
                }

            }
            MotionEvent.ACTION_UP -> {
                if (touchOpBtn != 0) {
                    // Sliding off the pressed button before lifting cancels the click.
                    if (touchOpBtn == getTouchOpBtnWidthRotation(event.x, event.y)) { // 使用按钮点击区域判定
                        dispatchOpBtnClickEvent(touchOpBtn)
                    }
                }
            }
        }
    }
}
