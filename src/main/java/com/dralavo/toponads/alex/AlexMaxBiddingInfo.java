/*
 * Pairs an AppLovin MAX ad with any other ad object in two public, mutable fields.
 */
package com.dralavo.toponads.alex;

import com.applovin.mediation.MaxAd;

public class AlexMaxBiddingInfo {
    public MaxAd maxAd;
    public Object adObject;

    public AlexMaxBiddingInfo(Object adObject, MaxAd maxAd) {
        this.maxAd = maxAd;
        this.adObject = adObject;
    }
}
