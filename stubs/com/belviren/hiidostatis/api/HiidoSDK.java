// Stand-in for the Hiido statistics SDK's entry point (vendor analytics SDK, not served by any
// registry): keeps the push token the push SDK hands it for the statistics reports, and hands out statistics APIs
// that keep their reports on the device.
package com.belviren.hiidostatis.api;

import com.belviren.hiidostatis.defs.StatisAPI;

public class HiidoSDK {
    private static final HiidoSDK instance = new HiidoSDK();

    private volatile String pushToken;

    public static HiidoSDK getInstance() {
        return instance;
    }

    public void reportPushToken(String token) {
        pushToken = token;
    }

    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }
}
