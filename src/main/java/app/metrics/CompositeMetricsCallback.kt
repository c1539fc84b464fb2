/*
 * Forwards each metrics event to every callback in an array, in array order, so several listeners
 * can observe one player.
 */
package app.metrics

open class CompositeMetricsCallback(vararg currCallback: MetricsCallback) : MetricsCallback {
    /**
     * Public and reassignable; a new array takes effect from the next event onward.
     */
    var callbacks: Array<out MetricsCallback> = currCallback

    override fun onProgress(url: String, currentMs: Int, maxMs: Int) {
        if (callbacks.isNotEmpty()) {
            callbacks.forEach {
                it?.onProgress(url, currentMs, maxMs)
            }
        }
    }

    override fun onPlayStatistics(url: String, statistics: String, firstFrameMs: String) {
        if (callbacks.isNotEmpty()) {
            callbacks.forEach {
                it?.onPlayStatistics(url, statistics, firstFrameMs)
            }
        }
    }
}
