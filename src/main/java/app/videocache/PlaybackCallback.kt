package app.videocache

/**
 * A MomentCallback that does nothing on each event, so a listener overrides only the events it
 * wants.
 */
open class PlaybackCallback : MomentCallback {
    override fun onVideoStop() {}

    override fun onDuration(duration: Long) {}

    override fun onBufferStart() {}

    override fun onBufferEnd() {}

    override fun handleBuffering(percent: Long, url: String?) {}

    override fun onRepeatlyPlayVideo(curPos: Long, duration: Long, count: Long) {}

    override fun onVideoLoadStart() {}

    override fun onPlayerPlayCompletion(state: Long, curPos: Long) {}

    override fun onMetaInfoShow(dataSource: String?) {}

    override fun onVideoLoadFinished() {}

    override fun onVideoWidthHeight(width: Long, height: Long) {}

    override fun onProgressUpdate(duration: Int, curPos: Int) {}

    override fun onCacheProgressUpdate(duration: Int, cachePos: Int) {}

    override fun onVideoPlayStart() {}

    override fun onVideoPause() {}

    override fun onVideoResume() {}

    override fun onFirstFrameShow(width: Long, height: Long) {}

    override fun onError(url: String, errType: Int, errMsg: Int) {}

    override fun onErrorRetry(dataSource: String?) {}
}
