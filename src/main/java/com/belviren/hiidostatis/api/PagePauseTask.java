/*
 * Reports a pause of pageName to the core's page statistics with null as second argument, logging
 * any throwable raised.
 */
package com.belviren.hiidostatis.api;

import com.belviren.hiidostatis.inner.util.log.Logger;

class PagePauseTask implements Runnable {
    public SdkCore sdkCore;
    public String pageName;

    public void run() {
        try {
            SdkCore.getPageStatistics(sdkCore).onPause(pageName, null);
        } catch (Throwable e) {
            Logger.error(this, "onScreenPause exception =%s", e);
        }
    }
}
