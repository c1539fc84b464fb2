package com.bi.baseapi.service.login;

import tv.athena.core.axis.AxisProvider;

/**
 * Axis binder for ILoginService: the app's implementation lives with its login screens.
 */
final public class ILoginService$$AxisBinder implements AxisProvider<com.bi.baseapi.service.login.ILoginService> {

    @Override
    public ILoginService buildAxisPoint(Class<com.bi.baseapi.service.login.ILoginService> service) {
        return new com.ai.fly.login.ILoginServiceImpl();
    }

}
