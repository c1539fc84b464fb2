/*
 * Forwards ANR detector events to the crash callback held by CrashApi.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.anr.ANRDetector

class AnrListenerImpl : ANRDetector.ANRListener {
    /**
     * Creating an instance registers it as the detector's listener.
     */
    init {
        ANRDetector.setANRListener(this)
    }

    override fun onANRPrev(isForeground: Boolean) {
        // When no callback is set, the event is dropped.
        CrashApi.crashCallback?.onANRPrev(isForeground)
    }

    override fun onANRPost(isForeground: Boolean) {
        CrashApi.crashCallback?.onANRPost(isForeground)
    }
}
