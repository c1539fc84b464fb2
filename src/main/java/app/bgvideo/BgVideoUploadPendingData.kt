package app.bgvideo

import com.ai.fly.utils.VideoMediaInfo

/**
 * What an upload of one background video has reached so far, kept so that a retry or a template
 * post waiting for the video goes on from there.
 */
data class BgVideoUploadPendingData(
    var localVideoCover: String? = null,       // 视频本地封面
    var videoMediaInfo: VideoMediaInfo? = null, // 视频信息
    var bgVideoId: Long = 0L                    // 服务端背景视频 id
) {
    /**
     * 0: nothing yet, 1: local cover, 6: video info, 7: the server's background video id.
     */
    val pendingStage: Int
        get() = when {
            bgVideoId > 0 -> 7
            videoMediaInfo != null -> 6
            !localVideoCover.isNullOrEmpty() -> 1
            else -> 0
        }
}
