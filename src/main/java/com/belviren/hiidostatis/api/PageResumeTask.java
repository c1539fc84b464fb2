/*
 * Records a resume of pageName in the SDK core's page statistics, then saves pageName under
 * PREF_CPAGE in preferences. It does nothing until the core is initialized.
 */
package com.belviren.hiidostatis.api;

import com.belviren.hiidostatis.defs.controller.PageStatisController;
import com.belviren.hiidostatis.inner.util.Preferences;
import com.belviren.hiidostatis.inner.util.TaskExecutor;
import com.belviren.hiidostatis.inner.util.log.Logger;

class PageResumeTask implements Runnable {
    public SdkCore sdkCore;
    public String pageName;

    public void run() {
        if(! SdkCore.isInitialized(sdkCore)){
            return;
        }
        try {
            PageStatisController.PageStatistics pageStatistics = SdkCore.getPageStatistics(sdkCore);
            // The session id is the listener's current uid, or 0 when no listener is set.
            long sessionId = (SdkCore.getListener(sdkCore) != null) ? SdkCore.getListener(sdkCore).getCurrentUid() : 0;
            if (pageStatistics != null) {
                pageStatistics.onResume(sessionId, pageName);
            }
            // The preference write is queued as a separate task with its own catch, so a failure
            // there only prints a stack trace.
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        Preferences.getInstance().putString(SdkCore.getContext(sdkCore), "PREF_CPAGE", pageName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // Failures from the statistics lookup or the resume call are logged, not propagated.
            Logger.error(this, "onScreenResume exception =%s", e);
        }
    }
}
