/*
 * Brick builder that wraps a new EntranceItemView in the holder that binds it.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class EntranceItemViewBuilder extends AbstractBrickBuilder{
    @Override
    public EntranceItemViewHolder create(Context context) {
        return new EntranceItemViewHolder(new EntranceItemView(context));
    }
}
