/*
 * Handles a timed-out location request. It unregisters the listeners through LocationHelper and,
 * unless the Single subscriber has already disposed, fails the emitter with a LocationException of
 * type 13.
 */
package com.bi.basesdk.location

import android.location.Location
import android.location.LocationManager
import app.log.Logger
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineScope

private class LocationTimeoutAction(private val locationManager: LocationManager, private val emitter: SingleEmitter<Location>) : (CoroutineScope) -> Unit {
    override fun invoke(it: CoroutineScope) {
        Logger.warn("LocationHelper", "requestLocation timeout 15000")
        LocationHelper.removeLocationListeners(locationManager)
        if (!emitter.isDisposed) {
            emitter.onError(LocationHelper.LocationException(13, "location timeout"))
        }
    }
}
