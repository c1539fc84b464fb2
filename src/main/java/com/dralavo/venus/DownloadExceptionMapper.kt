/*
 * Turns a download failure into a VenusResult that keeps the model's paths, type and url, with the
 * throwable as cause; progress is left at VenusResult's default.
 */
package com.dralavo.venus

import com.dralavo.venus.bean.VenusResult

class DownloadExceptionMapper(
    private val zipPath: String,
    private val venusFilesDir: String,
    private val venusType: String,
    private val url: String
) : (Throwable) -> VenusResult {

    /**
     * Reports status 5 with the model's url.
     */
    override fun invoke(it: Throwable): VenusResult {
        return VenusResult(
            zipPath, venusFilesDir,
            venusType, url,
            5, cause = it
        )
    }

}
