/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {
    private ATRewardVideoExListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError.postNoFill(new AdError.NoFillReceiver() {
            @Override
            public void onNoFill(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    /** Nothing was loaded, so playing fails and no reward is given. */
    public void show(Activity activity) {
        if (listener != null) {
            listener.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad to show (stand-in SDK)"), new ATAdInfo());
        }
    }
}
