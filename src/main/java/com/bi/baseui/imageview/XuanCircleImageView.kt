/*
 * Draws its drawable clipped to an oval, optionally ringed by a stroked outer circle. The drawable
 * is turned into a bitmap wrapped in a clamped BitmapShader. updateShader computes the inner and
 * ring rectangles from padding and stroke width, and onDraw scales the shader to the inner
 * rectangle before painting the ovals. Layout calls updateShader(true), which refreshes the
 * rectangles but keeps an existing shader, while the image setters drop the cached bitmap so it is
 * rebuilt. Without a shader, drawing falls back to the ImageView approach through the image
 * matrix.
 */
package com.bi.baseui.imageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.bi.baseui.R

class XuanCircleImageView : ImageView {

    /**
     * Bitmap behind the shader; it stays null until a drawable and a non-zero view size are both
     * available.
     */
    private var bitmap: Bitmap? = null

    private var bitmapShader: BitmapShader? = null

    private val paint = Paint()

    private val outerCirclePaint = Paint()

    private var circleRectF: RectF = RectF(0F, 0F, 0F, 0F)

    private var outerCircleRectF: RectF = RectF(0F, 0F, 0F, 0F)

    private var withOuterCircle = false

    private var outerCircleColor = Color.parseColor("#ffffffff")

    /**
     * Ring stroke in pixels. When the attribute is absent, the 2 here is treated as dp, so a
     * density of 3.0 gives 2 × 3.0 + 0.5 = 6.5, truncated to 6 px.
     */
    private var outCircleWidth: Int = 2

    /**
     * When true, the ring is drawn over the image instead of shrinking the image inside it.
     */
    private var outerCircleOverlayInner = false

