/*
 * Keeps a listener list and a pending task handle that removeLocationListeners unregisters and
 * cancels together, and adds extension functions that scale coordinates to integer millionths of a
 * degree. LoggingLocationListener logs every LocationListener callback and is open so subclasses
 * can override onLocationChanged.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import app.log.Logger
import tv.athena.util.taskexecutor.TaskHandle

/**
 * Keeps track of the registered location listeners and converts coordinates.
 */
object LocationHelper {

    private val listeners = ArrayList<LocationListener>()

    private var pendingTask: TaskHandle? = null

    /**
     * Location error carrying a type code.
     */
    data class LocationException(val type: Int, override val message: String) : RuntimeException(message)

    /**
     * Removes each stored listener's updates from the given manager, then cancels the pending task
     * if one is set.
     */
    fun removeLocationListeners(locationManager: LocationManager) {
        Logger.i("LocationHelper", "removeLocationListener size = ${listeners.size}")
        listeners.forEach {
            locationManager.removeUpdates(it)
        }
        pendingTask?.cancel()
    }

    fun Location.latitudeE6(): Long {
        // Multiplies degrees by one million and truncates toward zero, so 31.2345678 becomes
        // 31234567 and -0.0000009 becomes 0.
        return (this.latitude * 1000000).toLong()
    }

    fun Location.longitudeE6(): Long {
        return (this.longitude * 1000000).toLong()
    }

    @JvmStatic
    fun Location.onLocationReceived() {

    }

    open class LoggingLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            Logger.i("LocationHelper", "onLocationChanged $location")
        }

        override fun onProviderDisabled(provider: String) {
            Logger.i("LocationHelper", "onProviderDisabled provider = $provider")
        }

        override fun onProviderEnabled(provider: String) {
            Logger.i("LocationHelper", "onProviderEnabled provider = $provider")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle) {
            Logger.i("LocationHelper", "onStatusChanged provider = $provider, status = $status, extras = $extras")
        }
    }
}
