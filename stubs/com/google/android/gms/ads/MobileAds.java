/* Stand-in for the Google Mobile Ads (AdMob) SDK, not served at a fitting version: initialising reaches no ad server. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
