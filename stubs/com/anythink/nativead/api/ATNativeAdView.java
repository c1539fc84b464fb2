/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    /** The app's ad layouts declare it. */
    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