    private var bitmapMatrix = Matrix()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * Other drawables are rendered into a new ARGB_8888 bitmap, sized by intrinsic size first and
     * by view size second, else null. A ColorDrawable reports -1 intrinsic size, so it takes the
     * view size.
     */
    fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        } else if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        val bitmap: Bitmap = when {
            drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0 -> Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            this.width > 0 && this.height > 0 -> Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            else -> return null
        }
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.XuanCircleImageView)
        withOuterCircle = ta.getBoolean(R.styleable.XuanCircleImageView_with_outer_circle, false)
        outerCircleColor = ta.getColor(R.styleable.XuanCircleImageView_outer_circle_color, outerCircleColor)
        outCircleWidth = ta.getDimensionPixelSize(R.styleable.XuanCircleImageView_outer_circle_width, (outCircleWidth * context.resources.displayMetrics.density + 0.5f).toInt())
        outerCircleOverlayInner = ta.getBoolean(R.styleable.XuanCircleImageView_outer_circle_overlay_inner, false)
        ta.recycle()

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        outerCirclePaint.isAntiAlias = true
        outerCirclePaint.color = outerCircleColor
        outerCirclePaint.strokeWidth = outCircleWidth.toFloat()
        outerCirclePaint.style = Paint.Style.STROKE
    }

    /**
     * With force=false the cached bitmap is cleared and rebuilt from the current drawable. With
     * force=true it is kept, and only the rectangles are refreshed if a shader already exists.
     */
    fun updateShader(force: Boolean = false) {
        if (!force) {
            bitmap = null
            bitmapShader = null
        }
        // Without a size, neither rectangle can be computed; an unforced call has already cleared
        // the cache and waits for onLayout.
        if (width <= 0 || height <= 0) {
            return
        }

        circleRectF.setEmpty()
        circleRectF.left = paddingStart.toFloat()
        circleRectF.top = paddingTop.toFloat()
        circleRectF.right = (width - paddingEnd).toFloat()
        circleRectF.bottom = (height - paddingBottom).toFloat()

        if (withOuterCircle) {
            outerCircleRectF.setEmpty()
            outerCircleRectF.left = paddingStart.toFloat()
            outerCircleRectF.top = paddingTop.toFloat()
            outerCircleRectF.right = (width - paddingEnd).toFloat()
            outerCircleRectF.bottom = (height - paddingBottom).toFloat()

            // Strokes are centred on the path, so insetting by half the stroke keeps the whole
            // ring inside the padded box. A 6 px stroke on a 100 px box gives an oval from 3 to
            // 97.
            outerCircleRectF.left += outerCirclePaint.strokeWidth / 2
            outerCircleRectF.top += outerCirclePaint.strokeWidth / 2
            outerCircleRectF.right -= outerCirclePaint.strokeWidth / 2
            outerCircleRectF.bottom -= outerCirclePaint.strokeWidth / 2

            if (!outerCircleOverlayInner) {
                // The inner oval shrinks by the full stroke so the image sits inside the ring;
                // with a 6 px stroke on a 100 px box it spans 6 to 94.
                circleRectF.left += outerCirclePaint.strokeWidth
                circleRectF.right -= outerCirclePaint.strokeWidth
                circleRectF.top += outerCirclePaint.strokeWidth
                circleRectF.bottom -= outerCirclePaint.strokeWidth
            }
        }


        // Forced calls stop here once a shader exists, so repeated layouts don't re-render the
        // drawable.
        if (force && bitmap != null && bitmapShader != null) {
            return
        }

        val d = drawable ?: return
        if (width <= 0 || height <= 0) {
            return
        }

        bitmap = toBitmap(d)

        val b = bitmap ?: return

        // CLAMP repeats edge pixels wherever the scaled bitmap does not reach the oval.
        bitmapShader = BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = bitmapShader
    }


    /**
     * Unforced, so the bitmap is rebuilt together with the new rectangles.
     */
    fun enableOuterCircle(withOuterCircle: Boolean) {
        this.withOuterCircle = withOuterCircle
        updateShader()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val d: Drawable = drawable ?: return
        // A zero intrinsic size means there is nothing to draw; -1, meaning no intrinsic size,
        // still proceeds.
        if (d.intrinsicWidth == 0 || d.intrinsicHeight == 0) return
        // With a null imageMatrix and no top or left padding, the drawable draws directly with its
        // own bounds, without the circular shader.
        if (this.imageMatrix == null && this.paddingTop == 0 && this.paddingLeft == 0) {
            d.draw(canvas)
        } else {
            // Restoring to this count at the end undoes the clip, translate and concat in one
            // step.
            val saveCount = canvas.saveCount
            canvas.save()
            if (this.cropToPadding) {
                val scrollX = this.scrollX
                val scrollY = this.scrollY
                canvas.clipRect(scrollX + this.paddingLeft,
                        scrollY + this.paddingTop,
                        scrollX + this.right - this.left - this.paddingRight,
                        scrollY + this.bottom - this.top - this.paddingBottom)
            }

            if (bitmap != null && bitmapShader != null) {

                bitmapMatrix.reset()

                var shaderTranslateX = this.paddingStart.toFloat()
                var shaderTranslateY = this.paddingTop.toFloat()

                // Moves the shader origin to where the shrunk inner oval starts, matching the
                // inset made in updateShader.
                if (withOuterCircle && !outerCircleOverlayInner) {
                    shaderTranslateX += outCircleWidth
                    shaderTranslateY += outCircleWidth
                }

                // Each axis is scaled independently to fill the oval. A 200x100 bitmap in an 88x88
                // oval scales by 0.44 and 0.88, so the aspect ratio is not kept.
                val scaleX = circleRectF.width() / (bitmap?.width?.toFloat() ?: circleRectF.width())
                val scaleY = circleRectF.height() / (bitmap?.height?.toFloat() ?: circleRectF.height())
                bitmapMatrix.postTranslate(shaderTranslateX, shaderTranslateY)
                // Scaling around the translated origin keeps the bitmap's top-left corner pinned
                // to the oval's corner.
                bitmapMatrix.postScale(scaleX, scaleY, shaderTranslateX, shaderTranslateY)

                bitmapShader?.setLocalMatrix(bitmapMatrix)
                canvas.drawOval(circleRectF, paint)

                if (withOuterCircle) {
                    // Drawn after the image so the ring lies on top when it overlays the inner
                    // oval.
                    canvas.drawOval(outerCircleRectF, outerCirclePaint)
                }

            } else {
                canvas.translate(this.paddingLeft.toFloat(), this.paddingTop.toFloat())
                if (this.imageMatrix != null) {
                    canvas.concat(this.imageMatrix)
                }
                d.draw(canvas)
            }
            canvas.restoreToCount(saveCount)
        }
    }



    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Forced, so layout passes reuse the bitmap while the rectangles follow the new size; the
        // first layout with a drawable still builds the bitmap because none exists yet.
        updateShader(true)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Unforced, because the cached bitmap belongs to the previous image and has to be rebuilt.
        updateShader()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        updateShader()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        updateShader()
    }
}
