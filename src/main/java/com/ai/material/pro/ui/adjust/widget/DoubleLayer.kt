/*
 * Two-level layer: an outer frame has its own position, scale and rotation, and an inner image
 * keeps a separate position, scale and rotation in screen coordinates. On ACTION_DOWN, touches are
 * mapped into the frame's unrotated space to pick a gesture code: 0 drags or pinches the inner
 * image, 8 drags the frame by its edge, and any other value is a button code. ACTION_MOVE then
 * recomputes the fields from values saved at the down event or when a pointer changes. A button
 * click fires only on ACTION_UP over the same button, and every event ends by notifying the
 * listener unless code 1 is active.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import app.log.Logger
import kotlin.math.absoluteValue

/**
 * Inner coordinates stay in screen space, so every move, scale or rotation of the frame must also
 * shift innerX and innerY.
 */
open class DoubleLayer(context: Context) : OpBtnLayer(context) {

    /**
     * 外层图片位置，相对于屏幕坐标
     */
    override var x: Float = 0f
    override var y: Float = 0f

    /**
     * 旋转角度，相对于屏幕X轴
     */
    var rotation = 0f

    /**
     * 外层图片宽和高
     */
    override var realWidth: Float = 0f
    override var realHeight: Float = 0f

    /**
     * 外层图片缩放比
     */
    var scale = 1f

    /**
     *
     * 内层图片整体位置，相对于屏幕坐标
     */
    var innerX = 0f
    var innerY = 0f

    /**
     * 内层图片旋转角度
     */
    var innerRotation = 0f

    /**
     * 内层图片相对于外层图片缩放比
     */
    var innerScale = 1f

    /**
     * Setting true turns button clicks back on after canHandleTouchEvent turned them off for an
     * outside touch; setting false leaves canClickOpBtn unchanged.
     */
    override var isSelected: Boolean = false
        set(value) {
            field = value
            if (value) {
                //从不选中 --> 选中时，可以点击操作按钮
                canClickOpBtn = true
            }
        }

    /**
     * When false, edge dragging (8) and the 16 gesture are ignored, and supportOp drops both
     * flags.
     */
    var isOuterMovable: Boolean = true

    /**
     * Inner center as a fraction of the frame's width and height, saved on ACTION_DOWN so the 16
     * gesture can put the inner image back at the same relative spot; for example, innerX 150 in a
     * frame spanning 100..300 gives 0.25.
     */
    private var relativeX = 0f
    private var relativeY = 0f
    /**
     * Values saved at ACTION_DOWN or on pointer changes; each MOVE adds the finger delta to these
     * rather than to the current values.
     */
    private var oldX = 0f
    private var oldY = 0f
    private var oldScale = 0f
    /**
     * Reference point for drag deltas: the first finger, or the midpoint of two fingers for code
     * 0.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Last finger position used by the 16 gesture; it is updated on each MOVE so rotation is
     * applied step by step.
     */
    private var tmpRotationX = 0f
    private var tmpRotationY = 0f

    private var oldInnerX = 0f
    private var oldInnerY = 0f
    private var oldInnerScale = 0f
    private var oldInnerRotation = 0f
    /**
     * Finger-line values from MotionUtils.calcK that calcAngle compares in pairs for inner
     * rotation; tmpK1 moves forward after each MOVE.
     */
    private var tmpK1 = 0f
    private var tmpK2 = 0f

    private var tmpSaveCount = 0

    /**
     * Active gesture code chosen at ACTION_DOWN: 0 for content, 8 for frame drag, otherwise the
     * code returned by getTouchOpBtn.
     */
    private var touchOpBtn = 0

    /**
     * Baseline distance for scale ratios: frame center to finger for 16, or finger to finger for a
     * two-finger code-0 gesture.
     */
    private var startDistance = 0f

    private val layerRect = RectF()
    /**
     * Unrotated frame bounds centered on (x, y) at the scaled size; for example, x=200,
     * realWidth=100 and scale=2 give left 100 and right 300. It returns one reused RectF, so a
     * caller that changes it must copy it first, as isTouchEdge does.
     */
    override val rect: RectF
        get() {
            layerRect.set(
                0f,
                0f,
                this.realWidth * this.scale,
                this.realHeight * this.scale
            )
            layerRect.offsetTo(x - realWidth / 2 * scale, y - realHeight / 2 * scale)
            return layerRect
        }

