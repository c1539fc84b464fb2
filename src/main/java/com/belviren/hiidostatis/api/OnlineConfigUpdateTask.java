package com.belviren.hiidostatis.api;

import android.content.Context;

import com.belviren.hiidostatis.inner.util.log.Logger;

/**
 * Task for updating online configurations.
 *
 * Uses the given context, or the SDK's context when none is given.
 */
class OnlineConfigUpdateTask implements Runnable {
    public Context context;
    public SdkCore sdkCore;

    public void run() {
        Context ctx = context != null ? context : SdkCore.getContext(sdkCore);
        if (ctx == null || SdkCore.getOnlineConfigManager() == null) {
            Logger.warn(this, "updateOnlineConfigs error,Input context is null");
            return;
        }
        SdkCore.getOnlineConfigManager().updateOnlineConfigs(ctx, sdkCore.getConfigParams());
    }
}
