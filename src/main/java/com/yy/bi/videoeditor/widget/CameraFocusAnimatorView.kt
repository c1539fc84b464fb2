/*
 * Shows a focus-ring image that pulses when startFocusAnimation is called. The first call builds
 * one AnimatorSet and its listener, and every call cancels and restarts that same set. The view
 * fades in over 200 ms, then scales on both axes for 1200 ms. It hides itself as soon as the set
 * ends or is cancelled, so it is visible only while the animation runs.
 */
package com.yy.bi.videoeditor.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.yy.bi.videoeditor.R

class CameraFocusAnimatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var animatorSet: AnimatorSet? =null

    init {
        init(context, attrs)
    }
    fun init(context: Context?, attrs: AttributeSet?) {
        setImageResource(R.drawable.video_editor_ic_focus)
    }
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

    }

    public fun startFocusAnimation() {
        if (null == animatorSet) {
            animatorSet = AnimatorSet().apply {
                val showAnimation =
                    ObjectAnimator.ofFloat(this@CameraFocusAnimatorView, View.ALPHA, 0f, 1f).apply {
                        duration = 200
                    }

                // The five keyframes are spread evenly, one every 300 ms: 1.0, up to 1.1, down to
                // 0.95, back to 1.0 and ending at 0.95.
                val scaleX =
                    ObjectAnimator.ofFloat(
                        this@CameraFocusAnimatorView,
                        View.SCALE_X,
                        1.0f,
                        1.1f,
                        0.95f,
                        1.0f,
                        0.95f
                    ).apply {
                        duration = 1200
                    }

                val scaleY =
                    ObjectAnimator.ofFloat(
                        this@CameraFocusAnimatorView,
                        View.SCALE_Y,
                        1.0f,
                        1.1f,
                        0.95f,
                        1.0f,
                        0.95f
                    ).apply {
                        duration = 1200
                    }


                // Calling before() twice on the same builder makes both scale animations wait for
                // the fade-in and then run together, about 1400 ms in all.
                play(showAnimation).before(scaleX).before(scaleY)
            }

            animatorSet?.addListener(object: AnimatorListenerAdapter() {

                override fun onAnimationCancel(animation: Animator?) {
                    if(visibility == View.VISIBLE)
                        visibility = View.GONE
                }

                override fun onAnimationEnd(animation: Animator?) {
                if(visibility == View.VISIBLE)
                    visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animator?) {
                    if(visibility != View.VISIBLE)
                        visibility = View.VISIBLE
                }

            })
        }

        animatorSet?.apply {
            // Cancelling a running set fires the cancel and end callbacks, which hide the view;
            // start then makes it visible again from alpha 0.
            cancel()
            start()
        }
    }
}
