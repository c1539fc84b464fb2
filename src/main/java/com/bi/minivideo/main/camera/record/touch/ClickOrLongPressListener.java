/*
 * Splits touches into short clicks and long presses using a 400 ms threshold. On DOWN it records
 * the time and schedules longPressRunnable on the main-thread handler. If the runnable fires
 * first, it sets isLongPressed and calls onLongPressStart. On UP, a press shorter than 400 ms with
 * no long press becomes onShortClick, unless ClickUtils.isFastClick throttles it, while a long
 * press ends with onLongPressEnd. CANCEL ends any long press and clears the pending runnable.
 */
package com.bi.minivideo.main.camera.record.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bi.basesdk.util.ClickUtils;

/**
 * 短按与长按事件分发
 *
 */
public abstract class ClickOrLongPressListener implements View.OnTouchListener {

    /**
     * Bound to the main looper, so the long press callback runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // 按下时刻（毫秒）
    public long pressTime;
    // 长按事件标识
    public boolean isLongPressed;
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            isLongPressed = true;
            onLongPressStart();
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                // The 400 ms delay must match the duration check made on UP.
                handler.postDelayed(longPressRunnable, 400);
                break;
            case MotionEvent.ACTION_UP:
                long curTime = System.currentTimeMillis();
                long duration = curTime - pressTime;
                if (!isLongPressed && duration < 400) {
                    handler.removeCallbacks(longPressRunnable);
                    // Quick repeated taps filtered by ClickUtils.isFastClick produce no callback.
                    if (!ClickUtils.isFastClick()) {
                        onShortClick();
                    }
                } else if (isLongPressed) {
                    handler.removeCallbacks(longPressRunnable);
                    onLongPressEnd();
                }
                // Cleared on every UP so the next gesture starts fresh.
                isLongPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable stops onLongPressStart from firing after the
                // gesture has been cancelled.
                handler.removeCallbacks(longPressRunnable);
                if (isLongPressed) {
                    onLongPressEnd();
                }
                isLongPressed = false;
                break;
        }
        // Returning true for every action, DOWN included, keeps this listener receiving the rest
        // of the gesture.
        return true;
    }

    public abstract void onLongPressStart();

    public abstract void onLongPressEnd();

    public abstract void onShortClick();

}
