/*
 * Binds an entrance brick: setBrickInfo hands the BrickInfo extra to EntranceItemView.setData,
 * while payload updates and recycling leave the view untouched.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("entranceItem")
public class EntranceItemViewHolder extends AbstractBrickHolder{

    public EntranceItemView view;

    public EntranceItemViewHolder(EntranceItemView itemView) {
        super(itemView);
        view = itemView;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        // The extra must be an EntranceItem, or the cast throws ClassCastException.
        EntranceItem item = (EntranceItem) brickInfo.getExtra();
        view.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {

    }

    @Override
    public void onViewRecycled() {

    }
}
