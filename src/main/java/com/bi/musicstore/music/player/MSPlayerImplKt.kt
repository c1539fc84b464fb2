package com.bi.musicstore.music.player

/**
 * 音频播放器未播放状态
 */
const val PLAY_STATE_NORMAL = 0
/**
 * 音频播放器播放中状态
 */
const val PLAY_STATE_PLAYING = 1
/**
 * 音频播放器正常停止播放状态
 */
const val PLAY_STATE_STOP = 2
