/*
 * Binds ICameraCore for the axis framework, building a new CameraCoreImpl for each request.
 */
package com.bi.minivideo.data.core;

import com.bi.minivideo.core.CameraCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class ICameraCore$$AxisBinder implements AxisProvider<ICameraCore> {

    @Override
    public ICameraCore buildAxisPoint(Class<ICameraCore> t) {

        return new CameraCoreImpl();
    }

}
