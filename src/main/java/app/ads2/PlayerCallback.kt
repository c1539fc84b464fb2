/*
 * Declares the callbacks an ad player reports through as a video ad starts, pauses, resumes,
 * stops, fails or completes; each event carries the ad request id, which may be null.
 */
package app.ads2

interface PlayerCallback {
    /**
     * 视频开始播放后事件回调
     */
    fun onPlayStart(adStationId: String?, adNetworkId: String, adRequestId: String?)

    /**
     * 视频暂停事件回调
     */
    fun onPause(adRequestId: String?)

    /**
     * 视频继续播放事件回调
     */
    fun onResume(adRequestId: String?)

    /**
     * 视频停止播放事件回调
     */
    fun onStop(adRequestId: String?)

    /**
     * 视频播放发生错误事件回调
     */
    fun onError(adRequestId: String?, errCode: String?, errMsg: String)

    /**
     * 视频播放完成事件回调
     */
    fun onComplete(adRequestId: String?)
}
