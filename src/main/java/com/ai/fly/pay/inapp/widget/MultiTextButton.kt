/*
 * Draws a pill-shaped button with an action line and an optional sub line, plus a shine bitmap
 * that sweeps across it from left to right. A ValueAnimator drives slidePercent from 0 to 1 every
 * two seconds, repeating forever, and each update invalidates the view. dispatchDraw draws the
 * children first, then clips to the rounded path built in onSizeChanged and draws the bitmap over
 * them. Attach and detach pause and resume the sweep through resumeOnAttach.
 */
package com.ai.fly.pay.inapp.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ai.fly.pay.R

class MultiTextButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val actionTextTv: TextView
    private val subTextTv: TextView
    private val slideBitmap: Bitmap
    private val bitmapSrcRect: Rect = Rect()
    private val bitmapDestRect: Rect = Rect()
    private val rect: RectF = RectF()
    private val path: Path = Path()
    private val paint: Paint = Paint()
    private val animator: ValueAnimator
    /**
     * Starts at 1, which places the bitmap exactly at the right edge, so nothing shows before the
     * animation runs.
     */
    private var slidePercent: Float = 1.0f
    /**
     * Records whether the sweep was running at detach. stopAnim clears it so that an explicit stop
     * stays stopped after reattach.
     */
    private var resumeOnAttach: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_multitext_layout, this, true)
        setBackgroundResource(R.drawable.pay_bg_multi_text)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        actionTextTv = findViewById(R.id.action_text)
        subTextTv = findViewById(R.id.sub_text)
        applyAttributes(attrs)
        slideBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.pay_ambilight_bg)
        bitmapSrcRect.set(0, 0, slideBitmap.width, slideBitmap.height)
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener { updateSlidePercent(it) }
    }

    private fun updateSlidePercent(animation: ValueAnimator) {
        slidePercent = animation.animatedValue as Float
        invalidate()
    }

    /**
     * Scales the bitmap to the view height while keeping its aspect ratio. It then slides the
     * bitmap from fully off the left edge (x = -dstWidth) to fully off the right edge (x = width).
     */
    fun drawSlide(canvas: Canvas?) {
        canvas?.save()
        val ratio = slideBitmap.height.toFloat() / height
        val dstWidth = (slideBitmap.width / ratio).toInt()
        // Example: view 300x60 and bitmap 120x40 give ratio 40/60 and dstWidth 180. At
        // slidePercent 0.5 the offset is 480 * 0.5 - 180 = 60.
        canvas?.translate(((width + dstWidth) * slidePercent) - dstWidth, 0f)
        bitmapDestRect.set(0, 0, dstWidth, height)
        canvas?.drawBitmap(slideBitmap, bitmapSrcRect, bitmapDestRect, paint)
        canvas?.restore()
    }

    fun applyAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MultiTextButton)
            actionTextTv.text = typeArray.getString(R.styleable.MultiTextButton_actionText)
            subTextTv.text = typeArray.getString(R.styleable.MultiTextButton_subText)
            typeArray.recycle()
        }
    }

    /**
     * The clip is applied after the children are drawn, so only the sweep is limited to the
     * rounded shape.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.clipPath(path)
        drawSlide(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animator is cancelled while detached and started again on reattach if it was running.
        resumeOnAttach = animator.isRunning
        animator.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), height.toFloat())
        // The radius is half the height, which rounds the ends into semicircles. addRoundRect
        // replaces the previous shape, since the path is reset first.
        path.reset()
        path.addRoundRect(rect, h / 2f, h / 2f, Path.Direction.CW)
    }

    fun setActionText(text: String?) {
        actionTextTv.text = text
    }

    fun setSubText(text: String?) {
        subTextTv.text = text
        // Blank text, including whitespace only, collapses the sub line entirely with GONE.
        if (subTextTv.text.toString().isBlank()) {
            subTextTv.visibility = View.GONE
        } else {
            subTextTv.visibility = View.VISIBLE
        }
    }

    fun startAnim() {
        animator.start()
    }

    /**
     * Unlike a plain cancel, this also stops the animation from restarting on the next attach.
     */
    fun stopAnim() {
        resumeOnAttach = false
        animator.cancel()
    }
}
