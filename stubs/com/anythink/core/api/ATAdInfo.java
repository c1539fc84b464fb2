/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {
    public Map<String, Object> getExtInfoMap() {
        return null;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public double getEcpm() {
        return 0;
    }

    public String getEcpmPrecision() {
        return "";
    }

    public String getCurrency() {
        return "";
    }

    public String getAdsourceId() {
        return "";
    }
}
