/*
 * Lets Axis obtain CommonService by building a new CommonServiceImpl on each buildAxisPoint call.
 */
package com.ai.fly.base.service;

import tv.athena.core.axis.AxisProvider;

public final class CommonService$$AxisBinder implements AxisProvider<CommonService> {
    @Override
    public CommonService buildAxisPoint(Class<CommonService> clazz) {
        return new CommonServiceImpl();
    }
}
