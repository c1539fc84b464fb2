/*
 * Message carrying a GameItem, its list position and a recording flag while a download runs; the
 * constructor overwrites the -1 and false defaults.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

/**
 * 下载中
 */
public class OnDownloadProgressEvent implements SlyMessage {

    public int position = -1;
    public GameItem item;
    public boolean isRecording = false;

    public OnDownloadProgressEvent(int position, GameItem item, boolean isRecording) {
        this.position = position;
        this.item = item;
        this.isRecording = isRecording;
    }
}
