/*
 * No-op used as the onComplete callback when SafetyLottieView subscribes to an animation load.
 */
package com.obdelia.luluchatchannel.widget

import io.reactivex.functions.Action

internal object EmptyAction : Action {

    override fun run() {
    }
}
