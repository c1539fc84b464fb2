/*
 * Logs each Disposable it receives, under SafetyLottieView's tag; loadAnimation passes it as the
 * onSubscribe callback.
 */
package com.obdelia.luluchatchannel.widget

import android.util.Log
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

internal object DisposableLogger : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        Log.i(SafetyLottieView.TAG, "Load Animation Disposable! ${t}")
    }
}
