/*
 * Adapts the channel module's EventTracker to app statistics. It sends the params map when extra
 * is present, and otherwise a context-based event that uses the label.
 */
package app.video

import app.stats.StatisticsReporter2
import tv.athena.util.RuntimeInfo
import app.channel2.EventTracker

class StatisticsReporter : EventTracker {
    override fun report(cid: String, label: String, extra: HashMap<String, String>?) {
        if (extra != null) {
            StatisticsReporter2.getInstance().onEventWithParams(cid, label, extra)
        } else {
            StatisticsReporter2.getInstance().onEventWithContext(RuntimeInfo.getAppContext(), cid, label)
        }
    }
}
