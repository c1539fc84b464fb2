/*
 * Builds a game-type brick holder by wrapping a newly created GameTypeItem view for the given
 * context.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GameTypeItemHolderBuilder extends AbstractBrickBuilder {
    @Override
    public GameTypeItemHolder create(Context context) {
        return new GameTypeItemHolder(new GameTypeItem(context));
    }
}
