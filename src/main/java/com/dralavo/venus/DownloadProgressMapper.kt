/*
 * Converts each downloader RequestResult into a VenusResult, scaling download progress so that
 * downloading fills only the first 85% of the overall range.
 */
package com.dralavo.venus

import com.dralavo.storage.downloader.RequestResult
import com.dralavo.venus.bean.VenusResult

class DownloadProgressMapper(private val venusFilesDir: String, private val venusType: String) : (RequestResult<*>) -> VenusResult {
    override fun invoke(it: RequestResult<*>): VenusResult {
        return when (it.status) {
            0 -> {
                // A zero or negative total gives 0 rather than dividing by zero; for example, 50
                // of 200 bytes gives 0.25, which is reported as 0.2125.
                val progress = if (it.total > 0L) {
                    it.progress * 1.0f / it.total
                } else {
                    0f
                }
                VenusResult(it.filePath, venusFilesDir, venusType, it.url, 1, progress * 0.85f)
            }
            // Downloader status 1 becomes status 3 pinned at 0.85. Any other status, including the
            // 2 from DownloadErrorMapper, becomes status 2 with the cause.
            1 -> {
                VenusResult(it.filePath, venusFilesDir, venusType, it.url, 3, 0.85f)
            }
            else -> {
                VenusResult(it.filePath, venusFilesDir, venusType, it.url, 2, cause = it.cause)
            }
        }
    }

}
