/* Stand-in for the OPPO/HeyTap push SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    /** Registration never completes: the callback hears nothing. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }
}
