/*
 * Immutable SlyMessage wrapping a list of ExpressionTypeInfo. The constructor stores the list and
 * getTypeInfos returns it by reference, without copying.
 */
package com.bi.minivideo.main.events;

import com.bi.minivideo.main.expression.ExpressionTypeInfo;

import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

final public class IExpressionClient_onExpressionTypeSuccess_EventArgs implements SlyMessage {
    private final ArrayList<ExpressionTypeInfo> mTypeInfos;

    public IExpressionClient_onExpressionTypeSuccess_EventArgs(ArrayList<ExpressionTypeInfo> expressionTypeInfos) {
        this.mTypeInfos = expressionTypeInfos;
    }

    public ArrayList<ExpressionTypeInfo> getTypeInfos() {
        return mTypeInfos;
    }
}
