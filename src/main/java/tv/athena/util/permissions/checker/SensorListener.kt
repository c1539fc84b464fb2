/*
 * Sensor event listener that discards both accuracy changes and sensor readings, doing nothing in
 * either callback.
 */
package tv.athena.util.permissions.checker

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorListener : SensorEventListener {

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
    }

}
