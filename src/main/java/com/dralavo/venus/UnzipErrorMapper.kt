/*
 * Turns an unzip failure into a status-5 VenusResult with the cause, fixing progress at 0.88, just
 * past the 0.85 download mark.
 */
package com.dralavo.venus

import com.dralavo.venus.bean.VenusResult

class UnzipErrorMapper(
    private val zipPath: String,
    private val venusFilesDir: String,
    private val venusType: String,
    private val url: String
) : (Throwable) -> VenusResult {

    override fun invoke(it: Throwable): VenusResult {
        return VenusResult(
            zipPath, venusFilesDir,
            venusType, url,
            5,
            0.88f,
            cause = it
        )
    }

}
