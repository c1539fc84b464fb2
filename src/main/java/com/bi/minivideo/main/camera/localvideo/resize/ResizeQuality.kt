package com.bi.minivideo.main.camera.localvideo.resize

/**
 * Marks a resize quality level (a Long; MediaResizeConfig's builder starts at 1, the local media
 * screen asks for 3, its 540P output).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ResizeQuality
