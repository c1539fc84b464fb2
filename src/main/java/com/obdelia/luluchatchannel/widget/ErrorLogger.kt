package com.obdelia.luluchatchannel.widget

import android.util.Log
import functions.OnResult

internal object ErrorLogger : OnResult<Throwable> {

    /**
     * Logs load failures only; the view keeps whatever it showed before.
     */
    override fun accept(t: Throwable) {
        Log.e(SafetyLottieView.TAG, "Load Animation Failed!", t)
    }
}
