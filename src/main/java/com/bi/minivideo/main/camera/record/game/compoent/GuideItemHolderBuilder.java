/*
 * Builds a guide brick holder by wrapping a newly created GuideItem view for the given context.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GuideItemHolderBuilder extends AbstractBrickBuilder<GuideItemHolder> {

    @Override
    public GuideItemHolder create(Context context) {
        return new GuideItemHolder(new GuideItem(context));
    }
}
