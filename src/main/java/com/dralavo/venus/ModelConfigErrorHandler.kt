/*
 * Handles a failed config request. It logs the error and reports it with the time since the
 * service's last request. It then clears both loading flags and returns false.
 */
package com.dralavo.venus

import android.os.SystemClock
import app.log.Logger

class ModelConfigErrorHandler(private val service: VenusResourceServiceImpl): (Throwable) -> Boolean {

    override fun invoke(it: Throwable): Boolean {
        Logger.e("VenusResourceServiceImpl", "updateVenusModelConfig error", it)
        ReportConfigHelper.reportUpdateConfigFail(
            SystemClock.elapsedRealtime() - service.lastRequestTime,
            "3.0.0",
            "p1:" + it.message
        )
        // Reset after reporting, so the next report measures from this failure.
        service.lastRequestTime = SystemClock.elapsedRealtime()

        service.configLoading.set(false)
        service.configLoaded.set(false)

        return false
    }

}
