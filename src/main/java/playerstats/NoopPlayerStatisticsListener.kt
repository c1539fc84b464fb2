/*
 * Metrics callback that ignores both statistics and progress notifications.
 */
package playerstats

import app.metrics.MetricsCallback

class NoopPlayerStatisticsListener : MetricsCallback {
    override fun onPlayStatistics(url: String, statistics: String, firstFrameMs: String) {
    }

    override fun onProgress(url: String, cacheTime: Int, demuxTime: Int) {
    }
}
