/*
 * Immutable SlyMessage that pairs an ExpressionExtInfo with a boolean read by getShouldUse. The
 * constructor takes the flag first and the info second, and neither value is checked for null.
 */
package com.bi.minivideo.main.events;

import com.bi.minivideo.main.expression.ExpressionExtInfo;

import tv.athena.core.sly.SlyMessage;

final public class IExpressionClient_decompressFaceStickerFileSuccess_EventArgs implements SlyMessage {
    private final  ExpressionExtInfo mMExpressionExtInfo;
    private final boolean mShouldUse;


    public IExpressionClient_decompressFaceStickerFileSuccess_EventArgs(boolean use,ExpressionExtInfo extInfo) {
        this.mShouldUse = use;
        this.mMExpressionExtInfo = extInfo;
    }

    public ExpressionExtInfo getMExpressionExtInfo() {
        return mMExpressionExtInfo;
    }

    public boolean getShouldUse() {
        return mShouldUse;
    }
}
