package com.belviren.hiidostatis.api;

import android.app.Activity;

import com.belviren.hiidostatis.defs.controller.ActivityLifecycleController;

import listener.OnStatisListener;

/**
 * Listener for tracking page lifecycle events.
 *
 * This implementation of ActivityCallback is used for automatic page tracking.
 * It reports page resume and pause events based on activity lifecycle events.
 */
class PageTrackingListener implements ActivityLifecycleController.ActivityCallback {
    public StatisTracker tracker;

    @Override
    public void onActivityResumed(Activity activity) {
         OnStatisListener listener = tracker.getOnStatisListener();
        long sessionId = (listener != null) ? listener.getCurrentUid() : 0L;
        StatisTracker.reportPageResume(tracker, sessionId, StatisTracker.getPageName(tracker, activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
         StatisTracker.reportPagePause(tracker, StatisTracker.getPageName(tracker, activity), HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
    }
}
