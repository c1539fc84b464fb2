package app.ads3

import app.appinfo.AppInfoHolder
import app.appinfo.EventReporter

/**
 * bridge log Forwarder
 */
object LogForwarder : EventReporter {
    /**
     * Both calls do nothing until AppInfoHolder has a reporter, so events sent before that are
     * dropped.
     */
    override fun reportEvent(tag: String, msg: String) {
        AppInfoHolder.reporter?.reportEvent(tag, msg)
    }
    override fun reportStatistics(tag: String, msg: String) {
        AppInfoHolder.reporter?.reportStatistics(tag, msg)
    }
}
