/*
 * Brick builder that wraps a new MagicItemView in the holder that binds it.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class MagicItemViewBuilder extends AbstractBrickBuilder{
    @Override
    public MagicItemViewHolder create(Context context) {
        return new MagicItemViewHolder(new MagicItemView(context));
    }

}
