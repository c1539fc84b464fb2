/*
 * Message naming which expression type was cancelled. The constructor always replaces the EFFECT
 * initializer, so getCancelType returns exactly what was passed, null included.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

import tv.athena.core.sly.SlyMessage;

public class OnCancelGameEvent implements SlyMessage {
    private GroupExpandJson.ExpressionType cancelType = GroupExpandJson.ExpressionType.EFFECT;

    public OnCancelGameEvent(GroupExpandJson.ExpressionType cancelType) {
        this.cancelType = cancelType;
    }

    /**
     * 返回取消表情的类型
     */
    public GroupExpandJson.ExpressionType getCancelType() {
        return  cancelType;
    }
}
