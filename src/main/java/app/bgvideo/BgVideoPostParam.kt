package app.bgvideo

/**
 * A background video the user made, to be uploaded with its cover and registered with the
 * server (CustomTmpPostService.postBgVideo).
 */
data class BgVideoPostParam(
    var bgVideoLocalPath: String? = null,   // 视频本地路径
    var bgVideoLocalCover: String? = null   // 视频本地封面
)
