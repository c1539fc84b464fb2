package com.bi.minivideo.main.camera.edit

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

// Elastic ease-out: overshoots and settles at 1 with a decaying oscillation.
class ElasticOutInterpolator: Interpolator {
    private val angularSpeed = PI * 2 / 3
    override fun getInterpolation(t: Float): Float {
        if (t == 0.0F) return 0.0F
        if (t == 1.0F) return 1.0F

        // At t = 0 this formula gives 2^0 * sin(-π/2) + 1 = 0. At t = 1 it gives about 1.0005, so
        // the early return above snaps the end to exactly 1.
        return (2.0.pow(-10.0 * t) * sin((t * 10 - .75) * angularSpeed) + 1).toFloat()
    }

}
