/*
 * Lets Axis obtain ABTestService by building a new ABTestServiceImpl on each buildAxisPoint call.
 */
package com.ai.fly.base.service;

import tv.athena.core.axis.AxisProvider;

public final class ABTestService$$AxisBinder implements AxisProvider<ABTestService> {
    @Override
    public ABTestService buildAxisPoint(Class<ABTestService> clazz) {
        return new ABTestServiceImpl();
    }
}
