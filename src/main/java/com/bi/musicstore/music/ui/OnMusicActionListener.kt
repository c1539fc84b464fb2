package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicItem

/**
 * 音乐操作接口
 */
interface OnMusicActionListener {

    /**
     * 拖动进度结束
     * @param item 音乐信息
     * @param from 起始进度
     * @param to 结束进度
     */
    fun onMusicActionDone(item: MusicItem, from: Int, to: Int)


    /**
     * 关闭音乐操作界面
     * @param item 音乐信息
     * @param trimLength 进度结束
     */
    fun onMusicActionClose(item: MusicItem, trimLength: Int)
}
