package app.videocache

/**
 * Binds several MomentCallbacks to one player: each event goes to every callback, in the order
 * they were given.
 */
class PlayerBinding(vararg callbacks: MomentCallback) : MomentCallback {
    private val callbacks: List<MomentCallback> = callbacks.toList()

    override fun onVideoStop() = callbacks.forEach { it.onVideoStop() }

    override fun onDuration(duration: Long) = callbacks.forEach { it.onDuration(duration) }

    override fun onBufferStart() = callbacks.forEach { it.onBufferStart() }

    override fun onBufferEnd() = callbacks.forEach { it.onBufferEnd() }

    override fun handleBuffering(percent: Long, url: String?) = callbacks.forEach { it.handleBuffering(percent, url) }

    override fun onRepeatlyPlayVideo(curPos: Long, duration: Long, count: Long) =
        callbacks.forEach { it.onRepeatlyPlayVideo(curPos, duration, count) }

    override fun onVideoLoadStart() = callbacks.forEach { it.onVideoLoadStart() }

    override fun onPlayerPlayCompletion(state: Long, curPos: Long) = callbacks.forEach { it.onPlayerPlayCompletion(state, curPos) }

    override fun onMetaInfoShow(dataSource: String?) = callbacks.forEach { it.onMetaInfoShow(dataSource) }

    override fun onVideoLoadFinished() = callbacks.forEach { it.onVideoLoadFinished() }

    override fun onVideoWidthHeight(width: Long, height: Long) = callbacks.forEach { it.onVideoWidthHeight(width, height) }

    override fun onProgressUpdate(duration: Int, curPos: Int) = callbacks.forEach { it.onProgressUpdate(duration, curPos) }

    override fun onCacheProgressUpdate(duration: Int, cachePos: Int) = callbacks.forEach { it.onCacheProgressUpdate(duration, cachePos) }

    override fun onVideoPlayStart() = callbacks.forEach { it.onVideoPlayStart() }

    override fun onVideoPause() = callbacks.forEach { it.onVideoPause() }

    override fun onVideoResume() = callbacks.forEach { it.onVideoResume() }

    override fun onFirstFrameShow(width: Long, height: Long) = callbacks.forEach { it.onFirstFrameShow(width, height) }

    override fun onError(url: String, errType: Int, errMsg: Int) = callbacks.forEach { it.onError(url, errType, errMsg) }

    override fun onErrorRetry(dataSource: String?) = callbacks.forEach { it.onErrorRetry(dataSource) }
}
