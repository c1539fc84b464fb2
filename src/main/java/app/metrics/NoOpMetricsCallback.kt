/*
 * Metrics callback that ignores every event; it is open so subclasses can override only the events
 * they need.
 */
package app.metrics

open class NoOpMetricsCallback : MetricsCallback {
    override fun onProgress(url: String, currentMs: Int, maxMs: Int) {
        // 空实现
    }

    override fun onPlayStatistics(url: String, statistics: String, firstFrameMs: String) {
        // 空实现
    }
}
