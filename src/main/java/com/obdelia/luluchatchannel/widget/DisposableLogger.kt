package com.obdelia.luluchatchannel.widget

import android.util.Log
import functions.OnResult
import io.reactivex.disposables.Disposable

internal object DisposableLogger : OnResult<Disposable> {

    /**
     * Logs the new subscription when it starts; it does not dispose it.
     */
    override fun accept(t: Disposable) {
        Log.i(SafetyLottieView.TAG, "Load Animation Disposable! ${t}")
    }
}
