package com.obdelia.luluchatchannel.player

import com.obdelia.luluchatchannel.module.bean.VideoBean

/**
 * What a SmallVideoPlayer tells of its playback: a video started, or it could not play (code 2:
 * the video's file is gone).
 */
interface PlayerListener {
    fun onPlay(videoBean: VideoBean?)

    fun onError(code: Int)
}
