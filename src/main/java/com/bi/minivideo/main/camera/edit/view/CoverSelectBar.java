/*
 * Horizontal cover-picking bar: a VideoFrameView strip of frame thumbnails with a thumb view
 * sliding over it. A touch maps its x coordinate to a progress between 0 and max, and
 * applyProgress turns progress back into the thumb's x position and notifies the listener. The
 * thumb is sized to one frame, which is the bar width divided by the frame count, and this is set
 * again on every layout, which also repositions the thumb from the stored progress. Call setMax
 * with a positive value before progress is applied, since progress is divided by max.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.videoseekbar.VideoFrameView;
import com.bi.minivideo.main.R;

import java.util.List;

/**
 * 视频逐帧的Frame View
 */
public class CoverSelectBar extends FrameLayout {

    public static final String TAG = "VideoFrameSeekBar";
    private VideoFrameView frameCanvas;
    private View thumbView;
    /**
     * Content width without padding, computed once in initView; getWidth() is still zero then, so
     * it comes from the screen width minus 32dp.
     */
    private int width;
    private long progress = 0;
    private long max = 0;

    private int getViewWidth() {
        int width = getWidth();
        if (width == 0) {
            width = ScreenUtils.getInstance().getWindowWidth() - dpToPx(16 * 2);
        }

        return width;
    }

    public CoverSelectBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public CoverSelectBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }

    public void addBitmapPaths(List<String> paths) {
        frameCanvas.setFrameFiles(paths);
        if (paths.size() > 0) {
            // One thumb equals one frame: e.g. a 320px bar with 8 frames gives a 40px thumb.
            // Before layout getWidth() is 0, and onLayout sets the width again.
            setThumbWidth(getWidth() / paths.size());
        }
    }

    public final void initView() {
        this.width = getViewWidth() - getPaddingLeft() - getPaddingRight();
        View rootView = inflate(getContext(), R.layout.layout_cover_seek_bar, this);
        frameCanvas = rootView.findViewById(R.id.canvas);
        thumbView = rootView.findViewById(R.id.thumb);

        // progress可以跟随手指
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 按下或移动时更新进度
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    float adjustX = x;
                    // The finger x is clamped to the content area, so drags past either edge pin
                    // progress at 0 or max.
                    if (adjustX < getPaddingLeft()) {
                        adjustX = getPaddingLeft();
                    }
                    if (adjustX > getViewWidth() - getPaddingRight()) {
                        adjustX = getViewWidth() - getPaddingRight();
                    }
                    float fs = adjustX - getPaddingLeft();

                    // Maps the content offset over width minus half the thumb: with width 300, a
                    // 40px thumb, max 10000 and fs 140, 140 / 280 * 10000 = 5000.
                    final long p = Math.max(0, (long) (fs / (width - getThumbView(CoverSelectBar.this).getWidth() / 2) * getBarMax(CoverSelectBar.this)));
                    final long progress = Math.min(getBarMax(CoverSelectBar.this), p);
                    updateProgress(CoverSelectBar.this, progress, true);

                }
                // Returning true consumes ACTION_DOWN, so the following MOVE events keep arriving
                // here.
                return true;
            }
        });

    }

    public static long getBarMax(CoverSelectBar bar) {
        return bar.max;
    }

    public static int getBarWidth(CoverSelectBar bar) {
        return bar.width;
    }

    public static int getBarViewWidth(CoverSelectBar bar) {
        return bar.getViewWidth();
    }

    public static View getThumbView(CoverSelectBar bar) {
        return bar.thumbView;
    }

    public long getProgress() {
        return progress;
    }

    public static void updateProgress(CoverSelectBar bar, long progress, boolean fromUser) {
        bar.applyProgress(progress, fromUser);
    }

    public final void applyProgress(long progress, boolean fromUser) {
        this.progress = progress;
        final float per = (float) progress / max;

        // Inverse of the touch mapping, centring the thumb on the point: with width 300, a 40px
        // thumb and per 0.5, 280 * 0.5 - 20 = 120, then clamped to 0 through width minus thumb
        // width.
        int destX = Math.round((width - (thumbView.getWidth() / 2)) * per - thumbView.getWidth() / 2f);
        if (destX < 0) {
            destX = 0;
        }

        if (destX > width - thumbView.getWidth()) {
            destX = width - thumbView.getWidth();
        }

        // The clamp works in content coordinates, so the left padding is added back for the view's
        // x.
        thumbView.setX(destX + getPaddingLeft());
        if (listener != null) {
            listener.onProgressChanged(progress, fromUser);
        }
    }

    public final void setThumbWidth(int w) {
        // The early return keeps setLayoutParams, which requests another layout, from running on
        // every onLayout pass.
        if (thumbView.getWidth() == w) {
            return;
        }
        LayoutParams params = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        thumbView.setLayoutParams(params);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (frameCanvas.getChildCount() > 0) {
            // After each layout the thumb width and position are refreshed from the frame count
            // and stored progress, reported with fromUser false.
            setThumbWidth(getWidth() / frameCanvas.getChildCount());
            applyProgress(progress, false);
        }
    }

    public void setMax(long max) {
        this.max = max;
    }

    private ProgressChangeListener listener;

    public void setOnSeekBarChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(long progress) {

        // An unchanged value returns early, so the listener is not called twice for the same
        // progress.
        if (this.progress == progress) {

            return;
        }
        applyProgress(progress, false);
    }

    public interface TouchCallback {
    }

    public interface ProgressChangeListener {
        /**
         * @param fromTouch true when the change comes from a touch, false when it is
         *                  triggered by layout or by {@link CoverSelectBar#setProgress} calls
         */
        void onProgressChanged(long progress, boolean fromTouch);
    }
}
