/*
 * Supplies ISmallVideoCore to the axis framework: each buildAxisPoint call returns a new
 * SmallVideoCoreImpl and ignores its class argument.
 */
package com.bi.minivideo.data.core;

import com.bi.minivideo.core.SmallVideoCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class ISmallVideoCore$$AxisBinder implements AxisProvider<ISmallVideoCore> {

    @Override
    public ISmallVideoCore buildAxisPoint(Class<ISmallVideoCore> t) {

        return new SmallVideoCoreImpl();
    }

}
