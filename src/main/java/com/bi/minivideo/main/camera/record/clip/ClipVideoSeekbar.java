/*
 * A horizontal trim bar. It shows a strip of snapshot thumbnails drawn in `onDraw`, a progress
 * thumb, and a selector view whose width marks the clip's right edge, with a translucent mask over
 * the strip beyond that edge. Positions map linearly between pts values in 0..max and pixels in
 * 0..getWidth()-dp13. Touches on the bar's left part move the thumb and report pts to
 * `OnPtsChangedListener`. Drags that start near the selector's right end resize the selector and
 * report to both listeners. `setProgress(pos, max)` must supply max before positions can be
 * computed, and size changes rebuild one `SnapshotDrawer` per thumbnail cell.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ImageScaleUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClipVideoSeekbar extends FrameLayout {

    /**
     * Pixel sizes read from dimension resources. `dp7` and `dp3` are the pressed and idle thumb
     * widths. `dp13` is the touch band at the selector's right end and the margin reserved at the
     * bar's right. `dp1` is the first cell's left inset, and `dp60` is the cell height.
     */
    private int dp7 = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_pressed);
    private int dp3 = getResources().getDimensionPixelOffset(R.dimen.clip_thumb_width_normal);
    private int dp13 = getResources().getDimensionPixelOffset(R.dimen.clip_selector_touch_width);
    private int dp1 = getResources().getDimensionPixelOffset(R.dimen.clip_selector_border_width);
    private int dp60 = getResources().getDimensionPixelOffset(R.dimen.clip_snapshot_height);

    /**
     * Draws one bitmap from `srcRect` into `dstRect`. `srcRect` spans the cell's own width and
     * height from the origin, so a narrower last cell shows only the left part of a bitmap
     * requested at full cell size.
     */
    public static final class SnapshotDrawer {

        public final View view;
        public final Paint paint;
        public final Rect dstRect;
        public final Rect srcRect;
        public Bitmap bitmap;
        /**
         * Changed only under the drawer's own lock, so at most one load request is pending at a
         * time.
         */
        public boolean loading = false;
        public final String snapshotPath;
        public int drawWidth;
        public int drawHeight;

        public SnapshotDrawer(View view, int l, int t, int r, int b, String snapshotPath) {
            this.view = view;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dstRect = new Rect(l, t, r, b);
            srcRect = new Rect(0, 0, dstRect.width(), dstRect.height());
            this.snapshotPath = snapshotPath;
        }

        public void draw(Canvas canvas) {
            if (canvas == null) {
                return;
            }

            if (bitmap == null || bitmap.isRecycled()) {
                // With no usable bitmap, this frame draws nothing and a load starts; `setBitmap`
                // later triggers the redraw.
                loadSnapshot();
            } else {
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }
        }

        public final void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            synchronized (this) {
                loading = false;
            }
            // `postInvalidate` may be called from any thread, so the loader callback can deliver
            // here directly.
            view.postInvalidate();
        }

        public void loadSnapshot() {
            synchronized (this) {
                if (loading) {
                    return;
                }
                loading = true;
            }

            // Requests the bitmap at `drawWidth` by `drawHeight`, so `setSize` must come first, as
            // it does in `layoutDrawers`.
            ImageLoader2.submitBitmap(view.getContext(),
                    snapshotPath, drawWidth, drawHeight,
                    new BitmapRequestListener() {
                        @Override
                        public boolean onBitmapReady(Bitmap pBitmap) {
                            ClipVideoSeekbar.SnapshotDrawer.this.setBitmap(pBitmap);
                            return false;
                        }
                    });
        }

        public void setSize(int w, int h) {
            drawWidth = w;
            drawHeight = h;
        }
    }

    private View thumb;
    private View selector;
    private OnClipListener clipListener;
    private OnPtsChangedListener ptsListener;

    /**
     * `clip` and `progress` are pts values in 0..max; `max` stays 0 until `setProgress(pos, max)`
     * sets it.
     */
    private long clip = 0;
    private long progress = 0;
    private long max = 0;

    private List<java.io.File> snapshots = new ArrayList<>();
    private List<SnapshotDrawer> drawers = new ArrayList<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dims the strip right of the selector. `setClipInternal` moves its left edge; `layoutDrawers`
     * sets the other edges.
     */
    private Rect mask = new Rect();

    public interface OnClipListener {
        void onClip(long position);
    }

    public interface OnPtsChangedListener {
        void onPtsChanged(long pts);
    }

    public ClipVideoSeekbar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipVideoSeekbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.layout_clip_seekbar, this);

        thumb = findViewById(R.id.thumb_progress);
        selector = findViewById(R.id.clip_selector);
        setThumbStateInternal(false);

        setOnTouchListener((view, event) -> onSeekbarTouch(view, event));
        selector.setOnTouchListener((view, event) -> onSelectorTouch(view, event));

        // Both are posted, so they run after construction on the UI queue. `updateClipPosition`
        // returns early while `max` is still 0.
        postTouchDelegate();
        post(() -> updateClipPosition());
    }

    private boolean onSeekbarTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Screen x minus this view's left edge in its parent; this equals local x only when the
        // parent starts at screen x 0.
        float rawX = event.getRawX() - getLeft();

        MLog.debug("oysc", "view.setOnTouchListener():" + rawX + ", " + (rawX < (selector.getWidth() - dp13 * 2)) + ", " + action);

        boolean beDeliver = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // The bar takes a down only left of the selector width minus 2*dp13, leaving the band
            // near the selector's end to `onSelectorTouch`. Example: selector 300 and dp13 26 give
            // a threshold of 248, so a down at 250 is not taken.
            beDeliver = rawX < (selector.getWidth() - dp13 * 2);
            if (beDeliver) {
                // pts = max * x / (width - dp13). Example: max 10000, width 526, dp13 26 and x 250
                // give 5000. `setProgress` clamps results outside 0..max.
                long newProgress = (long) (max * rawX / getMaxProgressX());
                setProgressAndCallback(newProgress);
                setThumbStateInternal(true);
            }
            return beDeliver;
        } else if (action == MotionEvent.ACTION_MOVE) {
            long newProgress = (long) (max * rawX / getMaxProgressX());
            setProgressAndCallback(newProgress);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setThumbStateInternal(false);
        }
        return super.onTouchEvent(event);
    }

    private boolean onSelectorTouch(View view, MotionEvent event) {
        int action = event.getAction();
        float rawX = event.getRawX() - getLeft();

        MLog.debug("oysc", "selector.setOnTouchListener():" + rawX + ", " + (rawX >= (selector.getWidth() - dp13 * 2)) + ", " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            // Mirrors the bar's test: the selector claims only downs at or beyond its width minus
            // 2*dp13.
            boolean beDeliver = rawX >= (selector.getWidth() - dp13 * 2);
            if (beDeliver) {
                setSelectStateInternal(rawX);
            }
            return beDeliver;
        } else if (action == MotionEvent.ACTION_MOVE) {
            setSelectStateInternal(rawX);
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setSelectStateInternal(rawX);
            // The selector's bounds have changed, so the enlarged touch area is rebuilt for the
            // new width.
            postTouchDelegate();
            return true;
        }
        return false;
    }

    private void updateClipPosition() {
        if (max <= 0) {
            MLog.error("ClipVideoSeekbar", "must setProgress(int, int) first.");
            return;
        }

        // selector width = (max - clip) * maxX / max + dp13. Example: max 10000, clip 2000, maxX
        // 500 and dp13 26 give 426, so a larger clip gives a narrower selector.
        float clipX = ((max - clip) * 1.0f * getMaxProgressX()) / max + dp13;
        setClipInternal(clipX);
    }

    private int getMaxProgressX() {
        return getWidth() - dp13;
    }

    private void updateTouchDelegate() {
        Rect rect = new Rect();
        selector.getHitRect(rect);
        // Extends the selector's touch area dp13 past its right edge, capped at this view's width.
        rect.right = rect.right + dp13;
        rect.right = Math.min(getWidth(), rect.right);
        setTouchDelegate(new TouchDelegate(rect, selector));
    }

    private void setClipInternal(float x) {
        // Keeps the selector at least dp13 wide and no wider than the explicit layout width, or
        // the current width when no positive layout width is set. The mask then starts at the same
        // edge.
        float newX = Math.max(dp13, x);
        if (getLayoutParams().width > 0) {
            newX = Math.min(newX, getLayoutParams().width);
        } else {
            newX = Math.min(newX, getWidth());
        }

        int clipWidth = (int) newX;
        LayoutParams layoutParams = (LayoutParams) selector.getLayoutParams();
        layoutParams.width = clipWidth;
        selector.setLayoutParams(layoutParams);

        mask.left = clipWidth;
    }

    private void setProgressAndCallback(long pts) {
        setProgress(pts);
        if (ptsListener != null) {
            ptsListener.onPtsChanged(progress);
        }
    }

    public void setClipPosition(long pos) {
        clip = pos;
    }

    public void setOnClipListener(OnClipListener l) {
        this.clipListener = l;
    }

    public void setOnPtsChangedListener(OnPtsChangedListener l) {
        this.ptsListener = l;
    }

    private void setSelectStateInternal(float rawX) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + rawX);

        setClipInternal(rawX);
        // The dp13 offset is removed before mapping: rawX 276, dp13 26, maxX 500 and max 10000
        // give 5000. The clip listener then receives the clamped progress, after the pts listener.
        setProgressAndCallback((long) (max * (rawX - dp13) / getMaxProgressX()));

        if (clipListener != null) {
            clipListener.onClip(progress);
        }
    }

    private void setThumbStateInternal(boolean selected) {
        // The thumb widens while pressed. Its position is re-clamped because its allowed maximum x
        // depends on its width.
        int thumbWdith = selected ? dp7 : dp3;
        LayoutParams layoutParams = (LayoutParams) thumb.getLayoutParams();
        layoutParams.width = thumbWdith;
        thumb.setLayoutParams(layoutParams);

        updateThumbPosition();
    }

    public void setProgress(long pos, long max) {
        // Clamps into 0..max using the new max and does not move the thumb. The one-argument
        // overload reuses the stored max and then moves the thumb.
        this.progress = Math.min(Math.max(0, pos), max);
        this.max = max;
    }

    public void setProgress(long pos) {
        setProgress(pos, max);
        updateThumbPosition();
    }

    public final void resizeTo(int w, int h) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = w;
        params.height = h;
        setLayoutParams(params);

        // After the resize, the selector spans the new width, clamped by `setClipInternal`.
        setClipInternal(w);
    }


    public final void postTouchDelegate() {
        post(() -> updateTouchDelegate());
    }

    public void setSnapshots(java.io.File[] snapshots) {
        // A null array is ignored. If the view is not yet measured, `layoutDrawers` returns early
        // and `onSizeChanged` builds the drawers later.
        if (snapshots == null || snapshots.length < 0)
            return;
        this.snapshots.clear();
        this.snapshots.addAll(Arrays.asList(snapshots));
        layoutDrawers(getMeasuredWidth(), getMeasuredHeight());
    }

    public final String getSnapshotPath(int index, int drawers) {
        // `List.get` throws if the mapped index falls outside the snapshot list.
        int snapshotIndex = ImageScaleUtils.scaleWithCenterOffset(
                index,
                drawers,
                this.snapshots.size());
        return this.snapshots.get(snapshotIndex).getAbsolutePath();
    }

    public final void layoutDrawers(int w, int h) {
        // The strip excludes the dp13 band. An empty size or no snapshots returns before anything
        // changes, keeping the old drawers.
        w = w - dp13;
        if (w <= 0 || h <= 0) {
            return;
        }

        if (snapshots.isEmpty()) {
            return;
        }

        drawers.clear();

        // Cells are 9:16 portrait at dp60 high; dp60 = 120 gives 67 (67.5 truncated).
        int drawerWidth = (int) (dp60 * 9.0f / 16.0f);
        int drawerHeight = dp60;

        int top = (h - drawerHeight) >> 1;
        int bottom = top + drawerHeight;
        int drawers = 0;    // 需要的抽帧数目
        int left = 0;
        int right = 0;

        // Ceiling division: w 500 and cell width 67 give 7 with 31 left over, so 8 cells.
        drawers = w / drawerWidth;
        drawers += (w % drawerWidth) > 0 ? 1 : 0;

        paint.setColor(0x99000000);
        mask.top = top;
        mask.bottom = bottom;
        // The mask starts empty (left == right) until `setClipInternal` moves its left edge.
        mask.right = w;
        mask.left = w;

        left = dp1;
        // Each cell ends at min(left + width, w). The loop stops when the strip's edge is reached
        // or when each snapshot has a cell.
        while (true) {
            right = Math.min(left + drawerWidth, w);

            SnapshotDrawer drawer = new SnapshotDrawer(this,
                    left,
                    top,
                    right,
                    bottom,
                    getSnapshotPath(this.drawers.size(),
                            drawers));
            drawer.setSize(drawerWidth, drawerHeight);
            drawer.loadSnapshot();
            this.drawers.add(drawer);

            if (w <= right || this.drawers.size() >= snapshots.size())
                break;

            left = right;
        }

        // If the snapshots ran out before the strip filled, the bar shrinks to end just past the
        // last cell, plus the dp13 band.
        if (w > right) {
            resizeTo(right + dp13, h); //right must be less than w
        }

        postInvalidate();
    }

    public final void updateThumbPosition() {
        // x = progress / max * maxX, kept within 0..maxX. Once the selector has a width, maxX
        // becomes selector width - dp13 - thumb width, never below 0. Example: 426 - 26 - 7 = 393,
        // keeping the thumb left of the clip edge.
        float scale = max > 0 ? progress * 1.0f / max : 0;
        int maxProgress = getMaxProgressX();
        int x = Math.round(scale * maxProgress);
        x = Math.max(0, x);
        int maxX = maxProgress - thumb.getLayoutParams().width;
        int selectorWidth = selector.getLayoutParams().width;
        if (selectorWidth > 0) {
            int selectMaxX = selectorWidth - dp13;
            maxX = Math.max(0, selectMaxX - thumb.getLayoutParams().width);
        }
        x = Math.min(x, maxX);
        thumb.setX(x);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Thumbnails are drawn first, then the mask over them.
        for (SnapshotDrawer drawer : drawers) {
            drawer.draw(canvas);
        }

        if (mask.width() > 0) {
            canvas.drawRect(mask, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w <= 0 || h <= 0) {
            return;
        }

        // Only a real change of size rebuilds the drawers.
        if (w != oldw || h != oldh) {
            layoutDrawers(w, h);
        }
    }
}
