package com.dralavo.venus

import com.dralavo.storage.downloader.RequestResult

class DownloadErrorMapper(
    private val zipPath: String,
    private val url: String
) : (Throwable) -> RequestResult<*> {

    /**
     * Turns a download failure into status 2 with zero progress and total.
     */
    override fun invoke(it: Throwable): RequestResult<*> {
        return RequestResult<Any>(
            zipPath,
            url,
            2,
            0L, 0L,
            it
        )
    }

}
