/*
 * Unwraps a LottieResult inside the loading stream: a stored exception is rethrown so that it
 * reaches retry and then onError, and otherwise the composition is returned.
 */
package com.obdelia.luluchatchannel.widget

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieResult
import io.reactivex.functions.Function

internal object LottieResultMapper : Function<LottieResult<LottieComposition>, LottieComposition> {

    override fun apply(t: LottieResult<LottieComposition>): LottieComposition {
        val exception = t.exception
        if (exception != null) {
            throw exception
        }
        return t.value!!
    }
}
