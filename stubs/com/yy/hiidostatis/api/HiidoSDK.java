// Stand-in for the Hiido statistics SDK entry point (vendor analytics SDK, not served by any
// registry): it hands out statistics APIs that keep their reports on the device.
package com.yy.hiidostatis.api;

import com.yy.hiidostatis.defs.StatisAPI;

public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }
}
