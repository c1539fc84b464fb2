package app.videocache

/**
 * Playback events of one video, as the player view (BasePlayerView) reports them to the view that
 * shows the video and to any other listener bound with it.
 */
interface MomentCallback {
    fun onVideoStop()

    fun onDuration(duration: Long)

    fun onBufferStart()

    fun onBufferEnd()

    fun handleBuffering(percent: Long, url: String?)

    fun onRepeatlyPlayVideo(curPos: Long, duration: Long, count: Long)

    fun onVideoLoadStart()

    fun onPlayerPlayCompletion(state: Long, curPos: Long)

    fun onMetaInfoShow(dataSource: String?)

    fun onVideoLoadFinished()

    fun onVideoWidthHeight(width: Long, height: Long)

    fun onProgressUpdate(duration: Int, curPos: Int)

    fun onCacheProgressUpdate(duration: Int, cachePos: Int)

    fun onVideoPlayStart()

    fun onVideoPause()

    fun onVideoResume()

    fun onFirstFrameShow(width: Long, height: Long)

    fun onError(url: String, errType: Int, errMsg: Int)

    fun onErrorRetry(dataSource: String?)
}
