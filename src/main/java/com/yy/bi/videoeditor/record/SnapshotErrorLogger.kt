/*
 * A throwable callback that prints the stack trace and does nothing else.
 */
package com.yy.bi.videoeditor.record

private object SnapshotErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
