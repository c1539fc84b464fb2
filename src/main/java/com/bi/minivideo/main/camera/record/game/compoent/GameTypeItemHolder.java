/*
 * Connects GAME_TYPE_ITEM_TYPE bricks to their GameTypeItem view. setBrickInfo hands the brick's
 * GameItem extra to setData. Recycling and payload updates do nothing, so refreshes go through a
 * full bind or the item's own update methods.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.bi.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("GAME_TYPE_ITEM_TYPE")
public class GameTypeItemHolder extends AbstractBrickHolder {
    public GameTypeItem itemView;

    public GameTypeItemHolder(GameTypeItem itemView) {
        super(itemView);
        this.itemView = itemView;
    }


    @Override
    public void onViewRecycled() {

    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The extra is the GameItem set in loadBrickData; a null extra makes setData a no-op.
        GameItem gameItem = (GameItem) brickInfo.getExtra();
        itemView.setData(gameItem);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {

    }
}
