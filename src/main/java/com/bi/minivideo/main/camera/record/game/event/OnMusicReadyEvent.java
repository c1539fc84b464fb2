/*
 * Message carrying a ready MusicItem. The constructor does not set during, so it stays 0 unless
 * assigned afterwards.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicItem;

import tv.athena.core.sly.SlyMessage;

/**
 * 音乐准备完毕回调
 */

public class OnMusicReadyEvent implements SlyMessage {
    public MusicItem musicStoreInfoData;
    public int during;

    public OnMusicReadyEvent(MusicItem musicStoreInfoData) {
        this.musicStoreInfoData = musicStoreInfoData;
    }
}
