/*
 * Message carrying a downloaded GameItem and a recording flag, both set by the constructor and
 * public for receivers to read.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

/**
 * 下载成功
 */
public class OnDownloadCompleteEvent implements SlyMessage {
    public GameItem item;
    public boolean isRecording = false;

    public OnDownloadCompleteEvent(GameItem item, boolean isRecording) {
        this.item = item;
        this.isRecording = isRecording;
    }
}
