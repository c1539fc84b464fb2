/*
 * Message carrying a GameItem and a recording flag, both public and set by the constructor.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class OnDraftResumeEvent implements SlyMessage {

    public GameItem item;
    public boolean isRecording = false;

    public OnDraftResumeEvent(GameItem item, boolean isRecording) {
        this.item = item;
        this.isRecording = isRecording;
    }
}
