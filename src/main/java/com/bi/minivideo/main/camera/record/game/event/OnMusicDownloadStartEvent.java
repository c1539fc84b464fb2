/*
 * Message carrying one MusicItem, set by the constructor and public for receivers.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicItem;

import tv.athena.core.sly.SlyMessage;

public class OnMusicDownloadStartEvent implements SlyMessage {
    public MusicItem musicStoreInfoData;

    public OnMusicDownloadStartEvent(MusicItem musicStoreInfoData) {
        this.musicStoreInfoData = musicStoreInfoData;
    }
}
