/*
 * Shows a confirmation dialog that counts down five seconds before an ad starts. It then tells its
 * listener to proceed, or reports cancellation if the user backs out. The countdown starts inside
 * init, so the listener must be set right after construction, before the timer finishes or the
 * dialog is cancelled or clicked.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ai.fly.R
import com.dralavo.commonutil.util.DisplayUtil

class AdCheckDialog @JvmOverloads constructor(
    context: FragmentActivity,
    themeId: Int = R.style.ProActionDialogTheme
) : Dialog(context, themeId), View.OnClickListener {

    interface AdDialogInteractionListener {
        fun onCountdownFinished()
        fun onCancelled()
    }

    private lateinit var adListener: AdDialogInteractionListener

    private var countDownTimer: CountDownTimer? = null

    private var timeRemaining: Long = 0L

    init {
        // 窗口设置
        setContentView(R.layout.dialog_rewaded_ad_check)
        // Sizes the content to 80% of the screen width, e.g. 864 px on a 1080 px screen.
        val lp = FrameLayout.LayoutParams((DisplayUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(R.id.rootLl).layoutParams = lp
        findViewById<TextView>(R.id.negativeTv).setOnClickListener(this)

        startCountdown(5)
    }

    /**
     * 开始倒计时
     */
    fun startCountdown(second: Long) {

        object : CountDownTimer(second * 1000, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 4970 ms left gives 4 + 1 = 5, and 980 ms gives 0 + 1
                // = 1. The label therefore counts from 5 down to 1 and never shows 0.
                timeRemaining = millisUntilFinished / 1000 + 1
                // 更新界面上的倒计时显示
                findViewById<TextView>(R.id.positiveTv).text = String.format(context.getString(R.string.video_starting_in_text), timeRemaining)
            }

            override fun onFinish() {
                if (context == null) {
                    return
                }
                adListener.onCountdownFinished()
                // 关闭弹窗
                dismiss()
            }
        }.also {
            countDownTimer = it
        }.start()
    }

    /**
     * Cancelling the timer here stops a pending onFinish from calling onCountdownFinished after
     * the dialog has closed.
     */
    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun cancel() {
        adListener.onCancelled()
        super.cancel()
    }

    /**
     * Uses dismiss rather than cancel, so onCancelled is reported once and not again through the
     * cancel override.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.negativeTv)) {
            adListener.onCancelled()
            dismiss()
        }
    }

    fun setAdDialogInteractionListener(listener: AdDialogInteractionListener) {
        adListener = listener
    }
}
