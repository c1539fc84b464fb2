/*
 * Draws a horizontal range selector with two thumb bitmaps and lets the user drag either thumb or
 * the span between them. Both positions are stored as fractions of the track, which is the view
 * width minus two thumb widths. onDraw and onTouchEvent both turn a progress into pixels as
 * progress × track width + thumb width. Touch-down picks the part that is grabbed. Each move
 * shifts the stored progress by the pixel delta over the track width, limited by the minimum and
 * maximum gaps, and notifyProgressChanged then reports the new range to the listener and redraws.
 */
package com.dralavo.videocropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import com.dralavo.videocropper.DensityUtils;
import com.dralavo.videocropper.R;

public class VideoSliceSeekBar extends View {

    /**
     * Alpha-blended shade painted over the parts of the track outside the selected range.
     */
    private static final int PROGRESS_COLOR = 0x99000000;
    /**
     * Colour of the top and bottom border strips drawn between the thumbs.
     */
    private static final int BORDER_COLOR = 0xFFFFE62B;

    /**
     * 最小间隔
     */
    private float progressMinDiff = 0.1f;
    /**
     * 左边的进度
     */
    private float leftThumbProgress;
    /**
     * 右边的进度
     */
    private float rightThumbProgress;
    /**
     * 最大间隔
     */
    private float progressMaxDiff = 0.1f;
    /**
     * 进度改变监听器
     */
    private OnSliceChangeListener mSeekBarChangeListener;
    /**
     * 浮标宽度
     */
    private int thumbWidth;
    /**
     * 右边的浮标
     */
    private Bitmap rightThumbBmp;
    /**
     * 是否固定间隔
     */
    private boolean isFixProgress = false;
    /**
     * 选择的浮标
     */
    private DraggingThumb selectedThumb;
    /**
     * 用于改变进度
     */
    private float prevX;
    /**
     * 左边的浮标
     */
    private Bitmap leftThumbBmp;
    /**
     * Shared paint whose colour is switched between shade and border before each rectangle in
     * onDraw.
     */
    private Paint paint = new Paint();
    private Paint paintThumb = new Paint();
    /**
     * Set to MOVE on touch-down over a thumb or the span and on every move, and reset to NONE on
     * release; only the NONE value is reported to the listener.
     */
    private DraggingStatus selectedStatus;
    /**
     * Thickness in pixels of the top and bottom border strips, 2dp converted in init.
     */
    private float progressBorderWidth;

    // 左浮标图片的右坐标
    public float leftX;
    // 右浮标图片的左坐标
    public float rightX;
    /**
     * 手指按下的X坐标
     */
    private float downX;
    /**
     * Set just before notifyProgressChanged during a drag so the listener fires only for touch
     * moves; notifyProgressChanged clears it, so setProgress and the gap setters redraw without
     * notifying.
     */
    private boolean isTouch = false;
    /**
     * Reused rectangle for every shape in onDraw, so drawing allocates no rectangles per frame.
     */
    public RectF tmpRect = new RectF();

