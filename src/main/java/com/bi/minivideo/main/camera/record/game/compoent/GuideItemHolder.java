/*
 * Binds GuideItem cells for the brick list: each BrickInfo's extra is cast to GuideImage and
 * handed to the view, while payload updates and recycling do nothing.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import com.bi.minivideo.main.camera.record.game.data.GuideImage;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder(GuideItem.TYPE)
public class GuideItemHolder extends AbstractBrickHolder {

    public GuideItem item;

    public GuideItemHolder(GuideItem view) {
        super(view);
        this.item = view;
    }

    @Override
    public void setBrickInfo(BrickInfo info) {
        // The cast holds because bindImages stores a GuideImage as the extra of every
        // GuideItem.TYPE brick.
        GuideImage image = (GuideImage) info.getExtra();
        item.setData(image);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo info, Object o) {
    }

    @Override
    public void onViewRecycled() {
    }
}
