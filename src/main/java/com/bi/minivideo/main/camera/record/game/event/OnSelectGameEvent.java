/*
 * Message describing a selected game as ExpressionExtInfo. The GameItem constructor converts the
 * item to ExpressionInfo and resolves its files into the ext info. It reads from the item's
 * unzipPath when the id is negative, and otherwise from the game folder derived from the
 * expression's md5.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.ExpressionExtInfo;

import tv.athena.core.sly.SlyMessage;

public class OnSelectGameEvent implements SlyMessage {

    public GameItem gameItem;
    public ExpressionExtInfo expressionExtInfo;

    public OnSelectGameEvent(GameItem item) {
        gameItem = item;
        ExpressionInfo expressionInfo = GameDataUtils.toExpressionInfo(gameItem);
        expressionExtInfo = new ExpressionExtInfo();
        expressionExtInfo.expressionInfo = expressionInfo;
        if (gameItem.id < 0) {
            GameDataUtils.resolveGameFiles(expressionInfo, gameItem.unzipPath, expressionExtInfo);
        } else {
            GameDataUtils.resolveGameFiles(expressionInfo, GameDataUtils.getGameDir(expressionInfo.md5), expressionExtInfo);
        }
    }

    /**
     * Wraps ready ext info as it is; gameItem stays null.
     */
    public OnSelectGameEvent(ExpressionExtInfo extInfo) {
        this.expressionExtInfo = extInfo;
    }

}
