/*
 * Shows a progress dialog with an optional icon and message on a transparent window. The setters
 * store their values in fields and touch views only once the layout exists. onCreate, which runs
 * on the first show, applies the stored values, so callers may configure the dialog before showing
 * it. An AnimationDrawable icon is started by show and stopped and cleared by dismiss.
 */
package com.velrolin.imageeditor

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.bumptech.glide.Glide
import com.dralavo.commonutil.util.AppUtil
import com.ai.fly.R

open class VFlyDainciProgressDialog : Dialog {
    /**
     * Kept so that dismiss can find the owning activity.
     */
    private var ctx: Context? = null
    private var mResId: Int? = null
    private var animationDrawable: AnimationDrawable? = null
    private var imageViewWidth: Int? = null
    private var imageViewHeight: Int? = null
    private var message: CharSequence? = null

    constructor(context: Context) : super(context) {
        this.ctx = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        this.ctx = context
    }

    /**
     * Does nothing unless setImageResource found an AnimationDrawable; setting isOneShot to false
     * keeps the frames looping.
     */
    fun startAnimation() {
        if (this.animationDrawable != null) {
            this.animationDrawable!!.start()
            this.animationDrawable!!.isOneShot = false
        }
    }

    /**
     * Drops the drawable reference and blanks the icon; later shows will not animate until
     * setImageResource is called again.
     */
    fun stopAnimation() {
         if (this.animationDrawable != null) {
            this.animationDrawable!!.stop()
            this.animationDrawable!!.isOneShot = false
        }
        animationDrawable = null
        findViewById<ImageView>(R.id.progressIv).setImageDrawable(null)
    }

    override fun dismiss() {
        val activity = AppUtil.getActivity(ctx)
        // Skips dismissal when ctx resolves to no activity or to a destroyed one, leaving both the
        // dialog and its animation as they are.
        if (activity == null || activity.isDestroyed) {
            return
        }
        super.dismiss()
        stopAnimation()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.vfly_davinci_progress_dialog)
        val window = getWindow()
        if (window != null) {
            val decor = window.decorView
            // Color 0 is fully transparent, so only the layout's own content shows.
            decor?.setBackgroundColor(0)
        }
        // Applies the values that setters stored before the views existed.
        setMessage(message)

        if (mResId != null) {
            setImageResource(mResId!!)
        }
        if (this.imageViewWidth != null && this.imageViewHeight != null) {
            setImageLayoutParams(imageViewWidth!!, imageViewHeight!!)
        }
    }

    open fun setImageLayoutParams(width: Int, height: Int) {
        this.imageViewWidth = width
        this.imageViewHeight = height
        if (findViewById<View>(R.id.progressIv) != null) {
            val linearParams =
                findViewById<ImageView>(R.id.progressIv).getLayoutParams()
            // Arguments are in dp: at density 2.0, a width of 135 becomes 270 px and a height of
            // 80 becomes 160 px.
            linearParams.width = (width * context.resources.displayMetrics.density).toInt()
            linearParams.height = (height * context.resources.displayMetrics.density).toInt()
            findViewById<ImageView>(R.id.progressIv).setLayoutParams(linearParams)
        }
    }

    open fun setImageResource(resId: Int) {
        try {
            // Stored first, so onCreate can apply it later even if the view is absent now or the
            // lookup below throws.
            this.mResId = resId
            val draw =
                if (context.resources != null) context.resources.getDrawable(resId) else null
            // A frame animation is set directly and kept for startAnimation; any other resource is
            // loaded through Glide after the old image is cleared.
            if (draw != null && draw is AnimationDrawable) {
                if (findViewById<View>(R.id.progressIv) != null) {
                    findViewById<ImageView>(R.id.progressIv).setImageDrawable(draw)
                    animationDrawable = draw
                }
            } else if (findViewById<View>(R.id.progressIv) != null) {
                findViewById<ImageView>(R.id.progressIv).setImageBitmap(null)
                Glide.with(context).load(resId).into(findViewById<ImageView>(R.id.progressIv))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Resolves the string resource and passes it to the CharSequence overload.
     */
    fun setMessage(@StringRes resId: Int) {
        this.setMessage(context.resources.getText(resId))
    }

    override fun show() {
        // super.show runs onCreate on the first display, so the drawable is in place before the
        // animation starts.
        super.show()
        startAnimation()
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        val messageTv = findViewById<TextView>(R.id.messageTv)
        if (null != messageTv) {
            messageTv.text = message
            // A null message hides the text view rather than leaving an empty line.
            messageTv.visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }
}