    /**
     * Gate for button hits on ACTION_DOWN; it is cleared when a touch misses the layer and set
     * again after every ACTION_DOWN or when the layer becomes selected.
     */
    private var canClickOpBtn: Boolean = false

    /**
     * Rotates the touch by -rotation around (x, y) so it can be tested against the unrotated rect.
     * The event is claimed for the body, for any button, or for the edge band when the frame is
     * movable.
     */
    override fun canHandleTouchEvent(event: MotionEvent): Boolean {
        // 把点转到无旋转状态，再判断是否触发按钮
        reverseMatrix.reset()
        reverseMatrix.setRotate(-rotation, x, y)
        val pointArray = floatArrayOf(event.x, event.y)
        val srcArray = floatArrayOf(event.x, event.y)
        reverseMatrix.mapPoints(pointArray, srcArray)
        val selfRect = rect

        if (selfRect.contains(pointArray[0], pointArray[1])) {
            return true
        } else if (getTouchOpBtn(pointArray[0], pointArray[1]) != 0) {
            return true
        }else if(isOuterMovable && isTouchEdge(pointArray[0], pointArray[1], false)) {
            return true
        } else {
            // A miss turns off button clicks until the next ACTION_DOWN or until the layer is
            // selected again.
            canClickOpBtn = false
            return false
        }
    }

    /**
     * Growing is always allowed; shrinking is allowed only while both scaled sides stay above
     * three button sizes, so opBtnSize 40 needs each side over 120.
     */
    internal fun canScale(oldScale: Float, newScale: Float): Boolean {
        if (newScale >= oldScale) {
            return true
        }

        if (realWidth * newScale > opBtnSize * 3 && realHeight * newScale > opBtnSize * 3) {
            return true
        }

        return false
    }


    // 仅判断操作按钮区域，按钮才会触发点击事件
    internal fun getTouchOpBtnWidthRotation(pointX: Float, pointY: Float): Int {
        // 把点转到无旋转状态，再判断是否触发按钮
        reverseMatrix.reset()
        // Same inverse rotation as canHandleTouchEvent, so buttons are hit-tested in the unrotated
        // layout.
        reverseMatrix.setRotate(-rotation, x, y)
        val pointArray = floatArrayOf(pointX, pointY)
        val srcArray = floatArrayOf(pointX, pointY)
        reverseMatrix.mapPoints(pointArray, srcArray)
        return getTouchOpBtn(pointArray[0], pointArray[1])
    }

    /**
     * True inside a band one button wide centered on the frame border. For example, opBtnSize 40
     * on a rect spanning 100..300 gives an outer edge of 80..320 and a hole of 120..280. Pass
     * needReverseMatrix true for raw screen points.
     */
    fun isTouchEdge(pointX: Float, pointY: Float, needReverseMatrix: Boolean): Boolean {
        var touchX = pointX
        var touchY = pointY
        if (needReverseMatrix) {
            // 把点转到无旋转状态，再判断是否触发按钮
            reverseMatrix.reset()
            reverseMatrix.setRotate(-rotation, x, y)
            val pointArray = floatArrayOf(pointX, pointY)
            reverseMatrix.mapPoints(pointArray)
            touchX = pointArray[0]
            touchY = pointArray[1]
        }
        // 边缘为外框内外各半个按钮宽度的环形区域
        val edgeRect = RectF(this.rect)
        // Works on a copy because inset changes the RectF in place and rect returns a shared
        // instance.
        edgeRect.inset(-opBtnSize / 2, -opBtnSize / 2)
        val inOuterRect = edgeRect.contains(touchX, touchY)
        edgeRect.inset(opBtnSize, opBtnSize)
        return inOuterRect && !(edgeRect.contains(touchX, touchY))
    }

    /**
     * Draws only the buttons, and only when selected, on a rotated canvas; save and restoreToCount
     * keep the rotation from reaching later drawing.
     */
    override fun onDraw(canvas: Canvas) {
        //图层的绘制逻辑
        tmpSaveCount = canvas.save()
        canvas.rotate(this.rotation, this.x, this.y)
        if (this.isSelected) {
            super.drawOpBtn(canvas,this.rect)
        }
        canvas.restoreToCount(tmpSaveCount)
    }

    private val reverseMatrix = Matrix()
    private val innerMatrix = Matrix()

