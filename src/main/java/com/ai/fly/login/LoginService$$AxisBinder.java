package com.ai.fly.login;

import tv.athena.core.axis.AxisProvider;

/**
 * Axis binder for LoginService; Axis caches the point, so the account state is shared app-wide.
 */
final public class LoginService$$AxisBinder implements AxisProvider<com.ai.fly.login.LoginService> {

    @Override
    public LoginService buildAxisPoint(Class<com.ai.fly.login.LoginService> service) {
        return new com.ai.fly.login.LoginServiceImpl();
    }

}
