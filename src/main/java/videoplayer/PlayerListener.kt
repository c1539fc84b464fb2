package videoplayer

import com.obdelia.luluchatchannel.module.bean.VideoBean

/**
 * What VideoPlayerHelper tells its screen: the video is ready to be shown, or the video of that
 * id could not play.
 */
interface PlayerListener {
    fun onVideoReady(videoBean: VideoBean?)

    fun onVideoError(videoId: Long)
}
