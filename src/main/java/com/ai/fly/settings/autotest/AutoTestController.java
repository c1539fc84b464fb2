/*
 * Drives an automated stress test of the app's own UI; startAfterDelay does nothing unless the
 * version name contains "snapshot". After 20 seconds, postStages starts four self-reposting loops
 * on the main handler. They run the registered tasks every minute, send synthetic taps and swipes
 * every touchInterval, retry every 10 seconds until the main page can be opened from the
 * background, and run a 5-second watchdog. Each loop checks stopped before posting its next round,
 * so stop() ends them all. finishAdActivities keeps currentActivity pointing at a non-paused
 * activity, and the touch and navigation code target it.
 */
package com.ai.fly.settings.autotest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.ai.fly.base.BaseApplication;
import com.ai.fly.main.MainService;
import com.bi.basesdk.util.ScreenUtils;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.ThreadUtil;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.log.GourdLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import tv.athena.core.axis.Axis;

public class AutoTestController {

    /**
     * Set by stop() and cleared by startAfterDelay; every posted runnable reads it before
     * rescheduling.
     */
    public boolean stopped = false;
    /**
     * Gap in milliseconds between bursts and between the events inside one gesture. It stays 0
     * until dispatchTouchBurst raises it to the 200 ms floor.
     */
    public long touchInterval;

    /**
     * Clock for the synthetic events. It is seeded from uptimeMillis on the first burst, then
     * advanced by touchInterval per event rather than by real time.
     */
    public long startTime;
    public final String appVersion;
    /**
     * Starts as the activity passed in. finishAdActivities then replaces it with each non-paused
     * activity it finds, and the value may be null.
     */
    public Activity currentActivity;

    /**
     * Static, so the task list and weight are shared by every controller. A new controller
     * rebuilds them.
     */
    public static int totalWeight;
    public static ArrayList<AutoTestTask> tasks;


    /**
     * The version name is read here because isSnapshotBuild depends on it. Clearing the static
     * list makes getTasks rebuild it for this controller.
     */
    public AutoTestController(Activity activity) {
        this.currentActivity = activity;
        appVersion = readVersionName();
        tasks = null;
    }

    /**
     * If stop() is called during the 20-second wait, the posted runnable sees stopped and no stage
     * starts.
     */
    public void startAfterDelay() {
        if (!isSnapshotBuild()) {
            return;
        }
        ToastUtil.showMessage("20秒后开始自动化测试");
        stopped = false;
        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                     ThreadUtil.getMainHandler().removeCallbacks(this);
                    return;
                }

