/*
 * Records a resume of pageName in the tracker's page statistics, then saves pageName under
 * PREF_CPAGE in preferences on a separate executor task. It does nothing while the tracker is not
 * initialized.
 */
package com.belviren.hiidostatis.api;

import com.belviren.hiidostatis.defs.controller.PageStatisController;
import com.belviren.hiidostatis.inner.util.Preferences;
import com.belviren.hiidostatis.inner.util.TaskExecutor;
import com.belviren.hiidostatis.inner.util.log.Logger;

class ScreenResumeTask implements Runnable {
    public String pageName;
    public StatisTracker tracker;

    public void run() {
        if (!StatisTracker.isInitialized(tracker)) {
            return;
        }
        try {
            PageStatisController.PageStatistics pageStatistics = StatisTracker.getPageStatistics(tracker);
            // Uses the listener's current uid as session id, or 0 when there is no listener.
            long sessionId = (StatisTracker.getListener(tracker) != null) ? StatisTracker.getListener(tracker).getCurrentUid() : 0;
            if (pageStatistics != null) {
                pageStatistics.onResume(sessionId, pageName);
            }
            // Queued separately; its own catch keeps a failed preference write from reaching the
            // logger below.
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    try {
                        Preferences.getInstance().putString(StatisTracker.getContext(tracker), "PREF_CPAGE", pageName);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // Failures from the statistics lookup or onResume are logged here instead of being
            // thrown.
            Logger.error(this, "onScreenResume exception =%s", e);
        }
    }
}
