package com.ai.fly.video

/**
 * 播放相关事件通知
 */
interface VideoPlayCallback {

    /**
     * 视频开始播放
     */
    fun onVideoStart()

    /**
     * 视频播放事件
     */
    fun handlePlayEvent(event: String, what: Int, extra: Int): Boolean

}
