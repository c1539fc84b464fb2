package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF

/**
 * A layer with operation buttons on the corners of its frame. Button codes are bit flags:
 * 1 delete (top left), 4 clone, 32 replace, 64 edit (top right), 8 move (bottom left),
 * 16 scale and rotate (bottom right). supportOp() tells which of them a layer shows.
 */
abstract class OpBtnLayer(context: Context) : BaseLayer(context) {

    /** Side of a button in pixels. */
    val opBtnSize: Float = 24 * dp

    /** The layer's frame, unrotated, in view coordinates. */
    abstract val rect: RectF

    abstract fun supportOp(): Int

    abstract fun onOpBtnClick(opBtn: Int)

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 1 * dp
        pathEffect = DashPathEffect(floatArrayOf(3 * dp, 3 * dp), 0f)
    }

    private val btnPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun btnCenterX(op: Int, frame: RectF): Float =
        if (op == 1 || op == 8) frame.left else frame.right

    private fun btnCenterY(op: Int, frame: RectF): Float =
        if (op == 8 || op == 16) frame.bottom else frame.top

    private fun btnColor(op: Int): Int = when (op) {
        1 -> Color.RED
        4 -> Color.BLUE
        8 -> Color.GRAY
        16 -> Color.GREEN
        32 -> Color.MAGENTA
        else -> Color.YELLOW
    }

    /** Draws the dashed frame and the supported buttons. */
    fun drawOpBtn(canvas: Canvas, frame: RectF) {
        canvas.drawRect(frame, framePaint)
        val ops = supportOp()
        for (op in BUTTONS) {
            if (ops and op != 0) {
                btnPaint.color = btnColor(op)
                canvas.drawCircle(btnCenterX(op, frame), btnCenterY(op, frame), opBtnSize / 2, btnPaint)
            }
        }
    }

    /** The code of the supported button under the (unrotated) point, or 0. */
    fun getTouchOpBtn(pointX: Float, pointY: Float): Int {
        val frame = rect
        val ops = supportOp()
        for (op in BUTTONS) {
            if (ops and op != 0) {
                val dx = pointX - btnCenterX(op, frame)
                val dy = pointY - btnCenterY(op, frame)
                if (dx * dx + dy * dy <= opBtnSize * opBtnSize / 4) {
                    return op
                }
            }
        }
        return 0
    }

    fun dispatchOpBtnClickEvent(opBtn: Int) {
        onOpBtnClick(opBtn)
    }

    companion object {
        private val BUTTONS = intArrayOf(1, 4, 32, 64, 8, 16)
    }
}
