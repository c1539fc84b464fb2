/*
 * Provides a video-editing seek bar: a FrameLayout that inflates a row of frame thumbnails, a mask
 * layer, break-point and beat-point marker rows and a thumb, and maps a long progress in [0, max]
 * onto a content width taken from the window width rather than from measurement. Touch input and
 * setProgress both pass through updateProgress, which moves the thumb, can place and fill an
 * external ArcProgressView, and notifies the SeekBarChangeListener. Masks, bitmap masks and the
 * last-start marker turn times into x with the same width * time / max ratio, so setMax is
 * expected before them, since each divides by max. The optional last-start view keeps its time in
 * a view tag and seeks there when clicked.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.R;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.utils.ToastUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.List;

public class VideoFrameSeekBar extends FrameLayout {
    //------------------ PUBLIC CONST -----------------------
    public static final String TAG = "VideoFrameSeekBar";

    /**
     * Horizontal padding on each side; touch x and thumb x are shifted by it so the content area
     * starts at hPadding.
     */
    private int hPadding = dpToPx(10);
    private int vPadding = dpToPx(4);
    /**
     * Space above and below the frame row, giving height = width / 13 + 2 * contentPadding.
     */
    private int contentPadding = dpToPx(8);
    /**
     * The thumb reaches past the frame row by this much at top and bottom, so its top margin is
     * contentPadding - thumbPadding.
     */
    private int thumbPadding = dpToPx(6);

    //------------------ WIDGET -----------------------
    private VideoFrameView frameCanvas;
    private VideoFrameMask maskView;
    private BreakPointView beatPoint;
    private BreakPointView breakPoint;
    //------------------ DATA -----------------------
    private View thumbView;
    /**
     * Supplied by the caller and may stay null; each method that touches it checks for null first.
     */
    private @Nullable
    View lastStartPointView;
    /**
     * Content width in px, fixed in initView as the window width minus 30dp minus both hPaddings,
     * not the measured width.
     */
    private int width;
    private int height;
    private int thumbHeight;
    /**
     * Current position in the same units as max; updateProgress returns early when a new value
     * equals it.
     */
    private long progress;
    private long max;
    private SeekBarChangeListener listener;
    /**
     * Window location of this view, refreshed on each layout; the arc and last-start view add
     * offset[0] to their x.
     */
    private int[] offset = new int[2];
    private ArcProgressView arcProgressView;
    /**
     * Progress at the moment showArcProgressView was called; the arc shows progress minus this
     * value.
     */
    private long scheduleStartPoint;
    private boolean showArcProgress;
    private VideoFrameSeekBar.FrameSeekBarListener frameSeekBarListener;

    /**
     * When false, touches are still consumed but change nothing.
     */
    private boolean canTouchSeekBar = true;
    /**
     * Preference key that makes the last-start tip toast appear only on the first click ever.
     */
    private static final String KEY_HAD_SHOWN_LAST_START_POS_TIPS = "KEY_HAD_SHOWN_LAST_START_POS_TIPS";

    public VideoFrameSeekBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoFrameSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setCanTouchSeekBar(boolean canTouchSeekBar) {
        this.canTouchSeekBar = canTouchSeekBar;
    }

    public boolean isCanTouchSeekBar() {
        return canTouchSeekBar;
    }

    public final int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }

    /**
     * Sizes must be set before setThumbLayoutParams, which reads thumbHeight. Example at density 3
     * on a 1080px window: hPadding 30, width = 1080 - 90 - 60 = 930, height = 71 + 48 = 119,
     * thumbHeight = 71 + 36 = 107.
     */
    public final void initView() {
        setPadding(hPadding, vPadding, hPadding, vPadding);
        width = getViewWidth() - hPadding * 2;
        height = width / 13 + contentPadding * 2;
        thumbHeight = width / 13 + thumbPadding * 2;
        View container = FrameLayout.inflate(getContext(), R.layout.layout_frame_seek_bar, this);
        frameCanvas = container.findViewById(R.id.canvas);
        maskView = container.findViewById(R.id.mask);
        breakPoint = container.findViewById(R.id.breakpoint);
        beatPoint = container.findViewById(R.id.beatpoint);
        thumbView = container.findViewById(R.id.thumb);
        setThumbLayoutParams(dpToPx(3));
        setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, final MotionEvent event) {
                        // Returning true here swallows the event, so a disabled bar neither seeks
                        // nor notifies.
                        if (!isCanTouchSeekBar()) {
                            return true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                            float xx = event.getX();
                            MLog.info(TAG, "x:" + xx);
                            // Clamp x to the content area so progress stays within [0, max].
                            if (xx < hPadding) {
                                xx = hPadding;
                            }
                            if (xx > (getViewWidth() - hPadding)) {
                                xx = getViewWidth() - hPadding;
                            }

                            // Example: width 930, hPadding 30, max 10000, x = 495 gives (465 /
                            // 930) * 10000 = 5000.
                            long value = Math.max(0, (long) (((xx - hPadding) / (width) * max)));
                            value = Math.min(max, value);

                            updateProgress(value, true);
                            // The thumb widens to 5dp only on DOWN; UP or CANCEL restores 3dp and
                            // fires onTouchRelease.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                setThumbTouch(true);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            setThumbTouch(false);
                            if (frameSeekBarListener != null) {
                                frameSeekBarListener.onTouchRelease();
                            }
                        }
                        // Consuming every action keeps the MOVE and UP events coming to this
                        // listener.
                        return true;
                    }
                });
    }

    /**
     * 获取屏幕宽度
     */
    private int getViewWidth() {
        // initView subtracts both hPaddings from this to get the content width.
        return ScreenUtils.getInstance().getWindowWidth() - dpToPx(30);
    }

    /**
     * Reveals the last-start marker if one was set; setLastStartPointPos leaves it hidden until
     * this call.
     */
    public void markCompleted() {
        if (lastStartPointView != null) {
            lastStartPointView.setVisibility(VISIBLE);
        }
    }

    private void requestArcLayout() {
        arcProgressView.requestLayout();
    }

    /**
     * hPadding is removed from the thumb's x because computeArcX adds it back; arcProgressView
     * must already be set.
     */
    public final void updateArcProgressPosition() {
        arcProgressView.setX(computeArcX(thumbView.getX() - hPadding));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The window offset is refreshed before the arc is repositioned, since computeArcX reads
        // offset[0].
        getLocationInWindow(offset);
        if (arcProgressView != null) {
            updateArcProgressPosition();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the content height plus vertical padding; width follows the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + vPadding * 2, MeasureSpec.EXACTLY));
    }

    public final void updateProgress(long pos, boolean fromUser) {
        // A repeated position returns here, so neither the arc nor the listener is updated.
        if (pos == progress) return;
        progress = pos;
        float ratio = (float) pos / max;
        // Centers the thumb on the ratio point, then clamps it to [0, width - 2dp]. Example: width
        // 930, ratio 0.5, thumb 9px wide gives round(465 - 4.5) = 461.
        int newX = Math.round(width * ratio - thumbView.getMeasuredWidth() / 2F);
        if (newX < 0) newX = 0;
        if (newX > width - dpToPx(2)) {
            newX = width - dpToPx(2);
        }
        thumbView.setX(hPadding + newX);
        if (arcProgressView != null && showArcProgress) {
            arcProgressView.setX(computeArcX(newX));
            if (arcProgressView.getVisibility() != VISIBLE) {
                // When the arc goes from hidden to visible, a relayout is posted 100ms later.
                arcProgressView.postDelayed(this::requestArcLayout, 100);
            }
            arcProgressView.setVisibility(VISIBLE);
            // The arc shows the progress made since showArcProgressView was called.
            arcProgressView.setProgress(pos - scheduleStartPoint);
        }

        // Called for both touch and programmatic changes; fromUser tells them apart.
        if (listener != null) {
            listener.onProgressChanged(pos, fromUser);
        }
    }

    private void setThumbTouch(boolean touched) {
        if (touched) {
            setThumbLayoutParams(dpToPx(5));
        } else {
            setThumbLayoutParams(dpToPx(3));
        }
    }

    private void setThumbLayoutParams(int thumbWidth) {
        // Fresh params replace the thumb's old ones each time, resetting its width and top margin.
        LayoutParams layoutParams = new LayoutParams(thumbWidth, thumbHeight);
        layoutParams.topMargin = contentPadding - thumbPadding;
        thumbView.setLayoutParams(layoutParams);
    }

    /**
     * Example with integer halves: thumbX 461, thumb width 9, arc width 60, hPadding 30, offset 0
     * gives 461 + 4 - 30 + 30 + 0 = 465.
     */
    public final float computeArcX(float thumbX) {
        // thumbX excludes hPadding; callers pass the thumb x relative to the content area. The arc
        // is centered on the thumb and then shifted by the window offset.
        return thumbX + thumbView.getWidth() / 2 - arcProgressView.getWidth() / 2 + hPadding + offset[0];
    }

    /**
     * VideoFrameView skips the update when the list equals its current one.
     */
    public void addBitmapPaths(List<String> bitmapPaths) {
        frameCanvas.setFrameFiles(bitmapPaths);
    }

    public void setMaskVisible(int id, boolean show) {
        maskView.setMaskVisible(id, show);
    }

    public void removeMask(int id) {
        maskView.removeMask(id);
    }

    /**
     * 绘制bitmap
     */
    public void putBitmapMask(final int id, long startTime, final int endTime, String url, final int color) {
        // Times become x in content coordinates, without hPadding. Example: width 930, max 10000,
        // start 2000, end 4000 gives 186 to 372.
        float startXRatio = (float) startTime / max;
        final float endXRatio = (float) endTime / max;
        final int startX = (int) (width * startXRatio);
        final int endX = (int) (width * endXRatio);
        int boundWidth = width / 13;
        // The bitmap is requested one frame wide and 16:9 tall (71 x 126 for width 930); the mask
        // is added only on success, and returning false leaves Glide's normal handling in place.
        ImageLoader2.submitBitmap(getContext(), url, boundWidth, (int) (boundWidth / 9f * 16), new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                maskView.putBitmapMask(id, startX, endX, resource, color);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Same time-to-x conversion as putBitmapMask, applied at once without a load.
     */
    public void putMask(int id, long startTime, int endTime, int color, int stickerResId) {
        float startXRatio = (float) startTime / max;
        float endRatio = (float) endTime / max;
        int startX = (int) (width * startXRatio);
        int endX = (int) (width * endRatio);
        maskView.putMask(id, startX, endX, color, stickerResId);
    }

    public void setBreakPoint(List<Integer> arr) {
        // invalidate makes the marker row redraw with the new list.
        breakPoint.setBreakPoints(arr);
        breakPoint.invalidate();
    }

    //节奏点
    public void setBeatPoint(List<Integer> arr) {
        beatPoint.setBreakPoints(arr);
        beatPoint.invalidate();
    }


    public void setBreakPointIndicatorDrawable(Drawable breakPointIndicatorDrawable) {
        breakPoint.setIndicatorDrawable(breakPointIndicatorDrawable);
    }

    public void setBeatPointIndicatorDrawable(Drawable beatPointIndicatorDrawable) {
        beatPoint.setIndicatorDrawable(beatPointIndicatorDrawable);
    }

    public void setBeatPointVisibility(int visibility) {
        beatPoint.setVisibility(visibility);
    }

    public void setBeatPointBackground(Drawable background) {
        beatPoint.setBackground(background);
    }

    /**
     * Records the current progress as the arc's zero; arcProgressView must already be set.
     */
    public void showArcProgressView(long maxProgress) {
        this.showArcProgress = true;
        arcProgressView.setMax(maxProgress);
        this.scheduleStartPoint = this.progress;
    }

    public void hideArcProgressView() {
        this.showArcProgress = false;
        arcProgressView.setVisibility(GONE);
    }


    /**
     * Placed at once using the offset from the last layout, which is zero before the first layout.
     */
    public void setArcProgressView(ArcProgressView arcProgressView) {
        this.arcProgressView = arcProgressView;
        updateArcProgressPosition();
    }


    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
        // The marker rows get max cast to int as their duration, so they share its time scale.
        breakPoint.setDuration((int) max);
        beatPoint.setDuration((int) max);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        // Programmatic updates report fromUser as false.
        updateProgress(progress, false);
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * start effect view
     */
    public void setLastStartPointView(@NonNull View lastStartPointView) {
        this.lastStartPointView = lastStartPointView;
        // A time tag left by an earlier setLastStartPointPos makes the new view visible straight
        // away.
        if (this.lastStartPointView.getTag(R.id.seekbar_start_pos_time) != null) {
            this.lastStartPointView.setVisibility(VISIBLE);
        }
        this.lastStartPointView.setOnClickListener(this::onLastStartPointClicked);
        MLog.info(TAG, "Show Last StartPointView: " + (this.lastStartPointView.getVisibility() == VISIBLE));
    }

    private void onLastStartPointClicked(View v) {
        // The flag is persisted, so the tip shows once across app runs.
        boolean hadShownTips = CommonPref.instance().getBoolean(KEY_HAD_SHOWN_LAST_START_POS_TIPS, false);
        if (!hadShownTips) {
            CommonPref.instance().putBoolean(KEY_HAD_SHOWN_LAST_START_POS_TIPS, true);
            ToastUtil.showToast(R.string.click_last_effect_tips);
        }
        Object time = lastStartPointView.getTag(R.id.seekbar_start_pos_time);
        if (time != null) {
            // setLastStartPointPos stores a boxed Long in the tag; the cast unboxes it, and the
            // seek counts as a user change.
            long lastStartTime = (long) time;
            MLog.info(TAG, "Click Mark Point : " + getProgress() + " CurX: " + v.getX() + "LastStart : " + lastStartTime);
            updateProgress(lastStartTime, true);
        }
    }

    public void setLastStartPointPos(long startTime) {
        if (lastStartPointView == null) return;
        float startXRatio = (float) startTime / max;
        final int startX = (int) (width * startXRatio);
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, startTime);
        // Centers the marker on the time's x. Example: start 5000, max 10000, width 930, marker 20
        // wide, hPadding 30, offset 0 gives 465 - 10 + 30 = 485.
        lastStartPointView.setX(startX - lastStartPointView.getWidth() / 2 + hPadding + offset[0]);
        MLog.info(TAG, "putBitmapMask : " + getProgress() + " CurX: " + lastStartPointView.getX() + " StartX: " + startX + "  Last Start Time: " + startTime);
        // Stays hidden until markCompleted shows it.
        lastStartPointView.setVisibility(GONE);
    }

    public void cleanLastStartPoint() {
        if (lastStartPointView == null) return;
        lastStartPointView.setVisibility(GONE);
        // Clearing the tag means a later setLastStartPointView will not show the marker and a
        // click will not seek.
        lastStartPointView.setTag(R.id.seekbar_start_pos_time, null);
        MLog.info(TAG, "Clean Last Start Point! ");
    }


    /**
     * Receives every progress change that passes the equality check in updateProgress.
     */
    public interface SeekBarChangeListener {
        void onProgressChanged(long progress, boolean fromUser);
    }

    public void setFrameSeekBarListener(VideoFrameSeekBar.FrameSeekBarListener frameSeekBarListener) {
        this.frameSeekBarListener = frameSeekBarListener;
    }

    /**
     * onTouchRelease fires on UP or CANCEL, only while touches are enabled.
     */
    public interface FrameSeekBarListener {
        void onTouchRelease();
    }
}
