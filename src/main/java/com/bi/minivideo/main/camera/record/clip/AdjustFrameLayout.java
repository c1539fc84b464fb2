/*
 * A `FrameLayout` that, after the framework's own `onSizeChanged` handling and a log line, passes
 * each new width and height to a single optional listener.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

public class AdjustFrameLayout extends FrameLayout {
    public static final String TAG = "AdjustFrameLayout";
    private OnSizeChangedListener listener;

    public AdjustFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        MLog.info(TAG, "onSizeChanged w:%d h:%d oldw:%d oldh:%d", w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the new width and height reach the listener; the old size is only logged. Setting a
        // listener replaces the previous one, and with none set the change is just logged.
        if (listener != null) {
            listener.onSizeChanged2(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged2(int w, int h);
    }
}
