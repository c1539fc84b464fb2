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
        AppInfoHolder.getReporter()?.reportEvent(tag, msg)
    }
    override fun reportStatistics(tag: String, msg: String) {
        AppInfoHolder.getReporter()?.reportStatistics(tag, msg)
    }

    /** The ad code's log lines go to the app's reporter as events, whatever their level. */
    fun log(tag: String, msg: String) = reportEvent(tag, msg)
    fun debug(tag: String, msg: String) = reportEvent(tag, msg)
    fun info(tag: String, msg: String) = reportEvent(tag, msg)
    fun error(tag: String, msg: String) = reportEvent(tag, msg)
}
