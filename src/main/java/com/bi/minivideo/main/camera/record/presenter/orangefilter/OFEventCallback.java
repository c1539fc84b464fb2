/*
 * Holds the id read from an event JSON string, and the static numbers are the known id values,
 * running from 1 for music playback to 5 for game data.
 */
package com.bi.minivideo.main.camera.record.presenter.orangefilter;

import androidx.annotation.Keep;

/**
 * OrangeFilter 事件回调实体类
 */
@Keep
public class OFEventCallback {
    public int id;
    /**
     * 播放音乐的事件回调号 *
     */
    public static int OFEventCallBack_PLAY_MUSIC = 1;
    /**
     * 播放视频的事件回调号 *
     */
    public static int OFEventCallBack_PLAY_VIDEO = 2;
    /**
     * 停止视频的事件回调号 *
     */
    public static int OFEventCallBack_STOP_YVIDEO = 3;
    /**
     * 拖动视频进度的事件回调号 *
     */
    public static int OFEventCallBack_SEEK_YVIDEO = 4;
    /**
     * 游戏数据的事件回调号 *
     */
    public static int OFEventCallBack_OF_GAME_DATA = 5;

    @Override
    public String toString() {
        // Prints only the id, for example "5" for a game data event.
        return "" + id;
    }
}
