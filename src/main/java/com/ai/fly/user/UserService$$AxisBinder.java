/*
 * Supplies the UserService implementation to the Axis lookup by building a new UserServiceImpl
 * each time buildAxisPoint is called.
 */
package com.ai.fly.user;

import app.unread.UserServiceImpl;

import tv.athena.core.axis.AxisProvider;

final public class UserService$$AxisBinder implements AxisProvider<com.ai.fly.user.UserService> {

    @Override
	public UserService buildAxisPoint(Class<com.ai.fly.user.UserService> service) {
		return new app.unread.UserServiceImpl();
	}

}