    public VideoSliceSeekBar(Context context) {
        super(context);
        init(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Right edge of the track in pixels. It equals width minus thumbWidth, up to integer rounding;
     * e.g. width 500 and thumb 40 give 250 + 210 = 460.
     */
    private int getProgressMaxX() {
        return getWidth()/2 + getProgressWidth()/2;
    }

    /**
     * Left edge of the track: 250 - 210 = 40 in the same example, which matches the pixel position
     * of progress 0.
     */
    private int getProgressMinX() {
        return getWidth()/2 - getProgressWidth()/2;
    }

    /**
     * Track length in pixels, used to convert between progress fractions and touch deltas; it is
     * zero or negative before layout or when the view is narrower than two thumbs.
     */
    private int getProgressWidth() {
        return getWidth() - 2 * thumbWidth;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public final void init(Context context) {
        // Thumb bitmaps are decoded once here; the left thumb's width stands for both thumbs, and
        // its height drives onMeasure.
        leftThumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_left);
        rightThumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.vc_img_range_slider_right);
        thumbWidth = leftThumbBmp.getWidth();
        progressBorderWidth = DensityUtils.dp2px(getContext(), 2.0F);
        // 无
        selectedThumb = DraggingThumb.NONE;
        selectedStatus = DraggingStatus.NONE;
        // Starts with the narrowest allowed range at the left end, 0 to progressMinDiff (0.1 by
        // default).
        leftThumbProgress = 0;
        rightThumbProgress = leftThumbProgress + progressMinDiff;
    }

    /**
     * 通知进度改变
     */
    public final void notifyProgressChanged() {
        // The listener receives 0, 1 or 2 for a left, right or span drag; with no part selected
        // nothing is sent even when isTouch is set.
        if (isTouch && mSeekBarChangeListener != null) {
            if (this.selectedThumb == DraggingThumb.LEFT) {
                mSeekBarChangeListener.onSliceChanged(leftThumbProgress, rightThumbProgress, 0);
            } else if (this.selectedThumb == DraggingThumb.RIGHT) {
                mSeekBarChangeListener.onSliceChanged(leftThumbProgress, rightThumbProgress, 1);
            } else if (this.selectedThumb == DraggingThumb.CENTER) {
                mSeekBarChangeListener.onSliceChanged(leftThumbProgress, rightThumbProgress, 2);
            }
        }
        // Cleared on every call so a later programmatic update does not inherit a pending touch
        // notification.
        isTouch = false;
        invalidate();
    }

    /**
     * 获取左边滑块的进度 范围是(0-1)
     *
     * @return 进度
     */
    public float getLeftProgress() {
        return leftThumbProgress;
    }

    /**
     * 获取最小进度间隔 范围是(0-1)
     *
     * @return 进度
     */
    public float getProgressMinDiff() {
        return progressMinDiff;
    }

    /**
     * 获取右边滑块的进度 范围是(0-1)
     *
     * @return 进度
     */
    public float getRightProgress() {
        return rightThumbProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // leftX is the right edge of the left thumb bitmap and rightX the left edge of the right
        // thumb, so the selected span lies between the two bitmaps.
        leftX = leftThumbProgress * getProgressWidth() + thumbWidth;
        rightX = rightThumbProgress * getProgressWidth() + thumbWidth;

        paint.setColor(PROGRESS_COLOR);
        // Shade runs from the track start to the left thumb's outer edge and from the right
        // thumb's outer edge to the track end; at progress 0 the first rectangle is empty.
        tmpRect.set(thumbWidth, 0, leftX - thumbWidth, getHeight());
        canvas.drawRect(tmpRect, paint);
        tmpRect.set(rightX + thumbWidth, 0, getWidth() - thumbWidth, getHeight());
        canvas.drawRect(tmpRect, paint);

        // 左图标
        canvas.drawBitmap(leftThumbBmp, leftX - thumbWidth, 0, paintThumb);

        // 右图标
        canvas.drawBitmap(rightThumbBmp, rightX, 0, paintThumb);

        paint.setColor(BORDER_COLOR);
        // Border strips along the top and bottom span only between the inner thumb edges.
        tmpRect.set(leftX, 0, rightX, progressBorderWidth);
        canvas.drawRect(tmpRect, paint);

        paint.setColor(BORDER_COLOR);
        tmpRect.set(leftX, getHeight() - progressBorderWidth, rightX, getHeight());
        canvas.drawRect(tmpRect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Forces an exact height equal to the thumb bitmap when the offered height is smaller, so
        // the thumbs are not clipped; larger heights pass through unchanged.
        if (leftThumbBmp.getHeight() > height) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(leftThumbBmp.getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xLocation = event.getX();

        // Recomputed from progress here so hit-testing uses current values even before the first
        // draw.
        leftX = leftThumbProgress * getProgressWidth() + thumbWidth;
        rightX = rightThumbProgress * getProgressWidth() + thumbWidth;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit order matters: the left thumb area [leftX - thumbWidth, leftX] is checked
                // first, then the right thumb [rightX, rightX + thumbWidth], then the open span
                // between them. A touch anywhere else grabs nothing, and later moves are ignored.
                if (leftX - thumbWidth <= xLocation && xLocation <= leftX) {
                    this.selectedThumb = DraggingThumb.LEFT;
                    selectedStatus = DraggingStatus.MOVE;
                } else if (rightX <= xLocation && xLocation <= rightX + thumbWidth) {
                    this.selectedThumb = DraggingThumb.RIGHT;
                    selectedStatus = DraggingStatus.MOVE;
                } else if (leftX < xLocation  && xLocation < rightX) {
                    this.selectedThumb = DraggingThumb.CENTER;
                    selectedStatus = DraggingStatus.MOVE;
                } else {
                    selectedStatus = DraggingStatus.NONE;
                    this.selectedThumb = DraggingThumb.NONE;
                }
                // prevX is truncated to an int here but stored unrounded on each move, so the
                // first move's delta can include the dropped fraction.
                prevX = (int) xLocation;
                downX = prevX;
                break;
            case MotionEvent.ACTION_MOVE:

                // Single-thumb drags apply only when the gap is not fixed; with isFixProgress set,
                // grabbing either thumb falls through to the whole-span branch below.
                if (!isFixProgress && this.selectedThumb != DraggingThumb.CENTER) { // 拖动左右浮标
                    if (this.selectedThumb == DraggingThumb.LEFT) {
                        // Pixel delta since the last event, converted to progress; e.g. a 42px
                        // move on a 420px track is 0.1.
                        float offsetPercent = (xLocation - prevX)/ getProgressWidth();
                        if (isFixProgress) {
                            leftThumbProgress = clamp(0, (rightThumbProgress - progressMinDiff),
                                    leftThumbProgress + offsetPercent);
                        } else if (leftThumbProgress + offsetPercent >= rightThumbProgress - progressMinDiff) {
                            // The left thumb stops progressMinDiff short of the right one. E.g.
                            // right 0.5, min 0.1, left 0.35 moving by +0.1: 0.45 ≥ 0.4, so left
                            // becomes 0.4.
                            leftThumbProgress = rightThumbProgress - progressMinDiff;
                        } else if (leftThumbProgress + offsetPercent <= Math.max(0, rightThumbProgress - progressMaxDiff)) {
                            // The left thumb cannot go below 0 or farther than progressMaxDiff
                            // from the right thumb; with right 0.5 and a maximum gap of 0.3, the
                            // floor is 0.2.
                            leftThumbProgress = Math.max(0, rightThumbProgress - progressMaxDiff);
                        } else {
                            leftThumbProgress = leftThumbProgress + offsetPercent;
                        }
                        isTouch = true;
                        notifyProgressChanged();
                    } else if (this.selectedThumb == DraggingThumb.RIGHT) {

                        float offsetPercent = (xLocation - prevX)/ getProgressWidth();
                        if (isFixProgress) {
                            // 固定间隔， 右浮标的进度变化同左浮标进度变化同增减
                            rightThumbProgress = clamp(leftThumbProgress + progressMinDiff,
                                    rightThumbProgress + offsetPercent, 1);
                        } else if (rightThumbProgress + offsetPercent <= leftThumbProgress + progressMinDiff) {
                            // Mirrors the left-thumb rules: the right thumb stays at least
                            // progressMinDiff beyond the left one, and within both 1 and
                            // progressMaxDiff of it.
                            rightThumbProgress = leftThumbProgress + progressMinDiff;
                        } else if (rightThumbProgress + offsetPercent >= Math.min(1, leftThumbProgress + progressMaxDiff)) {
                            rightThumbProgress = Math.min(1, leftThumbProgress + progressMaxDiff);
                        } else {
                            rightThumbProgress = rightThumbProgress + offsetPercent;
                        }
                        isTouch = true;
                        notifyProgressChanged();
                    }
                } else if (this.selectedThumb != DraggingThumb.NONE) { // 拖动中心整体
                    // A span drag moves both ends by the same delta, cut so the leading edge stops
                    // at the track boundary.
                    float len = xLocation - prevX;
                    if (len < 0) {
                        // Moving left, the offset is limited so leftX reaches exactly
                        // getProgressMinX, which is progress 0. E.g. leftX 60, track start 40, len
                        // -50: the offset becomes -20.
                        float offsetPx = leftX + len < getProgressMinX() ? getProgressMinX() - leftX : len;
                        float offsetPercent = offsetPx / getProgressWidth();

                        leftThumbProgress = leftThumbProgress + offsetPercent;
                        // In fixed mode the other end is rebuilt from this one plus or minus
                        // progressMinDiff, so the gap stays exact rather than drifting through
                        // repeated additions.
                        if (isFixProgress) {
                            // 固定间隔， 右浮标的进度变化同左浮标进度变化同增减
                            rightThumbProgress = leftThumbProgress + progressMinDiff;
                        } else {
                            rightThumbProgress = rightThumbProgress + offsetPercent;
                        }
                        isTouch = true;
                        // Marks the selection as CENTER so the listener gets code 2 even when a
                        // thumb was grabbed in fixed mode.
                        this.selectedThumb = DraggingThumb.CENTER;
                        notifyProgressChanged();
                    } else if (len > 0) {
                        // Moving right, the offset is capped so rightX reaches getProgressMaxX,
                        // which is progress 1.
                        float offsetPx = rightX + len > getProgressMaxX() ? getProgressMaxX() - rightX : len;
                        float offsetPercent = offsetPx / getProgressWidth();

                        rightThumbProgress = rightThumbProgress + offsetPercent;
                        if (isFixProgress) {
                            // 固定间隔， 右浮标的进度变化同左浮标进度变化同增减
                            leftThumbProgress = rightThumbProgress - progressMinDiff;
                        } else {
                            leftThumbProgress = leftThumbProgress + offsetPercent;
                        }
                        isTouch = true;
                        this.selectedThumb = DraggingThumb.CENTER;
                        notifyProgressChanged();
                    }
                }
                // prevX is updated on every move, so each step applies only the delta since the
                // previous event.
                selectedStatus = DraggingStatus.MOVE;
                prevX = xLocation;
                break;
            case MotionEvent.ACTION_UP:
                // On release the selection is cleared and the listener gets the NONE status; no
                // slice values are sent here.
                downX = xLocation;
                this.selectedThumb = DraggingThumb.NONE;
                selectedStatus = DraggingStatus.NONE;
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStatusChanged(selectedStatus);
                }
                break;
            default:
        }

        // Consumes every event so this view keeps receiving the move and up events of a gesture.
        return true;
    }

    /**
     * 设置固定间隔
     *
     * @param isFixProgress 是否固定间隔
     */
    public void setFixProgress(boolean isFixProgress) {
        this.isFixProgress = isFixProgress;
    }

    /**
     * 设置进度
     *
     * @param leftProgress  左边进度
     * @param rightProgress 右边进度
     */
    public void setProgress(@FloatRange(from = 0.0f, to = 1.0f) float leftProgress, @FloatRange(from = 0.0f, to = 1.0f) float rightProgress) {
        // Arguments given in reverse order are swapped so left never exceeds right; the minimum
        // and maximum gaps are not applied here.
        if (leftProgress > rightProgress) {
            leftThumbProgress = rightProgress;
            this.rightThumbProgress = leftProgress;
        } else {
            leftThumbProgress = leftProgress;
            this.rightThumbProgress = rightProgress;
        }
        // isTouch is false outside a drag, so this only redraws and does not call the listener.
        notifyProgressChanged();
    }

    /**
     * 设置最大进度间隔
     *
     * @param diff 最大进度间隔，取值范围(0-1)
     */
    public void setProgressMaxDiff(float diff) {
        // Changing either gap limit resets the range to start at 0, with the new gap as its exact
        // width.
        progressMaxDiff = diff;
        leftThumbProgress = 0;
        rightThumbProgress = leftThumbProgress + diff;
        this.notifyProgressChanged();
    }

    /**
     * 设置最小进度间隔
     *
     * @param diff 最小进度间隔，取值范围(0-1)
     */
    public void setProgressMinDiff(float diff) {
        progressMinDiff = diff;
        leftThumbProgress = 0;
        rightThumbProgress = leftThumbProgress + diff;
        this.notifyProgressChanged();
    }

    /**
     * 设置进度监听
     *
     * @param seekBarChangeListener 分割线滑块进度监听
     */
    public void setSeekBarChangeListener(OnSliceChangeListener seekBarChangeListener) {
        mSeekBarChangeListener = seekBarChangeListener;
    }

    /**
     * Status values for onStatusChanged; MOVE is tracked internally, but only NONE is sent, on
     * release.
     */
    public enum DraggingStatus {
        NONE,
        MOVE
    }

    /**
     * Limits val to [min, max]; e.g. clamp(0, 0.4, 0.45) returns 0.4.
     */
    public final float clamp(float min, float max, float val){
        return (val<min)? min:((val > max)? max:val);
    }

    /**
     * The part a gesture holds; LEFT, RIGHT and CENTER map to the 0, 1 and 2 codes sent by
     * notifyProgressChanged.
     */
    public enum DraggingThumb {
        NONE,
        LEFT,
        RIGHT,
        CENTER
    }


    /**
     * 滑块进度监听
     */
    public interface OnSliceChangeListener {
        /**
         * Receives the left and right progress in the 0-1 range, plus a code for the dragged part:
         * 0 left, 1 right, 2 span.
         */
        void onSliceChanged(float leftThumbProgress, float rightThumbProgress, int draggingThumbValue);

        void onStatusChanged(DraggingStatus status);
    }
}
