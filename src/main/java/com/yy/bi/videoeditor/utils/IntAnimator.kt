/*
 * Animates an integer from startValue to endValue on a strongly decelerating curve and reports
 * each new value to a listener. configure must run before start. start ignores calls while the
 * current animator is started or running, and otherwise builds a fresh ValueAnimator.
 */
package com.yy.bi.videoeditor.utils

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

import androidx.annotation.UiThread

class IntAnimator : ValueAnimator.AnimatorUpdateListener {

    @JvmField var startValue: Int = 0
    @JvmField var endValue: Int = 0
    @JvmField var duration: Long = 0
    @JvmField var lastValue: Int = -1
    @JvmField var animator: ValueAnimator? = null
    @JvmField var listener: IntAnimatorListener? = null

    interface IntAnimatorListener {
        fun onValueChanged(curValue: Int)
    }

    fun configure(startValue:Int, endValue:Int, duration:Long, listener: IntAnimatorListener) {
        this.startValue = startValue
        this.endValue = endValue
        this.duration = duration
        this.listener = listener
    }

    @UiThread
    fun start() {
        if (animator?.isStarted == true || animator?.isRunning == true) {
            return
        }
        ValueAnimator.ofInt(startValue, endValue).apply {
            this.duration = this@IntAnimator.duration
            interpolator = DecelerateInterpolator(3f)
            addUpdateListener(this@IntAnimator)
            start()
            animator = this
        }
    }

    fun cancel() {
        animator?.cancel()
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        animation?.also { ani ->
            val curValue = ani.animatedValue as Int
            // Several frames can round to the same integer, so only changes are forwarded;
            // lastValue starting at -1 lets the first value through unless that value is -1
            // itself.
            if (curValue != lastValue) {
                listener?.onValueChanged(curValue)
                lastValue = curValue
            }
        }
    }
}
