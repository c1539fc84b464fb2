/* Stand-in for the TopOn/AnyThink ads SDK (not served by any registry): no ad network is reached; every load reports "no fill". */
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static void setChannel(String channel) {
    }

    public static void setSubChannel(String subChannel) {
    }

    public static void init(Context context, String appId, String appKey) {
    }

    /** No consent dialog is shown; the listener hears at once that it was dismissed. */
    public static void showGDPRConsentDialog(Context context, ATGDPRConsentDismissListener listener) {
        if (listener != null) {
            listener.onDismiss(new ATGDPRConsentDismissListener.ConsentDismissInfo());
        }
    }
}
