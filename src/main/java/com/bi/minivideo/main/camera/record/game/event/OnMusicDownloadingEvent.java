/*
 * Message pairing an integer progress value with the MusicItem it belongs to; both come from the
 * constructor.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.musicstore.music.MusicItem;

import tv.athena.core.sly.SlyMessage;

public class OnMusicDownloadingEvent implements SlyMessage {
    public int progress;
    public com.bi.musicstore.music.MusicItem musicStoreInfoData;

    public OnMusicDownloadingEvent(int progress, MusicItem musicStoreInfoData) {
        this.progress = progress;
        this.musicStoreInfoData = musicStoreInfoData;
    }
}