    /**
     * Sends button codes to listener callbacks: 1 deletes, 32 replaces and 4 clones; other codes
     * do nothing.
     */
    override fun onOpBtnClick(opBtn: Int) {
        when (opBtn) {
            1 -> {
                onLayerChangedListener?.onLayerDeleted(this)
            } 32 -> {
                onLayerChangedListener?.onLayerReplaced(this)
            } 4 -> {
                onLayerChangedListener?.onLayerClone(this)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent) {
        // 先通用处理手势逻辑
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Saves all transform state so every MOVE works from the start of the gesture.
                oldX = x
                oldY = y
                oldScale = scale
                oldInnerX = innerX
                oldInnerY = innerY
                oldInnerScale = innerScale
                oldInnerRotation = innerRotation
                startX = event.x
                startY = event.y
                tmpRotationX = startX
                tmpRotationY = startY

                // Records the inner center relative to the frame; if a side is close to zero, it
                // falls back to the middle (0.5) instead of dividing by zero.
                val tmpRect = rect
                if (tmpRect.width().absoluteValue > 0.00001f) {
                    relativeX = (innerX - tmpRect.left) / tmpRect.width()
                } else {
                    relativeX = 0.5f
                    Logger.e("DoubleLayer", "calc relativeX, but tmpRect.width() = 0")
                }
                if (tmpRect.height().absoluteValue > 0.00001f) {
                    relativeY = (innerY - tmpRect.top) / tmpRect.height()
                } else {
                    relativeY = 0.5f
                    Logger.e("DoubleLayer", "calc relativeY, but tmpRect.height() = 0")
                }

                // Distance from the frame center to the finger, used as the baseline for 16
                // scaling.
                startDistance = MotionUtils.calcDistance(x, y, event.x, event.y)
                // 手指按在正常视图时，不是点击操作按钮的动作
                val btn = if (canClickOpBtn) getTouchOpBtnWidthRotation(event.x, event.y) else 0
                // Button hits are skipped while canClickOpBtn is cleared; if no button is hit, an
                // edge touch on a movable frame becomes a frame drag (8).
                touchOpBtn = btn
                if (touchOpBtn == 0 && this.isOuterMovable && isTouchEdge(event.x, event.y, true)) {
                    touchOpBtn = 8
                }
                // Turns button clicks back on so the next press can hit a button.
                canClickOpBtn = true
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Baselines reset only when exactly two fingers are down; a third finger is
                // ignored.
                if (event.pointerCount == 2) {
                    // Only content drags (0) use the finger span and midpoint; 16 and 8 follow the
                    // first finger.
                    if (touchOpBtn == 0) startDistance = MotionUtils.calcDistance(event)
                    oldX = x
                    oldY = y
                    oldInnerX = innerX
                    oldInnerY = innerY
                    startX = if (touchOpBtn == 0) (event.getX(0) + event.getX(1)) / 2 else event.getX(0)
                    startY = if (touchOpBtn == 0) (event.getY(0) + event.getY(1)) / 2 else event.getY(0)
                    // Starting finger-line value for step-by-step inner rotation.
                    tmpK1 = MotionUtils.calcK(event)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When dropping back to one finger, everything is rebased on the remaining finger
                // so the transform does not jump; actionIndex is the lifted finger, so the other
                // of the first two is kept.
                if (event.pointerCount <= 2) {
                    // 抬起非中心点，刷新中心点位置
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
                    startDistance = MotionUtils.calcDistance(x, y, event.getX(index), event.getY(index))
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // 手指移动
                when (touchOpBtn) {
                    // Content gesture: one finger drags the inner image, while two fingers drag by
                    // their midpoint, scale by the ratio of their spans and rotate by the change
                    // in finger-line angle.
                    0 -> {
                        if (event.pointerCount <= 1) {
                            // 移动内容图片
                            innerX = oldInnerX + (event.x - startX)
                            innerY = oldInnerY + (event.y - startY)
                        } else {
                            // 缩放，旋转时，按照多点触碰滑动处理
                            innerX = oldInnerX + (event.getX(0) / 2 + event.getX(1) / 2 - startX)
                            innerY = oldInnerY + (event.getY(0) / 2 + event.getY(1) / 2 - startY)

                            if (startDistance != 0f) {
                                // For example, a span of 300 against a startDistance of 150 with
                                // oldInnerScale 1 gives innerScale 2.
                                innerScale = MotionUtils.calcDistance(event) / startDistance * oldInnerScale
                            } else {
                                Logger.e("DoubleLayer", "calc innerScale, but startDistance = 0")
                            }

                            tmpK2 = MotionUtils.calcK(event)
                            innerRotation += MotionUtils.calcAngle(tmpK1, tmpK2)
                            // Keeps the angle within (-360, 360); Kotlin's % keeps the sign of the
                            // dividend, so negative angles stay negative.
                            innerRotation %= 360f
                            tmpK1 = tmpK2
                        }
                    }

                    // Scales and rotates about the frame center; the inner image is scaled by the
                    // same distance ratio as the frame.
                    16 -> {
                        if (isOuterMovable) {
                            // 移动缩放和旋转按钮
                            if (startDistance.absoluteValue > 0.00001f) {
                                val calcDistance = MotionUtils.calcDistance(x, y, event.x, event.y)
                                // For example, startDistance 100, a finger now 150 from the center
                                // and oldScale 1 give 1.5.
                                val tmpScale = calcDistance / startDistance * oldScale
                                if (canScale(oldScale, tmpScale)) {
                                    scale = tmpScale
                                    innerScale = calcDistance / startDistance * oldInnerScale
                                    // 相对位置不能随着缩放动
                                    val tmpRect = rect
                                    // Puts the inner center back at its saved fraction of the new
                                    // frame so it keeps its relative spot.
                                    innerX = tmpRect.left + relativeX * tmpRect.width()
                                    innerY = tmpRect.top + relativeY * tmpRect.height()
                                } else {
                                    // A rejected shrink keeps the old scale but still re-anchors
                                    // the inner center.
                                    val tmpRect = rect
                                    innerX = tmpRect.left + relativeX * tmpRect.width()
                                    innerY = tmpRect.top + relativeY * tmpRect.height()
                                }
                            } else {
                                Logger.e("DoubleLayer", "calc newScale, but startDistance = 0")
                            }

                            // Angle swept around (x, y) since the last MOVE; the frame and the
                            // inner image rotate by the same amount.
                            val deltaRotation = MotionUtils.calcAngle(x, y, tmpRotationX, tmpRotationY, event.x, event.y)
                            rotation += deltaRotation
                            innerRotation += deltaRotation

                            tmpRotationX = event.x
                            tmpRotationY = event.y

                            Log.i("Rotate", "deltaRotation = ${deltaRotation}, innerRotation=${innerRotation}")

                            // 相对位置需要跟随旋转变化
                            innerMatrix.reset()
                            // Rotates the inner center around the frame center by the total inner
                            // rotation since ACTION_DOWN, so it turns with the frame.
                            innerMatrix.setRotate(innerRotation - oldInnerRotation, x, y)
                            val innerPointArray = floatArrayOf(innerX, innerY)
                            innerMatrix.mapPoints(innerPointArray)
                            innerX = innerPointArray[0]
                            innerY = innerPointArray[1]
                        }
                    }

                    // Frame drag: the frame and the inner image move by the same finger delta so
                    // they stay aligned.
                    8 -> {
                        if (isOuterMovable) {
                            // 移动新的layer
                            x = oldX + (event.x - startX)
                            y = oldY + (event.y - startY)

                            innerX = oldInnerX + (event.x - startX)
                            innerY = oldInnerY + (event.y - startY)
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // Fires only when the finger lifts over the same code it pressed, so sliding off a
                // button cancels the click.
                if (touchOpBtn != 0 && touchOpBtn == getTouchOpBtnWidthRotation(event.x, event.y)) {
                    //手指离开时，才能触发点击事件
                    dispatchOpBtnClickEvent(touchOpBtn)
                }
            }
        }

        // 删除按钮被按下时不通知图层变化
        if(touchOpBtn != 1){
            // Sent after every event, including DOWN and UP, except while code 1 is active.
            onLayerChangedListener?.onLayerChanged(this)
        }


    }


    // 支持的操作按钮位标志
    override fun supportOp(): Int {
        // Bit flags: 57 is 1|8|16|32, and 33 is 1|32, which drops 8 and 16 when the frame cannot
        // move.
        if(isOuterMovable){
            return 57
        }
        return 33
    }

}
