package com.ai.fly.user

import tv.athena.core.axis.AxisProvider

class `UserServiceInternal$$AxisBinder` : AxisProvider<UserServiceInternal> {
    /**
     * Each call builds a new UserServiceInternal, so any single shared instance has to come from
     * the caller.
     */
    override fun buildAxisPoint(clazz: Class<UserServiceInternal>): UserServiceInternal {
        return UserServiceInternal()
    }
}
