package com.dralavo.venus

import com.dralavo.venus.bean.VenusResult
import kotlin.jvm.internal.Ref

class DownloadExceptionMapper(
    private val zipPath: String,
    private val venusFilesDir: String,
    private val venusType: String,
    private val url: Ref.ObjectRef<String>
) : (Throwable) -> VenusResult {

    /**
     * Reports status 5 and reads url when the error occurs.
     */
    override fun invoke(it: Throwable): VenusResult {
        return VenusResult(
            zipPath, venusFilesDir,
            venusType, url.element,
            5, cause = it
        )
    }

}
