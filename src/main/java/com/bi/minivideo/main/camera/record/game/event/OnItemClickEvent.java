/*
 * Message carrying a type id, a list position and the clicked GameItem, all public and set once by
 * the constructor.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import tv.athena.core.sly.SlyMessage;

public class OnItemClickEvent implements SlyMessage {

    public int typeId;
    public int position;
    public GameItem gameItem;

    public OnItemClickEvent(int typeId, int position, GameItem gameItem) {
        this.typeId = typeId;
        this.position = position;
        this.gameItem = gameItem;
    }
}
