/*
 * Axis provider that returns a new SettingServiceImpl each time SettingService is requested.
 */
package com.ai.fly.settings;

import tv.athena.core.axis.AxisProvider;

// Generated code. Do not modify!
public final class SettingService$$AxisBinder implements AxisProvider<SettingService> {

    @Override
    public SettingService buildAxisPoint(Class<SettingService> providerInterface) {
        return new SettingServiceImpl();
    }
}
