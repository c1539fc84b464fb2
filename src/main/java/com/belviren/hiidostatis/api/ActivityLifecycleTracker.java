/*
 * Feeds Android activity lifecycle callbacks into the SDK's tracker. When an activity starts, its
 * class name is recorded on the shared task executor. The data URI of its launch intent is passed
 * to the tracker and checked for the test-mode scheme. When an activity stops, its name is
 * removed. If that removal returns true and the tracker is initialized, the session controller is
 * moved to background and the optional app-state listener is notified. Resume only shows the debug
 * floating window, and the other callbacks do nothing; the public tracker field must be set before
 * callbacks arrive.
 */
package com.belviren.hiidostatis.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belviren.hiidostatis.defs.controller.PageController;
import com.belviren.hiidostatis.inner.util.TaskExecutor;
import com.belviren.hiidostatis.inner.util.log.Logger;
import com.belviren.hiidostatis.testui.FloatingService;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public StatisTracker tracker;

    @Override
    public void onActivityResumed(Activity activity) {
        FloatingService mService = FloatingService.INSTANCT;
        // The window is shown only when debug is on and the service is not yet initialized, so
        // later resumes skip it.
        if (mService.isDebug() && !mService.isInit()) {
            mService.showFloatingWindow(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The name is read on the calling thread, so the queued task holds only the string and not
        // the activity.
        final String activityName = activity.getClass().getName();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StatisTracker.getActivityRecorder(tracker).addActivity(activityName);
            }
        });

        // The two try blocks are separate, so an error while handling the launch URI still lets
        // the test-mode check run.
        if (activity.getIntent() != null) {
            try {
                Uri uri = activity.getIntent().getData();
                StatisTracker.handleLaunchUri(tracker, uri);
            } catch (Throwable e) {
                Logger.error(this, e.getMessage());
            }

            // A "hiidodct." scheme link switches the SDK into test mode
            try{
                Uri uri  =  activity.getIntent().getData();
                if (uri != null && (uri.getScheme().toLowerCase().startsWith("hiidodct."))) {
                    // The global flag is set before the test page starts and before the toast is
                    // shown.
                    HiidoSDK.testMode = true;
                    PageController.startTest(uri.toString(), activity);
                    Toast.makeText(activity.getApplicationContext(), "可以测试了", Toast.LENGTH_LONG).show();
                }
            }catch(Throwable e){
                Logger.error(this, e.getMessage());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The background callback gets the application context, or the activity itself when
        // getApplication returns null.
        final Context appContext = activity.getApplication() != null ? activity.getApplication() : activity;
        final String activityName = activity.getClass().getName();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The background steps run only when removeActivity returns true and the tracker
                // is initialized.
                if(StatisTracker.getActivityRecorder(tracker).removeActivity(activityName)){
                    if(StatisTracker.isInitialized(tracker)){
                        StatisTracker.getSessionController(tracker).onBackground();
                        if(StatisTracker.getAppStateListener(tracker) != null){
                            StatisTracker.getAppStateListener(tracker).onEnterBackground(appContext);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }
}
