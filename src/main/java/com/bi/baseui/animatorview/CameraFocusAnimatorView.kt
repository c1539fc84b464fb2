/*
 * Displays a focus icon that fades in over 200 ms, then pulses its scale, and hides itself when
 * the animation ends or is cancelled. The AnimatorSet is built lazily on the first
 * startFocusAnimation call and reused after that. Each later call cancels any run in progress and
 * starts again from the beginning.
 */
package com.bi.baseui.animatorview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.bi.baseui.R

class CameraFocusAnimatorView : ImageView {

    private var animatorSet: AnimatorSet? = null


    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The shorter constructors delegate here, so every construction path sets the icon.
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        setImageResource(R.drawable.icon_focus)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun startFocusAnimation(){
        // The set is built only once, so its listener is attached only once; rebuilding it on each
        // call would stack up listeners.
        if (animatorSet == null){
            animatorSet = AnimatorSet()
            //透明度发生改变
            var alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
            alphaAnimator.setDuration(200)

            //X轴动画
            var scaleXAnimator =
                ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 1.1f,0.95f,1f, 0.95f)
            scaleXAnimator.setDuration(1200)


            //Y轴动画
            var scaleYAnimator =
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 1.1f,0.95f,1f, 0.95f)
            scaleYAnimator.setDuration(1200)

            //组合动画
            animatorSet!!.play(alphaAnimator).before(scaleXAnimator).before(scaleYAnimator)
            animatorSet!!.addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationStart(animation: Animator) {
                    if (visibility != View.VISIBLE){
                        visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (visibility == View.VISIBLE){
                        visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (visibility == View.VISIBLE){
                        visibility = View.GONE
                    }
                }
            })
        }

        // On a running set, cancel fires onAnimationCancel and onAnimationEnd, which hide the
        // view. start then fires onAnimationStart, which shows the view again.
        animatorSet!!.cancel()
        animatorSet!!.start()
    }
}
