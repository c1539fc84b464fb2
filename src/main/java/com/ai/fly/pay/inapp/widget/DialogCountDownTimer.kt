/*
 * Relays CountDownTimer callbacks to its owning TimedDialog, logging each under the owner's tag
 * and forwarding ticks and finish to the owner's listener when one is set.
 */
package com.ai.fly.pay.inapp.widget

import android.os.CountDownTimer
import app.log.Logger

class DialogCountDownTimer protected constructor() :
    CountDownTimer(
        0,
        0
    ) {
    /**
     * Must be assigned before the timer fires; both callbacks read its tag and listener.
     */
    lateinit var owner: TimedDialog

    override fun onFinish() {
        Logger.info(owner.tag, "countDownTimer onFinish")
        if (null != owner.listener) {
            owner.listener!!.onFinish()
        }
    }

    override fun onTick(l: Long) {
        Logger.info(owner.tag, "countDownTimer millisUntilFinished:$l")
        if (null != owner.listener) {
            owner.listener!!.onTick()
        }
    }

}
