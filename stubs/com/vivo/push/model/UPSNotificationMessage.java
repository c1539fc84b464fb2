/* Stand-in for the vivo push SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
