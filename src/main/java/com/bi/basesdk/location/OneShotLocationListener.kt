/*
 * Passes the first location fix to a Single emitter and then unregisters the listeners. Both
 * lateinit fields must be set before a callback arrives, or reading them throws.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationManager
import io.reactivex.SingleEmitter

class OneShotLocationListener : LocationHelper.LoggingLocationListener() {

    lateinit var emitter: SingleEmitter<Location>
    lateinit var locationManager: LocationManager

    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        with(LocationHelper) {
            location.onLocationReceived()
        }
        emitter.onSuccess(location)
        LocationHelper.removeLocationListeners(locationManager)
    }
}
