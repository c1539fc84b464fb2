package com.bi.baseapi.statistics

import tv.athena.annotation.ProguardKeepClass

/**
 * 数据统计相关接口
 */
@ProguardKeepClass
interface IStatisticsService {
    //用户播放过的歌曲-上报服务器
    fun reportUserMusic(uid: Long)

    /**
     * 采集播放的音乐名
     *
     * @param name 音乐名
     * @param endTime  播放的截止时间
     */
    fun collectMusicInfo(name: String, endTime: Long)

}
