/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

/** Never handed out by the stand-in ATNative; kept so that the rendering code compiles. */
public class NativeAd {
    public ATAdInfo getAdInfo() {
        return null;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
    }

    public void prepare(ATNativeAdView view, ATNativePrepareInfo info) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destory() {
    }
}
