/*
 * Immutable SlyMessage holding a list of ExpressionInfo and a type id. The list is stored and
 * returned by reference, so any later change made to it elsewhere shows through getMExpressions.
 */
package com.bi.minivideo.main.events;

import com.bi.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

final public class IExpressionClient_onExpressionSuccess_EventArgs implements SlyMessage {
    private final ArrayList<ExpressionInfo> mMExpressions;
    private final String mTypeId;

    public IExpressionClient_onExpressionSuccess_EventArgs(ArrayList<ExpressionInfo> expressionInfos, String typeId) {
        this.mMExpressions = expressionInfos;
        this.mTypeId = typeId;
    }

    public ArrayList<ExpressionInfo> getMExpressions() {
        return mMExpressions;
    }

    public String getTypeId() {
        return mTypeId;
    }
}
