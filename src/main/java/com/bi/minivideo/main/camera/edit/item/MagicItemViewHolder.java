/*
 * Connects the brick framework to MagicItemView. The full bind calls setData, the payload bind
 * calls setPayloadData, and recycling calls onRecycled. Both bind paths cast the BrickInfo extra
 * to LocalEffectItem.
 */
package com.bi.minivideo.main.camera.edit.item;

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(MagicItemView.KEY)
public class MagicItemViewHolder extends AbstractBrickHolder{

    public MagicItemView view;

    public MagicItemViewHolder(MagicItemView itemView) {
        super(itemView);
        view = itemView;
    }

    @Override
    public void onViewRecycled() {
        view.onRecycled();
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
        view.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
        LocalEffectItem item = (LocalEffectItem) brickInfo.getExtra();
        view.setPayloadData(item,payload);
    }
}
