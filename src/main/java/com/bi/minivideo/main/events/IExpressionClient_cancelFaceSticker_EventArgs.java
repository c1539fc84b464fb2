/*
 * Immutable SlyMessage for a face-sticker cancellation. It carries an operation-type string and a
 * GroupExpandJson.ExpressionType, both fixed in the constructor, which takes the string first, and
 * read only through the getters.
 */
package com.bi.minivideo.main.events;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

import tv.athena.core.sly.SlyMessage;

final public class IExpressionClient_cancelFaceSticker_EventArgs implements SlyMessage {
    private final GroupExpandJson.ExpressionType effectType;
    private final String mOperationType;

    public IExpressionClient_cancelFaceSticker_EventArgs(String mOptype , GroupExpandJson.ExpressionType type) {
        this.mOperationType = mOptype;
        this.effectType = type;
    }

    public GroupExpandJson.ExpressionType getEffectType() {
        return effectType;
    }

    public String getOperationType() {
        return mOperationType;
    }
}
