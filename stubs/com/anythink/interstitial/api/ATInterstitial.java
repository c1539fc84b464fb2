/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private ATInterstitialExListener listener;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError.postNoFill(new AdError.NoFillReceiver() {
            @Override
            public void onNoFill(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    /** Nothing was loaded, so showing reports a video error. */
    public void show(Activity activity) {
        if (listener != null) {
            listener.onInterstitialAdVideoError(new AdError("4001", "No ad to show (stand-in SDK)"));
        }
    }
}
