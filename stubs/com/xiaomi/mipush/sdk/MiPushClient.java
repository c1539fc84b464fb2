/* Stand-in for the Xiaomi MiPush SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** Registration never completes: the receiver gets no register result. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
