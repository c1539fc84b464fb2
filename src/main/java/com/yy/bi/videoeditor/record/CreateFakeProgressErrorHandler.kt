/*
 * An error callback that only prints the throwable's stack trace.
 */
package com.yy.bi.videoeditor.record

private object CreateFakeProgressErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
