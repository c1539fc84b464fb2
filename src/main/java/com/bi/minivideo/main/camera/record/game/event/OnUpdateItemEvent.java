/*
 * Message carrying a type id and a position; the constructor takes typeId first, then the
 * position.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnUpdateItemEvent implements SlyMessage {
    public int position = -1;
    public int typeId = -1;

    public OnUpdateItemEvent(int typeId, int pos) {
        this.position = pos;
        this.typeId = typeId;
    }
}
