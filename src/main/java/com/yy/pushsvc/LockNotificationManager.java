/*
 * Shows the stored lock-screen notifications each time the screen turns off. init hooks a message
 * interceptor into the push dispatcher and registers a screen listener once. On screen-off, a pool
 * thread reads the lock infos from FackDBHelper, reverses their order and passes them to
 * showNotification. showNotification opens LockActivity and then clears the store, but only while
 * mEnable is set.
 */
package com.yy.pushsvc;

import android.content.Context;

import com.yy.pushsvc.bridge.YYPushMsgDispacher;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.locknotification.FackDBHelper;
import com.yy.pushsvc.locknotification.LockActivity;
import com.yy.pushsvc.locknotification.LockIntercept;
import com.yy.pushsvc.receiver.ScreenChangeReceiver;

import java.util.ArrayList;

public class LockNotificationManager {

    private static final String TAG = "LockNotificationManager";
    /**
     * Created lazily by double-checked locking in getInstance; volatile so another thread never
     * sees a half-built instance.
     */
    private static volatile LockNotificationManager instance = null;

    /**
     * Gate for showNotification; false until setEnable(true), so stored infos stay in the database
     * while disabled.
     */
    private boolean mEnable;

    public static LockNotificationManager getInstance() {
        if (instance == null) {
            synchronized (LockNotificationManager.class) {
                if (instance == null) {
                    instance = new LockNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops a second init from adding another interceptor and another screen listener.
     */
    private boolean isInit = false;
    public void init(final Context context) {
        if (!isInit) {
            YYPushMsgDispacher.getInstance().add(new LockIntercept());

            ScreenChangeReceiver.getInstance().registerListener(new ScreenChangeReceiver.OnScreenChangeListener() {
                @Override
                public void onScreenOn() {
                }

                @Override
                public void onScreenOff() {
                    // The database read runs on the push pool instead of the broadcast callback's
                    // thread.
                    PushThreadPool.getPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<LockInfo> infos = FackDBHelper.getInstance(YYPushManager.getInstance().getContext()).getLockInfos();
                            ArrayList<LockInfo> list = new ArrayList<>();
                            if (infos != null && infos.size() > 0) {
                                // Copies from the last index down, so a stored order of [a, b, c]
                                // reaches the activity as [c, b, a]; a null or empty result yields
                                // an empty list.
                                for (int i = infos.size() - 1; i >= 0; i--) {
                                    list.add(infos.get(i));
                                }
                            }
                            // Uses the context captured by the first init call, not the context
                            // the database was read with.
                            LockNotificationManager.this.showNotification(context, list);
                        }
                    });
                }

                @Override
                public void onUnlockScreen() {

                }
            });
            isInit = true;
        }
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public void showNotification(Context context,ArrayList<LockInfo> list) {
        PushLog.inst().log(TAG + ",context = " + context + ",entity=" + list);
        if (mEnable) {
            if (list != null && list.size() > 0) {
                // The activity is started before the store is cleared, so the infos are removed
                // only after they were passed on; with an empty list neither happens.
                LockActivity.startMyself(context, list);
                FackDBHelper.getInstance(context).removeAllLockInfos();
            }
        }
    }
}
