/*
 * Polls the database for a delayed push message on its own HandlerThread. The wait between polls
 * grows while nothing is found and resets to the minimum when a message appears. A message whose
 * time is up is deleted and then broadcast to YYPushMsgReceiver in this app. Construction starts
 * the thread, onStart begins polling, revertTime restarts it at the minimum interval, and onStop
 * ends it for good.
 */
package com.yy.pushsvc.delaypush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.yy.pushsvc.bridge.YYPushMsgReceiver;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.util.PushDBHelper;
import com.yy.pushsvc.util.PushTimeCalculator;

public class PushDelayMsgWatcher {

    private static final String TAG = "PushDelayMsgWatcher";

    private final PushDBHelper dbHelper;
    private final Handler delayHandler;
    private final Runnable delayRun;
    private final HandlerThread watchThread;


    /**
     * Both intervals are in seconds and are converted to milliseconds only when posting.
     */
    private static final long MIN_INTERVAL = 15;//15s
    private static final long MAX_INTERVAL = 5 * 60;//5min
    /**
     * Volatile because revertTime can reset it from a caller's thread while the runnable updates
     * it on the watch thread.
     */
    private volatile long watchInterval = MIN_INTERVAL;

    public PushDelayMsgWatcher(Context ctx) {
        dbHelper = PushDBHelper.getInstance(ctx.getApplicationContext());
        watchThread = new HandlerThread(TAG);
        delayRun = new Runnable() {
            @Override
            public void run() {
                try {
                    final PushDBHelper.PushDelayMsg delayMsg = dbHelper.getPushDelayMsg();
                    if (null != delayMsg) {
                        // This reset also applies when the message is not yet due, so a pending
                        // message is rechecked every 15 s.
                        watchInterval = MIN_INTERVAL;
                        handleDelayMsg(ctx, delayMsg);
                    } else {
                        // Backoff runs 15, 30, 60, 120, 240, 300. Doubling is capped at 300 s.
                        watchInterval = Math.min(watchInterval * 2, MAX_INTERVAL);
                        PushLog.inst().log("PushDelayMsgWatcher,PopTopPushDelayMsg is null, Wait: " + watchInterval);
                    }
                    // The rescheduling sits inside the try block. After an exception the catch
                    // posts the next run, so the loop keeps polling.
                    delayHandler.postDelayed(this, watchInterval * 1000);
                } catch (Throwable ex) {
                    PushLog.inst().log("PushDelayMsgWatcher,delayHandle exception:" + Log.getStackTraceString(ex));
                    delayHandler.postDelayed(this, watchInterval * 1000);
                }
            }
        };
        // The thread must start before the Handler is built, since getLooper waits for the looper.
        // The runnable runs only after onStart posts it, by which time delayHandler is assigned.
        watchThread.start();
        delayHandler = new Handler(watchThread.getLooper());
    }


    private final void handleDelayMsg(Context context, PushDBHelper.PushDelayMsg delayMsg) {
        try {
            final boolean isTimeUp = PushTimeCalculator.isLastTime(delayMsg.time, System.currentTimeMillis(),AppInfo.instance().getOptConfig().optMaxDelayShowTime);
            String msgid = String.valueOf(delayMsg.msgid);
            PushLog.inst().log("PushDelayMsgWatcher.watchdog popMsgToShow msgid=" + msgid + ", isTimeUp=" + isTimeUp + ",optMaxDelayShowTime="+AppInfo.instance().getOptConfig().optMaxDelayShowTime);
            // && short-circuits: the delete is attempted only when the message is due, and the
            // broadcast only when the delete returns true.
            if (isTimeUp && dbHelper.delPushDelayMsgFromDB()) {
                PushLog.inst().log("PushDelayMsgWatcher.watchdog popMsgToShow:" + delayMsg);
                Intent intent = new Intent(context, YYPushMsgReceiver.class);
                // getBytes uses the platform default charset. Any throw from here on comes after
                // the delete and is only logged by the catch below.
                intent.putExtra("payload", delayMsg.payload.getBytes());
                intent.putExtra("MsgID", delayMsg.msgid);
                intent.putExtra("PushID", delayMsg.pushid);
                intent.putExtra("ChannelType", delayMsg.channel);
                // setPackage limits delivery to this app. The extra marks the broadcast as coming
                // from this watcher.
                intent.setPackage(context.getApplicationContext().getPackageName());
                intent.putExtra("PushDelayMsgWatcher", true);
                context.sendBroadcast(intent);
            }
        } catch (Throwable e) {
            PushLog.inst().log("PushDelayMsgWatcher,handleDelayMsg ,erro =" + e);
        }
    }


    /**
     * Each post starts another polling chain, so call it once per start.
     */
    public void onStart() {
        if (null != delayHandler) {
            PushLog.inst().log("PushDelayMsgWatcher,onStart !!");
            delayHandler.post(delayRun);
        }
    }

    public void onStop() {
        if (null != delayHandler) {
            PushLog.inst().log("PushDelayMsgWatcher,onStop !!");
            delayHandler.removeCallbacks(delayRun);
        }
        // A quit looper cannot restart. After this, onStart posts to a dead thread and nothing
        // runs.
        watchThread.quit();
    }


    /**
     * removeCallbacks before post keeps a single polling chain. The isAlive check skips the repost
     * once onStop has quit the thread.
     */
    public void revertTime() {
        try {
            watchInterval = MIN_INTERVAL;
            PushLog.inst().log("PushDelayMsgWatcher,revertTime !!");
            if (null != watchThread && null != delayHandler && watchThread.isAlive()) {
                delayHandler.removeCallbacks(delayRun);
                delayHandler.post(delayRun);
            }

        }  catch (Throwable e) {
            PushLog.inst().log("PushDelayMsgWatcher,revertTime ,erro =" + e);
        }

    }

}
