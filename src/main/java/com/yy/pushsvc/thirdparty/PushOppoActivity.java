/*
 * Handles a tap on an OPPO notification. The activity reads the msgid, pushid and payload string
 * extras from its launching intent, wraps them in MyRunnable, runs it directly on the calling
 * thread, and finishes. MyRunnable builds a JSONObject from the three values and passes it to
 * NotificationDispatcher.dispatchNotification as a "NotificationClicked" event on the "OPPO"
 * channel. PushReporter and TokenStore are given the application context before that dispatch.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.NotificationDispatcher;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

/**
 * oppo 通知栏点击处理打开
 */
public class PushOppoActivity extends Activity {
    private static final String TAG = "PushOppoActivity";

    /**
     * Holds the context it is given, and onCreate passes the application context; although it is a
     * Runnable, onCreate calls run() directly instead of submitting it to a pool.
     */
    public static class MyRunnable implements Runnable {

        public Context context = null;
        public long msgid = 0;
        public long pushid = 0;
        public String payload = "";

        public MyRunnable(Context con, long id, long pushId, String load) {
            context = con;
            msgid = id;
            pushid = pushId;
            payload = load;
        }

        /**
         * Wraps sendMsg so an exception is logged and does not reach the activity.
         */
        private void handleOnCreate() {
            try {
                PushLog.inst().log(TAG + ".onCreate:" + "StartPushOppoActivity");
                sendMsg();
            } catch (Exception e) {
                PushLog.inst().log(TAG + ".onCreate, exception:" + StringUtil.exception2String(e));
            }
        }

        private void sendMsg() {
            PushLog.inst().log(TAG + ".sendMsg, msgid:" + msgid + ",pushid=" + pushid + ", payload:" + payload);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgid", msgid);
                jsonObject.put("pushid", pushid);
                jsonObject.put("payload", payload);
                // With a null context the JSON is built but nothing is dispatched.
                if (context != null) {
                    NotificationDispatcher.dispatchNotification(context, "NotificationClicked", "OPPO", jsonObject);
                }
            } catch (Throwable e) {
                PushLog.inst().log(TAG + ".sendMsg, erro=" + e);
            }
        }

        @Override
        public void run() {
            handleOnCreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            PushLog.inst().log(TAG + ".onCreate");
            super.onCreate(savedInstanceState);
            PushReporter.getInstance().init(getApplicationContext());
            // Both singletons get the application context before the dispatch below.
            TokenStore.getInstance().init(getApplicationContext());
            PushLog.inst().log(TAG + ".onCreate,TokenStore");
            Intent intent = getIntent();
            long msgid = 0;
            if (intent.hasExtra("msgid")) {
                // Extras are read as strings and parsed; a non-numeric value throws, the outer
                // catch logs it, and finish() is then skipped.
                msgid = Long.parseLong(intent.getStringExtra("msgid"));
            }
            String payload = "";
            if (intent.hasExtra("payload")) {
                payload = intent.getStringExtra("payload");
            }
            long pushid = 0;
            if (intent.hasExtra("pushid")) {
                pushid = Long.parseLong(intent.getStringExtra("pushid"));
            }
            PushLog.inst().log(TAG + ".onCreate,PushThreadPool");
            PushOppoActivity.MyRunnable myRunnable = new PushOppoActivity.MyRunnable(getApplicationContext(), msgid, pushid, payload);
            // Called directly, so the dispatch completes on the activity's thread before finish().
            myRunnable.run();
            PushLog.inst().log(TAG + ".onCreate,PushThreadPool" + "-end");
            // Closes the activity immediately, so it only forwards the click and shows nothing
            // further.
            finish();
        } catch (Throwable e) {
            PushLog.inst().log(TAG + ".onCreate, erro:" + StringUtil.exception2String(e));
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Throwable e) {
            PushLog.inst().log(TAG + ".onResume, exception:" + e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Any failure in onStart is silently ignored.
            this.setVisible(true);
        } catch (Throwable e) {
        }
    }
}
