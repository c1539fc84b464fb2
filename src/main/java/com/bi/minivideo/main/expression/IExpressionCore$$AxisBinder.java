/*
 * Supplies IExpressionCore instances. Each buildAxisPoint call creates a new ExpressionCoreImpl
 * and ignores the apiType argument.
 */
package com.bi.minivideo.main.expression;

import tv.athena.core.axis.AxisProvider;

public final class IExpressionCore$$AxisBinder implements AxisProvider<IExpressionCore> {

    @Override
    public IExpressionCore buildAxisPoint(Class<IExpressionCore> apiType) {
        return new ExpressionCoreImpl();
    }
}
