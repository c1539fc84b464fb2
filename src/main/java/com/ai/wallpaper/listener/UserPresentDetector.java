/*
 * Polls on a dedicated HandlerThread. checkNow posts message 1 at once. Each handled message
 * schedules the next one 1000 ms later and then notifies the listener with flag 1. Polling
 * continues until cancelCheck removes the pending message or release stops the thread.
 */
package com.ai.wallpaper.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 每秒轮询检测用户是否解锁
 */
public class UserPresentDetector {

    public HandlerThread thread;
    public Handler handler;

    public UserPresentListener listener;

    public UserPresentDetector() {
        thread = new HandlerThread("UserPresentDetector");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The next poll is scheduled before the listener call, so a listener that
                    // calls cancelCheck removes the just-queued message and ends the loop.
                    scheduleCheck();
                    if (listener != null) {
                        listener.onUserPresent(1);
                    }
                }
            }
        };
    }

    public void scheduleCheck() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    public void release() {
        try {
            if (thread != null) {
                thread.quitSafely();
            }
            if (handler != null) {
                handler.removeMessages(1);
            }
            // With both fields null, later schedule, check and cancel calls do nothing, and the
            // detector cannot be restarted.
            thread = null;
            handler = null;
        } catch (Exception e) {

        }
    }

    public void cancelCheck() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void setListener(UserPresentListener listener) {
        this.listener = listener;
    }

    public void checkNow() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public interface UserPresentListener {
        void onUserPresent(int flag);
    }
}
