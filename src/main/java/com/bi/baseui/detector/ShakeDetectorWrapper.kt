/*
 * Ties a ShakeDetector that invokes callback to a lifecycle: if context is a LifecycleOwner,
 * detection starts on resume and stops on pause. With any other context, nothing starts
 * automatically, and onResume and onStop must be called by hand.
 */
package com.bi.baseui.detector

import android.content.Context
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.shake.ShakeDetector

class ShakeDetectorWrapper(context: Context, callback:() -> Unit): LifecycleObserver {
    private val sensorManager: SensorManager
    private val shakeDetector: ShakeDetector

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector = ShakeDetector(callback)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shakeDetector.start(sensorManager)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        shakeDetector.stop()
    }
}
