/*
 * Logs a failed animation load under SafetyLottieView's tag; as the onError handler, it is where
 * errors end.
 */
package com.obdelia.luluchatchannel.widget

import android.util.Log
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        Log.e(SafetyLottieView.TAG, "Load Animation Failed!", t)
    }
}
