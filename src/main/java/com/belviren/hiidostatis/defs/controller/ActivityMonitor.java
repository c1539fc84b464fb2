/*
 * Declares a two-method callback for an observer that is told when an activity resumes or pauses.
 */
package com.belviren.hiidostatis.defs.controller;

import android.app.Activity;

public class ActivityMonitor {
    public interface ActivityCallback{
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }
}