                postStages();

            }
        }, 20 * 1000);
    }

    public void stop() {
        stopped = true;
    }

    //启动所以开始测试代码
    public final void postStages() {
        // The stages start on the main handler. runTasks runs its first round there, then later
        // rounds on the main handler.
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                runTasks();
                dispatchTouchBurst();
                openMainPage();
                startWatchdog();
            }
        });
    }

    /**
     * Each call finishes ad activities, then posts one gesture to run after touchInterval. That
     * runnable dispatches the gesture and calls this method again, so the loop continues until
     * stopped. stopped is checked only after dispatch, so a gesture already posted still runs once
     * after stop().
     */
    public final void dispatchTouchBurst() {
        if (!isSnapshotBuild()) {
            return;
        }

        if (startTime <= 0) {
            startTime = SystemClock.uptimeMillis();
        }

        //最少200毫秒
        if (touchInterval < 200) {
            touchInterval = 200;
        }

        finishAdActivities();

        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //点击两个手势动作
                if (SystemClock.uptimeMillis() % 10 >= 3) {
                    //点击
                    int x = ScreenUtils.getInstance().getWindowWidth() / 100 * ((int) (System.currentTimeMillis() % 99) + 1);
                    // Coordinates are whole percents of the window from 1 to 99; for a width of
                    // 1080, 1080/100 is 10, so x ranges from 10 to 990. The check above treats
                    // uptime residues 3 to 9 (mod 10) as a tap, about seven times in ten.
                    int y = ScreenUtils.getInstance().getWindowHeight() / 100 * ((int) ((System.currentTimeMillis() + SystemClock.uptimeMillis()) % 99) + 1);

                    // A tap is a down event at startTime and an up event one interval later at the
                    // same point.
                    MotionEvent event1 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_DOWN, x, y, 0);
                    startTime += touchInterval;
                    MotionEvent event2 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_UP, x, y, 0);
                    if (null != currentActivity) {
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event1);
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event2);
                    }
                    event1.recycle();
                    event2.recycle();

                } else {
                    //快速滑动
                    int tmp = (int) (SystemClock.uptimeMillis() % 10);
                    // Residues 0–1 swipe down, 2–5 up, 6–7 left and 8–9 right. This branch is
                    // entered with a residue below 3, so unless the clock moves between the two
                    // reads, only down or up occurs.
                    boolean isDown = tmp < 2;
                    boolean isUp = tmp >= 2 && tmp <= 5;
                    boolean isLeft = tmp > 5 && tmp <= 7;
                    boolean isRight = tmp > 7 && tmp <= 9;

                    int x = ScreenUtils.getInstance().getWindowWidth() / 100 * ((int) (System.currentTimeMillis() % 99) + 1);
                    int y = ScreenUtils.getInstance().getWindowHeight() / 100 * ((int) ((System.currentTimeMillis() + SystemClock.uptimeMillis()) % 99) + 1);
                    int x_2 = -1;
                    int y_2 = -1;
                    int x_3 = -1;
                    int y_3 = -1;
                    int x_4 = -1;
                    int y_4 = -1;

                    // Each swipe moves 10, then 20, then 40 dp from the start point along one
                    // axis.
                    if (isDown) {
                        y_2 = y + ScreenUtils.getInstance().intDpToPx(10);
                        x_2 = x;

                        y_3 = y + ScreenUtils.getInstance().intDpToPx(20);
                        x_3 = x;

                        y_4 = y + ScreenUtils.getInstance().intDpToPx(40);
                        x_4 = x;

                    } else if (isUp) {
                        y_2 = y + ScreenUtils.getInstance().intDpToPx(-10);
                        x_2 = x;

                        y_3 = y + ScreenUtils.getInstance().intDpToPx(-20);
                        x_3 = x;

                        y_4 = y + ScreenUtils.getInstance().intDpToPx(-40);
                        x_4 = x;

                    } else if (isLeft) {
                        x_2 = x + ScreenUtils.getInstance().intDpToPx(-10);
                        y_2 = y;

                        x_3 = x + ScreenUtils.getInstance().intDpToPx(-20);
                        y_3 = y;

                        x_4 = x + ScreenUtils.getInstance().intDpToPx(-40);
                        y_4 = y;

                    } else if (isRight) {
                        x_2 = x + ScreenUtils.getInstance().intDpToPx(10);
                        y_2 = y;

                        x_3 = x + ScreenUtils.getInstance().intDpToPx(20);
                        y_3 = y;

                        x_4 = x + ScreenUtils.getInstance().intDpToPx(40);
                        y_4 = y;
                    }

                    //手指按下
                    MotionEvent event1 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_DOWN, x, y, 0);

                    //移动点1
                    startTime += touchInterval;
                    // Down, three moves and up are one interval apart, so a swipe spans four
                    // intervals: 800 ms at the 200 ms floor.
                    MotionEvent event2 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_MOVE, x_2, y_2, 0);

                    //移动点2
                    startTime += touchInterval;
                    MotionEvent event3 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_MOVE, x_3, y_3, 0);

                    //移动点3
                    startTime += touchInterval;
                    MotionEvent event4 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_MOVE, x_4, y_4, 0);

                    //手指弹起
                    startTime += touchInterval;
                    MotionEvent event5 = MotionEvent.obtain(startTime, startTime, MotionEvent.ACTION_UP, x_4, y_4, 0);

                    // Events go to the decor view of currentActivity. They are recycled afterwards
                    // even when there is no activity to receive them.
                    if (null != currentActivity) {
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event1);
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event2);
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event3);
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event4);
                        currentActivity.getWindow().getDecorView().dispatchTouchEvent(event5);
                    }
                    event1.recycle();
                    event2.recycle();
                    event3.recycle();
                    event4.recycle();
                    event5.recycle();
                }

                if (stopped) {
                     ThreadUtil.getMainHandler().removeCallbacks(this);
                    return;
                }

                dispatchTouchBurst();

            }
        }, touchInterval);
    }

    /**
     * Builds the task list on first use, then runs each task synchronously on the calling thread
     * and logs its run count. It reposts itself every 60 seconds until stopped.
     */
    public final void runTasks() {
        getTasks();
        for (AutoTestTask task : tasks) {
            task.run();
            //执行次数+1
            task.runCount++;
            Log.i("AutoTestController", task.toString() + " run times:" + task.runCount);
        }

        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (stopped) {
                     ThreadUtil.getMainHandler().removeCallbacks(this);
                    return;
                }

                clearState();
                runTasks();
            }
        }, 60 * 1000);
    }

    public final void clearState() {
    }

    /**
     * The check ignores case, so "1.0.0-SNAPSHOT" qualifies. A null version, from a null activity
     * or a failed lookup, turns the test off.
     */
    public final boolean isSnapshotBuild() {
        if ((null != appVersion)
                && (appVersion.toLowerCase(Locale.US).contains("snapshot"))) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * If the application reports it is in the background, opens the main page once through
     * MainService. Otherwise it checks again every 10 seconds until stopped. With no context, or a
     * context that is not a BaseApplication, it neither opens the page nor retries.
     */
    public final void openMainPage() {
        Context context = RuntimeContext.getContext();
        if (context != null && context instanceof BaseApplication) {
            if (((BaseApplication) context).getAppIsBackGround()) {
                GourdLog.info("AutoTestController, background start main");
                Axis.Companion.getService(MainService.class).start(currentActivity, "http://app.example?r=web/unsupport&action=main/main");
            } else {
                ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        openMainPage();
                    }
                }, 10 * 1000);
            }
        }

    }

    /**
     * Calls clearState and reposts itself every 5 seconds until stopped.
     */
    public final void startWatchdog() {
        clearState();
        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                     ThreadUtil.getMainHandler().removeCallbacks(this);
                    return;
                }

                startWatchdog();
            }
        }, 5 * 1000);
    }

    /**
     * Unit of work run by runTasks each round. run only delegates to execute, and runTasks, not
     * run, increments runCount.
     */
    public static abstract class AutoTestTask implements Runnable {

        //执行次数
        public int runCount = 0;

        @Override
        public void run() {
            execute();
        }

        public abstract void execute();

        /**
         * Weight added to totalWeight when the task is registered. Subclasses may override it, as
         * the default task does with 3.
         */
        public int getWeight() {
            return 1;
        }
    }

    /**
     * Requires tasks to exist already, which getTasks ensures before calling it. A null task is
     * ignored.
     */
    public final void registerTask(AutoTestTask task) {
        if (null == task) {
            return;
        }

        totalWeight += task.getWeight();
        tasks.add(task);
    }

    /**
     * Looks up the versionName of the activity's own package. A null activity or any lookup
     * failure yields null.
     */
    public final String readVersionName(){
        if(null == currentActivity){
            return null;
        }

        try {
            PackageManager packageManager = currentActivity.getApplication().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(currentActivity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built once per controller. A new controller builds a fresh list.
     */
    public final ArrayList<AutoTestTask> getTasks() {
        if (null != tasks) {
            return tasks;
        }

        // The default task registers with weight 3 and one more is added after it, so totalWeight
        // is 4 after every rebuild.
        totalWeight = 0;
        tasks = new ArrayList<>();
        registerTask(createDefaultTask());
        totalWeight++;

        return tasks;
    }

    /**
     * Each run picks one of three destinations by elapsed realtime modulo 3. 0 opens the main
     * page, 1 opens the record activity, and 2 opens the main page with the tab_me target tab.
     */
    public final AutoTestTask createDefaultTask() {
        AutoTestTask autoTestTask = new AutoTestTask() {
            @Override
            public void execute() {
                int tmp = (int) (SystemClock.elapsedRealtime() % 3);
                GourdLog.info("AutoTestControllercurrTime % StartCount = " + tmp);

                switch (tmp) {
                    case 0:
                        Axis.Companion.getService(MainService.class).start(currentActivity, "http://app.example?r=web/unsupport&action=main/main");
                        GourdLog.info("AutoTestControllercurrTime % StartCount = " + tmp + "， main");
                        break;

                    case 1:
                        Axis.Companion.getService(MainService.class).toRecordActivity(currentActivity);
                        GourdLog.info("AutoTestControllercurrTime % StartCount = " + tmp + "， record page");
                        break;

                    case 2:
                        Axis.Companion.getService(MainService.class).start(currentActivity, "http://app.example?r=web/unsupport&action=main/main&ext_target_tab=tab_me");
                        GourdLog.info("AutoTestControllercurrTime % StartCount = " + tmp + "， main video TAB");
                        break;

                }
            }

            @Override
            public int getWeight() {
                return 3;
            }
        };

        return autoTestTask;
    }

    /**
     * 反射遍历所有的activity
     */
    @SuppressLint("PrivateApi")
    public final void finishAdActivities() {
        // Reads the framework's activity records from ActivityThread by reflection. For each
        // record that is not paused, it makes that activity currentActivity and finishes it if its
        // class name contains gms.ads.AdActivity, so the last non-paused record scanned stays
        // current. A caught reflection failure ends the scan and keeps any assignment already
        // made.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);

                    currentActivity = activity;

                    if (null != currentActivity) {
                        String fullName = currentActivity.getClass().getName();

                        //直接finish
                        if (!TextUtils.isEmpty(fullName)
                                && fullName.contains("gms.ads.AdActivity")) {
                            currentActivity.finish();
                        }
                    }
                }
            }
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
