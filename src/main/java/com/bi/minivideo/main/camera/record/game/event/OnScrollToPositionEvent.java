/*
 * Message carrying a type and a position, both from the constructor.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnScrollToPositionEvent implements SlyMessage {
    public int type;
    public int position;
    public OnScrollToPositionEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
