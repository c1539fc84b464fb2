package com.dralavo.venus

import com.dralavo.storage.downloader.RequestResult
import kotlin.jvm.internal.Ref

class DownloadErrorMapper(
    private val zipPath: String,
    private val url: Ref.ObjectRef<String>
) : (Throwable) -> RequestResult<*> {

    /**
     * Turns a download failure into status 2 with zero progress and total; url is read when the
     * error occurs, not when the mapper is built.
     */
    override fun invoke(it: Throwable): RequestResult<*> {
        return RequestResult(
            zipPath,
            url.element,
            2,
            0L, 0L,
            it
        )
    }

}
