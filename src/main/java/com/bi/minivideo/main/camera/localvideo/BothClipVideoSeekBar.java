/*
 * Shows a horizontal strip of video thumbnails under a draggable two-handled selector and a
 * progress thumb, so the user can trim both ends of a clip and scroll the strip when the video is
 * longer than one screen. Touches near a handle go through applySelection, which calls
 * updateSelectorLayout to move the selector and then turns the selector edges into a new clip
 * range. Other touches go to handleScroll, which shifts the strip by scrollX plus the live gap.
 * All of this reads and writes the shared ClipVideoInfo, and pixel and duration values are
 * converted by scaling screenVideoLength onto the inner selector width. initData or
 * resetVideoPattern must supply that object before the first size change, because onSizeChanged
 * builds the tiles from it; SnapshotDrawer tiles then load their bitmaps asynchronously and
 * invalidate the view.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.clip.BitmapRequestListener;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.yy.mobile.config.BasicConfig;
import com.ai.fly.utils.DensityUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BothClipVideoSeekBar extends FrameLayout {
    private static final String TAG = "BothClipVideoSeekbar";

    /**
     * 两边长度
     */
    private final int dp18 = DensityUtil.dp2px(BasicConfig.getInstance().getAppContext(), 18);
    /**
     * Width of each selector handle; the video area inside the selector is its width minus two of
     * these, and touches within about this distance of an edge grab that edge.
     */
    private final int dp13 = DensityUtil.dp2px(BasicConfig.getInstance().getAppContext(), 13);

    /**
     * Committed strip offset in pixels, kept between zero and (screen video width minus strip
     * width) by handleScroll, so it is zero or negative; it is mirrored into
     * ClipVideoInfo.snapshotStep.
     */
    private int scrollX;
    private ClipVideoInfo mClipVideoInfo;
    /**
     * Value passed to the statistics report when a gesture ends.
     */
    private int from;

    //进度
    private View thumb;
    //选择器
    private View selector;

    /**
     * 偏移量
     */
    private int gap;

    /**
     * Thumbnail tile height; tile width is derived from it at 9:16.
     */
    private int dp60 = DensityUtil.dp2px(BasicConfig.getInstance().getAppContext(), 60);

    /**
     * Raw screen x of ACTION_DOWN; handleScroll measures the drag distance from it.
     */
    private float downX;

    /**
     * Which handle the current gesture grabbed, fixed at ACTION_DOWN; only clipRight is passed on
     * to applySelection.
     */
    private boolean clipLeft = false;
    private boolean clipRight = false;
    //选择器选中状态
    private boolean selectorTouch = false;

    /**
     * Thumbnail files in arrival order; file i feeds drawer i.
     */
    private List<File> snapshots = new ArrayList<>();
    private List<SnapshotDrawer> drawers = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //蒙层 右
    private Rect maskRight = new Rect();
    //蒙层 左
    private Rect maskLeft = new Rect();

    /**
     * How many screens long the video is, e.g. 60000 / 15000 gives 4; the 1.0f avoids integer
     * division.
     */
    private float getRatio() {
        return mClipVideoInfo.videoLength * 1.0f / mClipVideoInfo.screenVideoLength;
    }

    /**
     * Full strip width, using the same pixels-per-duration scale as the visible part, so a 4x
     * video gives a strip four inner widths long.
     */
    private int getSnapshotUIWidth() {
        return durationToPixels(mClipVideoInfo.videoLength);
    }

    private int getSelectorWidth() {
        return getMeasuredWidth() - dp18 * 2;
    }

    private int getScreenVideoUIWidth() {
        return getSelectorWidth() - dp13 * 2;
    }

    /**
     * 根据比率计算 宽度
     */
    public final int fractionToPixels(int fraction, int total) {
        // Example: fraction 5000 of total 15000 with a 300 px inner width gives 100 px; the result
        // is truncated.
        float multipler = (fraction * 1.0f / total);
        return (int) (multipler * getScreenVideoUIWidth());
    }

    public void addSnapshots(File[] files) {
        MLog.info(TAG, "snapshots size = %s, addSnapshots file size %s, %s", snapshots.size(), files != null ? files.length : 0, Arrays.toString(files));
        snapshots.addAll(Arrays.asList(files));
        redrawSnapshots();
    }

    /**
     * Inverse of durationToPixels with truncation, so a round trip can lose one unit; e.g. 100 px
     * of a 300 px width with screenVideoLength 15000 gives 5000.
     */
    public final int pixelsToDuration(int pixels) {
        double fraction = pixels * 1.0 / getScreenVideoUIWidth();
        return (int) (fraction * mClipVideoInfo.screenVideoLength);
    }

    public final int durationToPixels(int duration) {
        float fraction = duration * 1.0f / mClipVideoInfo.screenVideoLength;
        return (int) (fraction * getScreenVideoUIWidth());
    }

    /**
     * scrollX is only logged; listeners receive the progress alone.
     */
    public void callbackProgress(int progress, int scrollX) {
        MLog.debug("wallen", "callbackProgress progress = %s, scrollX = %s", progress, scrollX);
        if (pListener != null) {
            pListener.onProgressChanged(progress);
        }
    }

    /**
     * Drawers are kept but their paths are emptied, so redrawSnapshots will refill them as new
     * files arrive.
     */
    public void clearSnapShots() {
        MLog.info(TAG, "clearSnapShots");
        snapshots.clear();
        for (SnapshotDrawer drawer : drawers) {
            drawer.path = "";
            drawer.bitmap = null;
        }
    }

    /**
     * True when the selector is no wider than its two handles, leaving no video area between them.
     */
    public final boolean isSelectorTooNarrow() {
        return selector.getRight() - selector.getLeft() <= dp13 * 2;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Sends the stored range shifted by offset without changing it, so a scroll can preview a new
     * range before it is committed.
     */
    public final void notifyClipOffset(int offset) {
        if (cListener != null) {
            cListener.onClipChanged(mClipVideoInfo.clipStart + offset, mClipVideoInfo.clipEnd + offset);
        }
    }

    /**
     * Rebuilds the tile drawers and masks for the given size and asks the listener for the first
     * screen of thumbnails; it does nothing for a zero size.
     */
    public final void initSnapshotLayout(int measuredWidth, int measuredHeight) {
        if (measuredWidth <= 0 || measuredHeight <= 0) {
            return;
        }
        drawers.clear();
        final int snapshotHeight = dp60;
        //按宽9 高16算
        final int snapshotWidth = (int) (snapshotHeight * 9f / 16f);
        final int top = (measuredHeight - snapshotHeight) >> 1;
        final int bottom = top + snapshotHeight;
        // Example at 3x density: height 180, width (int)(180*9/16) = 101, and a 1080 px view needs
        // ceil(1080/101) = 11 tiles per screen.
        int count = (int) Math.ceil(measuredWidth * 1.0f / snapshotWidth);

        // 屏幕内的快照数量
        mClipVideoInfo.screenSnapshotCount = count;

        //计算视频的剪辑数量
        count = (int) Math.ceil((1.0f * count) * getRatio());
        mClipVideoInfo.snapshotCount = count;

        // Semi-transparent black used for the masks over the two side margins.
        paint.setColor(Color.parseColor("#99000000"));
        maskLeft.top = top;
        maskLeft.bottom = bottom;
        maskLeft.left = 0;
        maskLeft.right = dp18;

        maskRight.top = top;
        maskRight.bottom = bottom;
        maskRight.left = measuredWidth - dp18;
        maskRight.right = measuredWidth;

        // The first tile starts after the side margin and the left handle, lining the strip up
        // with the selector's video area.
        int snapshotLeft = dp13 + dp18;
        int snapshotRight;

        // 至少创建一个快照
        int i = 0;
        // The do-while builds at least one tile even when count is 0; the last tile is cut at the
        // strip end, and the loop stops early once a tile reaches that end.
        do {
            snapshotRight = Math.min(snapshotLeft + snapshotWidth, getSnapshotUIWidth() + dp13 + dp18);
            SnapshotDrawer drawer = new SnapshotDrawer(this, snapshotLeft, top, snapshotRight, bottom, getSnapshotPath(i, count));
            drawer.setRequestSize(snapshotWidth, snapshotHeight);
            drawer.loadBitmap();
            drawers.add(drawer);
            i++;
            if (getSnapshotUIWidth() + dp13 + dp18 <= snapshotRight) {
                break;
            }
            snapshotLeft = snapshotRight;
        } while (i < count);
        postInvalidate();

        //生成所有快照
        if (snapshots.size() < (mClipVideoInfo.screenSnapshotCount) && mSnapshotListener != null) {
            mClipVideoInfo.currentSnapshotCount = mClipVideoInfo.screenSnapshotCount;
            mClipVideoInfo.currentSnapshotStart = 0;
            mSnapshotListener.onSnapshotRequest(0, mClipVideoInfo.clipPattern / 1000, mClipVideoInfo.screenSnapshotCount);
        }
    }

    /**
     * The view is normally not yet measured here, so initSnapshotLayout returns at once and the
     * real tile layout comes from onSizeChanged.
     */
    public final void initView(Context context) {
        inflate(context, R.layout.layout_both_clip_seekbar, this);
        thumb = findViewById(R.id.thumb_progress);
        selector = findViewById(R.id.clip_selector);
        initSnapshotLayout(getMeasuredWidth(), getMeasuredHeight());
        // 自定义FrameLayout，需关闭此标志才会调用onDraw
        setWillNotDraw(false);
    }

    /**
     * Gives an empty path for a tile whose file has not arrived; redrawSnapshots fills such tiles
     * later.
     */
    public final String getSnapshotPath(int index, int count) {
        String path = "";
        if (index < snapshots.size()) {
            path = snapshots.get(index).getAbsolutePath();
        }
        return path;
    }

    /**
     * Stores the range without notifying listeners; setClipAndCallback also notifies them.
     */
    public final void setClipRange(int start, int end) {
        mClipVideoInfo.clipStart = start;
        mClipVideoInfo.clipEnd = end;
    }

    /**
     * Must run before the view is first sized, since onSizeChanged leads to initSnapshotLayout,
     * which reads this object.
     */
    public void initData(ClipVideoInfo clipVideoInfo) {
        this.mClipVideoInfo = clipVideoInfo;
    }

    /**
     * 根据触摸位置设置选择器边界
     */
    public final void updateSelectorLayout(float x, boolean clipRight) {
        // x is in selector coordinates, measured from the left margin as onTouchEvent computes it.
        FrameLayout.LayoutParams selectorLp = (FrameLayout.LayoutParams) selector.getLayoutParams();
        FrameLayout.LayoutParams progressLp = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        // A width of zero or a negative layout constant falls back to the full selector width.
        int width = selectorLp.width > 0 ? selectorLp.width : getSelectorWidth();
        int left = selectorLp.leftMargin;
        int right = left + width;

        MLog.debug("wallen", "x = %s, left = %s, right = %s, clipRight = %s, getRight() = %s", x, left, right, clipRight, getRight());

        if (clipRight) {
            // Clamping at the selector width keeps the right edge inside the view; the next two
            // lines keep both handles plus at least clipFlag of video. Example: left 0, handles 39
            // px each, clipFlag 3000 equal to 60 px, so right is at least 138.
            int min = (int) (Math.min(x, getSelectorWidth()));
            // Keep the selector in a fixed position when it can not drag further while the mouse right side is out of bound.
            right = Math.max(min, left + dp13 * 2);
            // Keep the selection at least clipFlag long.
            right = Math.max(right, left + dp13 * 2 + durationToPixels(mClipVideoInfo.clipFlag));

        } else {
            // The left edge mirrors the right-edge rules: it is kept at or above 0 and at least
            // two handles plus clipFlag short of the right edge.
            left = (int) (Math.min(x, right - dp13 * 2));
            // Keep the selector in a fixed position when it can not drag further while the mouse left side is out of bound.
            left = Math.max(left, 0);
            // Keep the selection at least clipFlag long.
            left = Math.min(left, right - dp13 * 2 - durationToPixels(mClipVideoInfo.clipFlag));
        }
        selectorLp.leftMargin = left;
        selectorLp.width = right - left;
        selector.setLayoutParams(selectorLp);
        // The masks are in view coordinates, so they add the dp18 margin to the selector's margins
        // and cover everything outside the selector.
        maskLeft.right = dp18 + selectorLp.leftMargin;
        maskRight.left = right + dp18;

        // The thumb sits just inside the handle being dragged, so the preview shows the frame at
        // that edge.
        if (clipRight) {
            //进度跟随选择器右边界
            progressLp.leftMargin = selectorLp.leftMargin + selectorLp.width - dp13 - progressLp.width;
        } else {
            //进度跟随选择器左边界
            progressLp.leftMargin = selectorLp.leftMargin + dp13;
        }
        thumb.setLayoutParams(progressLp);
    }

    /**
     * Moves the dragged edge and then recomputes the clip range from the selector's reported left
     * and right, which reflect its last completed layout.
     */
    public final void applySelection(float x, boolean clipRight) {
        MLog.debug("ClipVideoSeekbar", "setSelectStateInternal():" + x);
        updateSelectorLayout(x, clipRight);

        //通知Clip变化
        mClipVideoInfo.clipStart = pixelsToDuration(selector.getLeft() - scrollX);
        // The right position minus both handle widths gives the pixel offset of the selection's
        // end.
        mClipVideoInfo.clipEnd = pixelsToDuration(selector.getRight() - dp13 * 2 - scrollX);
        if (clipRight) {
            // When the handles touch, the range is forced to exactly clipFlag from the fixed edge.
            if (isSelectorTooNarrow()) {
                mClipVideoInfo.clipEnd = mClipVideoInfo.clipStart + mClipVideoInfo.clipFlag;
            }
            // Ensure that clipEnd > clipStart
            mClipVideoInfo.clipEnd = Math.max(mClipVideoInfo.clipEnd, mClipVideoInfo.clipStart + mClipVideoInfo.clipFlag);
            // The right edge cannot extend past the end of the video.
            mClipVideoInfo.clipEnd = Math.min(mClipVideoInfo.clipEnd, mClipVideoInfo.videoLength);
        } else {
            if (isSelectorTooNarrow()) {
                mClipVideoInfo.clipStart = mClipVideoInfo.clipEnd - mClipVideoInfo.clipFlag;
            }
            // Ensure that clipStart < clipEnd
            mClipVideoInfo.clipStart = Math.min(mClipVideoInfo.clipStart, mClipVideoInfo.clipEnd - mClipVideoInfo.clipFlag);
            mClipVideoInfo.clipStart = Math.max(mClipVideoInfo.clipStart, 0);
        }

        // These final clamps apply whichever edge moved, keeping start non-negative and the range
        // at least clipFlag long.
        mClipVideoInfo.clipStart = Math.max(mClipVideoInfo.clipStart, 0);
        mClipVideoInfo.clipEnd = Math.max(mClipVideoInfo.clipEnd, mClipVideoInfo.clipStart + mClipVideoInfo.clipFlag);

        // Progress follows the dragged edge, so the player can preview the frame at that edge.
        int progress = clipRight ? mClipVideoInfo.clipEnd : mClipVideoInfo.clipStart;
        mClipVideoInfo.progress = progress;
        callbackProgress(progress, scrollX);
        if (cListener != null) {
            cListener.onClipChanged(mClipVideoInfo.clipStart, mClipVideoInfo.clipEnd);
        }
    }

    /**
     * Scrolls the thumbnail strip under a fixed selector; during the drag only previews are sent,
     * and the scroll is committed on up or cancel.
     */
    public final void handleScroll(MotionEvent event) {
        //当整个视频都在选择器内的时候，不滑动。
        if (mClipVideoInfo.screenVideoLength == mClipVideoInfo.videoLength) {
            return;
        }
        int action = event.getAction();
        float x = event.getRawX();
        if (action == MotionEvent.ACTION_MOVE) {
            // gap is clamped so that scrollX + gap stays at or below 0 and the strip end never
            // passes the inner area's right side. Example: strip 1200, inner 300, scrollX -500
            // gives gap between -400 and 500.
            gap = (int) (x - downX);
            //限定滑动距离
            gap = Math.min(gap, 0 - scrollX);
            gap = Math.max(gap, getScreenVideoUIWidth() - getSnapshotUIWidth() - scrollX);
            mClipVideoInfo.progress = mClipVideoInfo.clipStart;
            MLog.debug("wallen", "mClipVideoInfo.mProgress = %s, (scrollX + gap) = %s", mClipVideoInfo.progress, (scrollX + gap));
            // A rightward drag (positive gap) shows earlier video, so the preview progress and
            // range are shifted back by the gap's duration.
            int target = pixelsToDuration(gap);
            callbackProgress(mClipVideoInfo.progress - target, scrollX + gap);
            // During a scroll the thumb stays at the selector's left handle.
            syncThumbToSelector();
            notifyClipOffset(0 - target);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The offset is committed only when the gesture ends. During ACTION_MOVE the stored clip range
            // stays unchanged and only the preview callbacks carry the shifted values.
            scrollX += gap;
            // The offset is saved so resetVideoPattern and measureScrollX can restore the strip
            // position later.
            mClipVideoInfo.snapshotStep = scrollX;
            int target = pixelsToDuration(gap);
            // The stored range moves by the scrolled duration, and the thumb is placed at the new
            // start.
            setClipRange(mClipVideoInfo.clipStart - target, mClipVideoInfo.clipEnd - target);
            setProgress(mClipVideoInfo.clipStart);
            // Reset so onDraw, which draws at scrollX + gap, does not count this drag twice.
            gap = 0;
        }
    }

    /**
     * Puts the thumb just inside the selector's left handle, at the clip start.
     */
    public final void syncThumbToSelector() {
        int selectorLeft = ((ViewGroup.MarginLayoutParams) selector.getLayoutParams()).leftMargin;
        int progress = dp13;
        int progressLeft = selectorLeft + progress;
        FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        progressLayoutParams.leftMargin = progressLeft;
        thumb.setLayoutParams(progressLayoutParams);
    }

    /**
     * Turns a clip start into a strip offset: the start is clamped to [0, videoLength -
     * screenVideoLength] so the strip never scrolls past its end, converted to pixels and negated.
     * Example: start 20000 in a 60000 video with a 15000 screen and 300 px gives -400.
     */
    public void measureScrollX(MultiClipVideoInfo multiClipVideoInfo) {
        int dist = fractionToPixels((int) Math.min(Math.max(multiClipVideoInfo.getClipStart(), 0), multiClipVideoInfo.getClipVideoInfo().videoLength - multiClipVideoInfo.getClipVideoInfo().screenVideoLength), multiClipVideoInfo.getClipVideoInfo().screenVideoLength);
        multiClipVideoInfo.setScrollX(0 - dist);
        multiClipVideoInfo.getClipVideoInfo().snapshotStep = multiClipVideoInfo.getScrollX();
    }

    /**
     * 因为加载图片是异步，重画快照
     */
    public final void redrawSnapshots() {
        // Only drawers with an empty path are filled; drawers that already have a file are left as
        // they are.
        for (int i = 0; i < drawers.size(); i++) {
            SnapshotDrawer drawer = drawers.get(i);
            if (BlankUtil.isBlank(drawer.path) && snapshots.size() > i) {
                drawer.path = snapshots.get(i).getAbsolutePath();
                drawer.loadBitmap();
            }
        }
        postInvalidate();
    }

    //不使用父容器接口自绘制
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制快照
        canvas.save();
        // Tiles are drawn shifted by the committed plus live scroll; showRect is expressed in
        // these shifted coordinates so off-screen tiles are skipped.
        canvas.translate(scrollX + gap, 0);
        int drawLeft = -(scrollX + gap);
        int drawRight = getSnapshotUIWidth() + dp18 + dp13 - (scrollX + gap);
        Rect showRect = new Rect(drawLeft, getTop(), drawRight, getBottom());
        for (SnapshotDrawer drawer : drawers) {
            drawer.draw(canvas, showRect);
        }
        canvas.restore();
        // Masks are drawn after restore so they stay fixed over the margins while the strip moves;
        // child views such as the selector are drawn afterwards by dispatchDraw.
        if (maskRight.width() > 0) {
            canvas.drawRect(maskRight, paint);
        }
        if (maskLeft.width() > 0) {
            canvas.drawRect(maskLeft, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tiles are rebuilt only when the new size is non-zero and differs from the old one.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            initSnapshotLayout(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // getRawX is relative to the screen, so subtracting the margin gives selector coordinates
        // when the bar starts at the screen's left edge.
        float x = event.getRawX() - dp18;
        MLog.debug("wallen", "onTouchEvent: x = " + x + ", left = " + selector.getLeft() + ", right = " + selector.getRight() + ", " + action);
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            // Each handle's hit zone reaches dp13 outside the selector and two handle widths
            // inside; if a narrow selector makes both true, clipRight decides the edge.
            clipLeft = x >= selector.getLeft() - dp13 && x <= selector.getLeft() + dp13 * 2;
            clipRight = x >= selector.getRight() - dp13 * 2 && x <= selector.getRight() + dp13;
            selectorTouch = clipLeft || clipRight;

            if (selectorTouch) {
                applySelection(x, clipRight);
            }

            // Returning true on ACTION_DOWN keeps the following move and up events for this
            // gesture in this view.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (selectorTouch) {
                applySelection(x, clipRight);
            } else {
                handleScroll(event);
            }

            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (selectorTouch) {
                applySelection(x, clipRight);
                RecordHiido.reportIntPair(from, 1);
            } else {
                handleScroll(event);
                RecordHiido.reportIntPair(from, 1);
            }
        }

        return true;
    }


    /**
     * Rebuilds the selector, thumb, masks and strip offset from a new clip range and saved
     * snapshotStep, notifies listeners, and then drops old thumbnails and rebuilds the tiles.
     */
    public void resetVideoPattern(ClipVideoInfo clipVideoInfo) {
        this.mClipVideoInfo = clipVideoInfo;
        FrameLayout.LayoutParams selectorLp = (FrameLayout.LayoutParams) this.selector.getLayoutParams();
        int selectorWidth = durationToPixels(mClipVideoInfo.clipEnd - mClipVideoInfo.clipStart) + dp13 * 2;
        selectorLp.width = selectorWidth;
        // The clip start in pixels plus the saved negative strip offset gives the selector's
        // position on screen, floored at 0.
        selectorLp.leftMargin = durationToPixels(mClipVideoInfo.clipStart) + mClipVideoInfo.snapshotStep;
        selectorLp.leftMargin = Math.max(selectorLp.leftMargin, 0);

        this.selector.setLayoutParams(selectorLp);
        FrameLayout.LayoutParams progressLp = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        progressLp.leftMargin = dp13 + selectorLp.leftMargin;
        thumb.setLayoutParams(progressLp);
        maskLeft.right = dp18 + selectorLp.leftMargin;

        // The right mask starts where the selector ends: the view's right edge minus the margin
        // minus the selector space left free on the right.
        maskRight.left = maskRight.right - dp18 - (getSelectorWidth() - (selectorLp.leftMargin + selectorLp.width));
        scrollX = mClipVideoInfo.snapshotStep;
        callbackProgress(mClipVideoInfo.clipStart, scrollX);
        setClipAndCallback(mClipVideoInfo.clipStart, mClipVideoInfo.clipEnd);
        // With the file list empty, the following initSnapshotLayout requests a fresh first screen
        // of thumbnails when a listener is set.
        clearSnapShots();
        initSnapshotLayout(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setClipAndCallback(int start, int end) {
        setClipRange(start, end);
        if (this.cListener != null) {
            this.cListener.onClipChanged(start, end);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    private ClipListener cListener;

    public void setOnClipListener(ClipListener clipListener) {
        cListener = clipListener;
    }

    private ProgressListener2 pListener;

    public void setOnPtsChangedListener(ProgressListener2 listener) {
        this.pListener = listener;
    }

    /**
     * The raw progress is stored, but the thumb is placed using it clamped to [clipStart,
     * clipEnd], measured from the left handle's inner side.
     */
    public void setProgress(int progress) {
        if (mClipVideoInfo == null) {
            return;
        }
        mClipVideoInfo.progress = progress;
        progress = Math.max(progress, mClipVideoInfo.clipStart);
        progress = Math.min(progress, mClipVideoInfo.clipEnd);
        progress = durationToPixels(progress - mClipVideoInfo.clipStart);
        int selectorLeft = ((ViewGroup.MarginLayoutParams) selector.getLayoutParams()).leftMargin;
        int progressleft = dp13;
        int progressLeft = selectorLeft + progressleft + progress;

        FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        progressLayoutParams.leftMargin = progressLeft;
        thumb.setLayoutParams(progressLayoutParams);
    }

    private SnapshotListener mSnapshotListener;

    public void setSnapshotListener(SnapshotListener listener) {
        this.mSnapshotListener = listener;
    }

    /**
     * Asked to produce clipCount thumbnails from startIndex; results come back through
     * addSnapshots.
     */
    public interface SnapshotListener {
        void onSnapshotRequest(int startIndex, int clipPatternSecond, int clipCount);
    }

    public BothClipVideoSeekBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BothClipVideoSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * One thumbnail tile: destRect is its place on the strip, and srcRect takes an area of the
     * same size from the bitmap's top-left corner.
     */
    public static final class SnapshotDrawer {
        public boolean loading = false;
        public final Rect destRect;
        public final Rect srcRect;
        public final Paint paint;
        public int reqWidth;
        public int reqHeight;
        public Bitmap bitmap;
        public String path;
        public final View view;

        public SnapshotDrawer(View view, int left, int top, int right, int bottom, String path) {
            this.view = view;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            destRect = new Rect(left, top, right, bottom);
            srcRect = new Rect(0, 0, destRect.width(), destRect.height());
            this.path = path;
        }

        /**
         * A visible tile with a path but no usable bitmap starts a load instead of drawing, and
         * the loading flag keeps repeated draws from starting duplicate requests.
         */
        public void draw(Canvas canvas, Rect showRect) {
            //计算是否绘制
            if (!isVisible(showRect)) {
                return;
            }
            //绘制Bitmap
            if (canvas != null && !BlankUtil.isBlank(path)) {
                if(bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, srcRect, destRect, paint);
                } else {
                    loadBitmap();
                }
            }
        }

        public final boolean isVisible(Rect showRect) {
            // Only tiles wholly left or right of showRect are skipped; edges that touch count as
            // visible.
            if (destRect.right < showRect.left || destRect.left > showRect.right) {
                return false;
            }
            return true;
        }

        /**
         * Runs from the loader callback; it clears loading under the drawer's lock and uses
         * postInvalidate so the redraw can be requested from any thread.
         */
        public final void applyLoadedBitmap(Bitmap loaded) {
            bitmap = loaded;
            synchronized (SnapshotDrawer.this) {
                loading = false;
            }
            view.postInvalidate();
        }

        public void loadBitmap() {
            // The check and set happen under one lock, so only one load per drawer is in flight at
            // a time.
            synchronized (SnapshotDrawer.this) {
                if (this.loading) {
                    return;
                } else {
                    this.loading = true;
                }
            }
            ImageLoader2.submitBitmap(view.getContext(), this.path, this.reqWidth, this.reqHeight, new BitmapRequestListener() {
                @Override
                public boolean onBitmapReady(Bitmap loaded) {
                    applyLoadedBitmap(loaded);
                    return false;
                }
            });
        }

        /**
         * Set before loadBitmap so the loader decodes at tile size.
         */
        public void setRequestSize(int width, int height) {
            reqWidth = width;
            reqHeight = height;
        }
    }

    public interface ProgressListener2 {
        void onProgressChanged(long progress);
    }

    public interface ClipListener {
        /**
         * In every call from this view the second argument is the clip end.
         */
        void onClipChanged(long start, long progress);
    }
}
