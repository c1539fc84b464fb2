package app.metrics

/**
 * Receives playback progress and first-frame statistics for each video URL.
 */
interface MetricsCallback {

    /**
     * 视频播放进度回调
     *
     * @param url       视频URL
     * @param currentMs 当前播放进度
     * @param maxMs     视频总时长
     */
    fun onProgress(url: String, currentMs: Int, maxMs: Int)

    /**
     * 视频播放首帧起播统计
     *
     * @param url          视频URL
     * @param statistics   播放统计信息
     * @param firstFrameMs 首帧耗时（毫秒）
     */
    fun onPlayStatistics(url: String, statistics: String, firstFrameMs: String)
}
