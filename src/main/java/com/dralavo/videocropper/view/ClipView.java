/*
 * An Android view that draws a crop box over its content and lets the user move or resize it by
 * touch. onDraw lazily calls updateClipRect while needUpdateClipRect is set, which sizes the box
 * for the current mode and centres it; it then dims the area outside, outlines the box, draws a
 * thirds grid and, in the resizable modes, corner marks. onTouchEvent picks a drag target on
 * ACTION_DOWN and snapshots the box into mMoveRect. Each ACTION_MOVE rebuilds the box from that
 * snapshot plus the total finger offset, notifies the listener and redraws. setClipSize and
 * setRatioMode re-arm the lazy recompute, which re-centres the box and drops any user drag.
 */
package com.dralavo.videocropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dralavo.videocropper.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支持固定大小的裁剪区域
 * 支持固定长宽比的裁剪区域
 * 支持任意大小的裁剪区域
 */
public class ClipView extends View {

    private static final String TAG = "ClipView";

    /**
     * Marks a width, height or ratio that setClipSize has not supplied; free mode tests for it
     * explicitly so it falls back to the whole view.
     */
    private static final int NOT_SET = Integer.MAX_VALUE;

    /**
     * FIX_SIZE only lets the box be translated, FIX_RATIO resizes from corners keeping mClipRatio,
     * and FREE resizes each dragged edge independently.
     */
    public static final int MODE_FIX_SIZE = 0;
    public static final int MODE_FIX_RATIO = 1;
    public static final int MODE_FREE = 2;

    /**
     * Translucent black used to dim everything outside the box.
     */
    private static final int DEFAULT_OUTSIDE_COLOR = 0x99000000;

    @IntDef({
            MODE_FIX_SIZE,
            MODE_FIX_RATIO,
            MODE_FREE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RatioMode {
    }

    /**
     * Which part of the box the current gesture drags; MOVE_NONE between gestures makes
     * ACTION_MOVE do nothing.
     */
    private static final short MOVE_NONE = -1;
    private static final short MOVE_RECT = 0;
    private static final short MOVE_LEFT_TOP = 1;
    private static final short MOVE_LEFT_BOTTOM = 2;
    private static final short MOVE_RIGHT_TOP = 3;
    private static final short MOVE_RIGHT_BOTTOM = 4;

    /**
     * Resolved from resources once, when the view is constructed.
     */
    private final int defaultClipStrokeColor = getResources().getColor(R.color.video_cropper_orange_color);
    private int mClipStrokeColor = defaultClipStrokeColor;

    /**
     * Colour of the four dimming rectangles drawn around the box in onDraw.
     */
    private int mClipOutsideColor = DEFAULT_OUTSIDE_COLOR;

    // 裁剪框的长宽比
    private float mClipRatio = NOT_SET;
    // 裁剪框的宽度
    private float mClipWidth = NOT_SET;
    // 裁剪框的高度
    private float mClipHeight = NOT_SET;

    /**
     * Decides both how updateClipRect sizes the box and which drag targets ACTION_DOWN can choose.
     */
    @RatioMode
    private int mRatioMode = MODE_FREE;
    private short mMoveMode = MOVE_NONE;
    private Paint mPaint;
    // 分三行画线
    private Paint mLinePaint;
    // 被裁剪的矩形框位置和大小
    private Rect mClipRect;
    /**
     * Copy of the box taken at ACTION_DOWN; every move restarts from it with the total offset
     * since the down, so integer rounding does not pile up across move events.
     */
    private Rect mMoveRect;
    // 裁剪框线宽
    private float mClipStrokeWidth;
    // 调整区域指示点半径
    private float mDragPointRadius;
    // 四个角的笔画宽度
    private float mClipCornerStrokeWidth;
    // 四个角的笔画长度
    private float mClipCornerLength;
    /**
     * Pixels per dp, used to turn the dp sizes below into pixels.
     */
    private final float mDensity;
    /**
     * Finger position at ACTION_DOWN, the origin for the deltas computed on each move.
     */
    private int mDownX = 0;
    private int mDownY = 0;
    /**
     * Set when the size or mode changes; onDraw recomputes the box only then, so a box the user
     * dragged survives ordinary redraws.
     */
    private boolean needUpdateClipRect = true;


    /**
     * Scratch values for the edges being dragged, written in onTouchEvent and copied into
     * mClipRect at the end of each corner case.
     */
    public int tmpLeft;
    public int tmpTop;
    public int tmpRight;
    public int tmpBottom;


    public ClipView(Context context) {
        this(context, null, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 须设置view可以长按
        setLongClickable(true);
        // Taken before the dp-based sizes below, which all multiply by it.
        mDensity = context.getResources().getDisplayMetrics().density;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Grid lines are 1dp wide, half-transparent white.
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mDensity * 1);
        mLinePaint.setColor(0x80ffffff);

        mClipRect = new Rect();
        mMoveRect = new Rect();
        // Sizes in dp converted to pixels; at density 3 the corner marks are 60px long and 12px
        // thick and the hit zone grows with mDragPointRadius.
        mClipStrokeWidth = 2f * mDensity;
        mDragPointRadius = 6f * mDensity;
        mClipCornerStrokeWidth = 4f * mDensity;
        mClipCornerLength = 20f * mDensity;

        // 初始化时标记为需要更新，保证mClipRect在第一次绘制时计算
        needUpdateClipRect = true;
    }

    /**
     * Square hit test: extend is the handle radius plus 20dp, so at density 2 it is 12 + 40 = 52px
     * and a touch within 51px of the point on both axes counts, since the bounds are strict.
     */
    public final boolean isNearPoint(int centerX, int centerY, int x, int y) {
        final int offsetDp = 20;
        final int extend = (int) (mDragPointRadius + offsetDp * mDensity);
        return (x < (centerX + extend) && x > (centerX - extend) && y < (centerY + extend) && y > (centerY - extend));
    }

    /**
     * 通知裁剪框体发生变化
     */
    public final void notifyClipRectChanged() {
        // No-op until setOnDragCallback has supplied a listener.
        if (mOnClipRectChangedListener != null) {
            mOnClipRectChangedListener.onClipRectChanged();
        }
    }

    /**
     * 更新裁剪框体
     *
     * 在需要更新时于绘制前执行
     */
    public final void updateClipRect() {
        // Sizes the box at the origin for the current mode, then centres it. FIX_SIZE example:
        // view 1080x1920 with a 1920x1080 size gives right = 1080 and bottom = 1080 * 1080 / 1920
        // = 607.
        switch (mRatioMode) {
            case MODE_FIX_SIZE:
                mClipRect.left = 0;
                mClipRect.top = 0;
                mClipRect.right = (int) (mClipWidth > getWidth() ? getWidth() : mClipWidth);
                mClipRect.bottom = (int) (mClipRect.width() * mClipHeight / mClipWidth);

                if (mClipRect.bottom > getHeight()) {
                    mClipRect.bottom = getHeight();
                    mClipRect.right = (int) (mClipRect.height() * mClipWidth / mClipHeight);
                }
                break;
            case MODE_FIX_RATIO:
                mClipRect.left = 0;
                mClipRect.top = 0;
                if (mClipRatio > 0) {
                    // Wide ratios start from the requested height and narrow ones from the
                    // requested width, each capped to the view. The other side comes from the
                    // ratio; a wide box wider than the view is scaled back to the view width.
                    if (mClipRatio > 1) {
                        mClipRect.bottom = (int) (mClipHeight > getHeight() ? getHeight() : mClipHeight);
                        mClipRect.right = (int) (mClipRect.bottom * mClipRatio);
                        if (mClipRect.right > getWidth()) {
                            mClipRect.right = getWidth();
                            mClipRect.bottom = (int) (mClipRect.right / mClipRatio);
                        }
                    } else {
                        mClipRect.right = (int) (mClipWidth > getWidth() ? getWidth() : mClipWidth);
                        mClipRect.bottom = (int) (mClipRect.right / mClipRatio);
                    }
                } else {
                    // A ratio of zero or below means the box covers the whole view.
                    mClipRect.right = getWidth();
                    mClipRect.bottom = getHeight();
                }
                break;
            case MODE_FREE:
                mClipRect.left = 0;
                mClipRect.top = 0;
                // With no positive size set, free mode starts as the whole view.
                if (mClipWidth > 0 && mClipHeight > 0 && mClipWidth != NOT_SET && mClipHeight != NOT_SET) {
                    mClipRect.right = (int) mClipWidth;
                    mClipRect.bottom = (int) mClipHeight;
                } else {
                    mClipRect.right = getWidth();
                    mClipRect.bottom = getHeight();
                }
                break;

        }

        // Centring uses integer halves. For example, a 607-high box in a 1920-high view gets top =
        // 960 - 303 = 657 and bottom = 1264.
        final int width = mClipRect.width();
        final int height = mClipRect.height();

        mClipRect.left = getWidth() / 2 - width / 2;
        mClipRect.top = getHeight() / 2 - height / 2;
        mClipRect.right = mClipRect.left + width;
        mClipRect.bottom = mClipRect.top + height;

        // 避免多次无用刷新
        needUpdateClipRect = false;
    }

    /**
     * Returns a copy, so callers cannot change the box the view draws and drags.
     */
    public Rect getClipRect() {
        return new Rect(mClipRect);
    }
    /**
     * Arguments are min, max, then value; the drag code uses it to keep an edge between the view
     * border and the opposite edge or a minimum width.
     */
    public final int clamp(int min, int max, int value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Holds a single listener, replacing any earlier one; it fires on every move step of a drag.
     */
    public void setOnDragCallback(ClipRectChangedListener callback) {
        mOnClipRectChangedListener = callback;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputing here rather than in the setters means the box is sized against the laid-out
        // view dimensions.
        super.onDraw(canvas);

        // 确保ClipRect是变化后的矩形
        if (needUpdateClipRect) {
            updateClipRect();
        }

        // 画出左边 上边 右边 和(下边上边的)

        // 设置全部实心区域
        mPaint.setStyle(Paint.Style.FILL);
        // 设置颜色
        mPaint.setColor(mClipOutsideColor);

        // 画左区
        canvas.drawRect(0, 0, mClipRect.left, getHeight(), mPaint);
        // 画右边
        canvas.drawRect(mClipRect.right, 0, getWidth(), getHeight(), mPaint);
        // 画上区域
        canvas.drawRect(mClipRect.left, 0, mClipRect.right, mClipRect.top, mPaint);
        // 画下区域
        canvas.drawRect(mClipRect.left, mClipRect.bottom, mClipRect.right, getHeight(), mPaint);

        // 设置空心矩形
        mPaint.setStyle(Paint.Style.STROKE);
        // 设置颜色和线宽（px）
        mPaint.setColor(mClipStrokeColor);
        // The outline and corner marks share mPaint, so this width also thickens the corner bars
        // drawn later with FILL_AND_STROKE.
        mPaint.setStrokeWidth(mClipStrokeWidth);
        // 画线
        canvas.drawRect(mClipRect, mPaint);

        // 画第二三行四条线
        final int right = mClipRect.right;
        final int left = mClipRect.left;
        final int bottom = mClipRect.bottom;
        final int top = mClipRect.top;
        float cellWidth = (float) (right - left) / 3;
        float cellHeight = (float) (bottom - top) / 3;

        canvas.drawLine(left, top + cellHeight, right, top + cellHeight, mLinePaint);
        canvas.drawLine(mClipRect.left, mClipRect.top + 2 * cellHeight, mClipRect.right, mClipRect.top + 2 * cellHeight, mLinePaint);
        canvas.drawLine(mClipRect.left + cellWidth, mClipRect.top, mClipRect.left + cellWidth, mClipRect.bottom, mLinePaint);
        canvas.drawLine(mClipRect.left + 2 * cellWidth, mClipRect.top, mClipRect.left + 2 * cellWidth, mClipRect.bottom, mLinePaint);

        // 画四个角
        if (mRatioMode != MODE_FIX_SIZE) {
            // Each corner gets two bars drawn inward from the box edge, one mClipCornerLength long
            // along each side and mClipCornerStrokeWidth thick. They are shown only in the modes
            // where corners can be dragged.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            int x = mClipRect.left;
            int y = mClipRect.top;

            //画左上角
            canvas.drawRect(x, y, x + mClipCornerStrokeWidth, y + mClipCornerLength, mPaint);
            canvas.drawRect(x, y, x + mClipCornerLength, y + mClipCornerStrokeWidth, mPaint);
            //画右上角
            x = mClipRect.right;
            y = mClipRect.top;
            canvas.drawRect(x - mClipCornerStrokeWidth, y, x, y + mClipCornerLength, mPaint);
            canvas.drawRect(x - mClipCornerLength, y, x, y + mClipCornerStrokeWidth, mPaint);

            //画右下角
            x = mClipRect.right;
            y = mClipRect.bottom;
            canvas.drawRect(x - mClipCornerStrokeWidth, y - mClipCornerLength, x, y, mPaint);
            canvas.drawRect(x - mClipCornerLength, y - mClipCornerStrokeWidth, x, y, mPaint);

            //画左下角
            x = mClipRect.left;
            y = mClipRect.bottom;
            canvas.drawRect(x, y - mClipCornerLength, x + mClipCornerStrokeWidth, y, mPaint);
            canvas.drawRect(x, y - mClipCornerStrokeWidth, x + mClipCornerLength, y, mPaint);
        }

    }

    /**
     * Always returns true, so the view keeps receiving the MOVE and UP events of a gesture it
     * started.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 按住
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                // Snapshot that every later move of this gesture starts from.
                mMoveRect.set(mClipRect);

                // Corners are tested in the order left-top, left-bottom, right-top, right-bottom,
                // so a small box whose hit zones overlap gives the touch to the first match. A
                // touch anywhere else, or any touch in FIX_SIZE, moves the whole box.
                switch (mRatioMode) {
                    case MODE_FIX_SIZE:
                        // 移动整个矩形框
                        mMoveMode = MOVE_RECT;
                        Log.i(TAG, "onTouchEvent: MOVE_RECT");
                        break;
                    case MODE_FIX_RATIO:
                    case MODE_FREE:
                    default:
                        // 拖动角单边方向
                        if (isNearPoint(mClipRect.left, mClipRect.top, mDownX, mDownY)) {
                            // 左上角
                            mMoveMode = MOVE_LEFT_TOP;
                            Log.i(TAG, "onTouchEvent: MOVE_LEFT_TOP");
                        } else if (isNearPoint(mClipRect.left, mClipRect.bottom, mDownX, mDownY)) {
                            // 左下角
                            mMoveMode = MOVE_LEFT_BOTTOM;
                            Log.i(TAG, "onTouchEvent: MOVE_LEFT_BOTTOM");
                        } else if (isNearPoint(mClipRect.right, mClipRect.top, mDownX, mDownY)) {
                            // 右上角
                            mMoveMode = MOVE_RIGHT_TOP;
                            Log.i(TAG, "onTouchEvent: MOVE_RIGHT_TOP");
                        } else if (isNearPoint(mClipRect.right, mClipRect.bottom, mDownX, mDownY)) {
                            // 右下角
                            mMoveMode = MOVE_RIGHT_BOTTOM;
                            Log.i(TAG, "onTouchEvent: MOVE_RIGHT_BOTTOM");
                        } else {
                            // 移动整个矩形框
                            mMoveMode = MOVE_RECT;
                            Log.i(TAG, "onTouchEvent: MOVE_RECT");
                        }
                        break;
                }
                break;


            // 移动
            case MotionEvent.ACTION_MOVE:
                if (mMoveMode != MOVE_NONE) {
                    // Offsets are measured from the down position, not from the previous move,
                    // matching the reset to mMoveRect below.
                    final int deltaX = (int) (event.getX() - mDownX);
                    final int deltaY = (int) (event.getY() - mDownY);

                    // 由于计算出来的mClipRect的左顶坐标可能会随着缩放而更改
                    // 所以这里用独立的矩形来保存按下时的状态
                    mClipRect.set(mMoveRect);

                    Log.i(TAG, "onTouchEvent: dx=" + deltaX + ", dy=" + deltaY);

                    switch (mMoveMode) {
                        // After offsetting, each axis is pushed back inside the view from one
                        // side. With a view width of 1080, a 300-wide box offset to left 900 has
                        // right 1200, so it shifts by -120 to left 780.
                        case MOVE_RECT:
                            // 移动整个矩形框

                            // 由于矩形的大小不能改变，所以我们可以直接偏移坐标
                            mClipRect.offset(deltaX, deltaY);

                            // 矩形的位置几乎可以说是可以随便拖动的
                            // 但始终不能超出控件
                            if (mClipRect.left < 0) {
                                mClipRect.offset(-mClipRect.left, 0);
                            } else if (mClipRect.right > getWidth()) {
                                mClipRect.offset(getWidth() - mClipRect.right, 0);
                            }

                            if (mClipRect.top < 0) {
                                mClipRect.offset(0, -mClipRect.top);
                            } else if (mClipRect.bottom > getHeight()) {
                                mClipRect.offset(0, getHeight() - mClipRect.bottom);
                            }

                            break;
                        // Bottom-right stays fixed. In free mode each edge is clamped between the
                        // view border and the opposite edge. With a ratio, only deltaX is used,
                        // scaled by the ratio. Example: ratio 2, box 100..500 by 300..500, deltaX
                        // -20 gives left 60, width 440, so top = 500 - 220 = 280.
                        case MOVE_LEFT_TOP:
                            // 拖动角单边方向

                            // 左上角
                            if (mRatioMode == MODE_FREE) {
                                // 可自由缩放模式
                                // 拖动左边时，左边的可变化范围为[0, clip.right]
                                tmpLeft = clamp(0, mClipRect.right, mClipRect.left + deltaX);
                                // 拖动上边时，上边的可变化范围为[0, clip.bottom]
                                tmpTop = clamp(0, mClipRect.bottom, mClipRect.top + deltaY);
                            } else {
                                // 左边的移动距离和上边的移动距离必须在一条线上
                                tmpLeft = (int) (mClipRect.left + deltaX * mClipRatio);
                                // 扶正，保留最小宽度
                                tmpLeft = clamp(0, (int) (mClipRect.right - mClipCornerLength * 2), tmpLeft);
                                // 通过扶正后的tmpLeft值来计算
                                tmpTop = mClipRect.bottom - (int) ((mClipRect.right - tmpLeft) / mClipRatio);

                                // 上边越界了
                                if (tmpTop < 0) {
                                    // Top is pinned to the view edge and left is recomputed so the
                                    // width still equals height times ratio.
                                    tmpTop = 0;
                                    // 通过修正后的tmpTop来计算tmpLeft
                                    tmpLeft = mClipRect.right - (int) ((mClipRect.bottom - tmpTop) * mClipRatio);
                                }
                            }

                            mClipRect.left = tmpLeft;
                            mClipRect.top = tmpTop;

                            break;
                        // Top-right stays fixed. With a ratio, left is moved by deltaX times the
                        // ratio and kept at least two corner lengths from right; bottom then
                        // follows from the new width divided by the ratio, and deltaY is ignored.
                        case MOVE_LEFT_BOTTOM:
                            // 左下角
                            if (mRatioMode == MODE_FREE) {
                                // 可自由缩放模式
                                // 拖动左边时，左边的可变化范围为[0, clip.right]
                                tmpLeft = clamp(0, mClipRect.right, mClipRect.left + deltaX);
                                // 拖动下边时，下边的可变化范围为[clip.top, view.height]
                                tmpBottom = clamp(mClipRect.top, getHeight(), mClipRect.bottom + deltaY);
                            } else {
                                // 左边的移动距离和下边的移动距离必须在一条线上
                                tmpLeft = (int) (mClipRect.left + deltaX * mClipRatio);
                                // 扶正，保留最小宽度
                                tmpLeft = clamp(0, (int) (mClipRect.right - mClipCornerLength * 2), tmpLeft);
                                // 通过扶正后的tmpLeft值来计算
                                tmpBottom = mClipRect.top + (int) ((mClipRect.right - tmpLeft) / mClipRatio);

                                // 下边越界了
                                if (tmpBottom > getHeight()) {
                                    // Bottom is pinned to the view height and left is recomputed
                                    // from the remaining height times the ratio.
                                    tmpBottom = getHeight();
                                    // 通过修正后的tmpBottom来计算tmpLeft
                                    tmpLeft = mClipRect.right - (int) ((tmpBottom - mClipRect.top) * mClipRatio);
                                }
                            }

                            mClipRect.left = tmpLeft;
                            mClipRect.bottom = tmpBottom;

                            break;
                        // Bottom-left stays fixed. In free mode right ranges from the box left to
                        // the view width and top from 0 to the box bottom. With a ratio, top is
                        // derived from the new width.
                        case MOVE_RIGHT_TOP:
                            // 右上角
                            if (mRatioMode == MODE_FREE) {
                                // 可自由缩放模式
                                // 拖动右边时，右边的可变化范围为[clip.left, view.width]
                                 tmpRight = clamp(mClipRect.left, getWidth(), mClipRect.right + deltaX);
                                // 拖动上边时，上边的可变化范围为[0, clip.bottom]
                                tmpTop = clamp(0, mClipRect.bottom, mClipRect.top + deltaY);
                            } else {
                                // 右边的移动距离和上边的移动距离必须在一条线上
                                tmpRight = (int) (mClipRect.right + deltaX * mClipRatio);
                                // 扶正，保留最小宽度
                                tmpRight = clamp((int) (mClipRect.left + mClipCornerLength * 2), getWidth(), tmpRight);
                                // 通过扶正后的tmpRight值来计算
                                tmpTop = mClipRect.bottom - (int) ((tmpRight - mClipRect.left) / mClipRatio);

                                // 上边越界了
                                if (tmpTop < 0) {
                                    // Top is pinned to 0 and right is rebuilt from the full height
                                    // to bottom times the ratio.
                                    tmpTop = 0;
                                    // 通过修正后的tmpTop来计算tmpRight
                                    tmpRight = mClipRect.left + (int) ((mClipRect.bottom - tmpTop) * mClipRatio);
                                }
                            }

                            mClipRect.right = tmpRight;
                            mClipRect.top = tmpTop;

                            break;
                        // Top-left stays fixed. Example with ratio 2 and box 100..500 by 100..300:
                        // deltaX 30 gives right 560, width 460, so bottom = 100 + 230 = 330.
                        case MOVE_RIGHT_BOTTOM:
                            // 右下角
                            if (mRatioMode == MODE_FREE) {
                                // 可自由缩放模式
                                // 拖动右边时，右边的可变化范围为[clip.left, view.width]
                                tmpRight = clamp(mClipRect.left, getWidth(), mClipRect.right + deltaX);
                                // 拖动下边时，下边的可变化范围为[clip.top, view.height]
                                tmpBottom = clamp(mClipRect.top, getHeight(), mClipRect.bottom + deltaY);
                            } else {
                                // 右边的移动距离和下边的移动距离必须在一条线上
                                tmpRight = (int) (mClipRect.right + deltaX * mClipRatio);
                                // 扶正，保留最小宽度
                                tmpRight = clamp((int) (mClipRect.left + mClipCornerLength * 2), getWidth(), tmpRight);
                                // 通过扶正后的tmpRight值来计算
                                tmpBottom = mClipRect.top + (int) ((tmpRight - mClipRect.left) / mClipRatio);

                                // 下边越界了
                                if (tmpBottom > getHeight()) {
                                    // Bottom is pinned to the view height and right is recomputed
                                    // from the remaining height times the ratio.
                                    tmpBottom = getHeight();
                                    // 通过修正后的tmpBottom来计算tmpRight
                                    tmpRight = mClipRect.left + (int) ((tmpBottom - mClipRect.top) * mClipRatio);
                                }
                            }

                            mClipRect.right = tmpRight;
                            mClipRect.bottom = tmpBottom;

                            break;
                    }

                    // Fires on every move event of a drag, whether or not the box actually
                    // changed.
                    notifyClipRectChanged();

                    // 重绘
                    invalidate();

                    Log.i(TAG, "onTouchEvent: " + mClipRect);
                }
                break;
            // 松开时重置移动模式
            case MotionEvent.ACTION_UP:
                // Ending the gesture stops later MOVE events from editing the box until the next
                // ACTION_DOWN.
                mMoveMode = MOVE_NONE;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * 设置裁剪框体的宽高
     */
    public void setClipSize(int width, int height) {
        // The ratio is derived as width over height in float, so 1920x1080 gives about 1.78.
        // Invalidation happens only when no recompute is pending, since a pending one will already
        // run on the next draw.
        mClipWidth = width;
        mClipHeight = height;
        mClipRatio = mClipWidth / mClipHeight;

        // 更新
        if (!needUpdateClipRect) {
            needUpdateClipRect = true;
            invalidate();
        }
    }

    /**
     * 设置裁剪框体的边框线宽
     */
    public void setClipStrokeWidth(int mClipStrokeWidth) {
        // Value is in pixels, with no density scaling; it shows on the next redraw, as this setter
        // does not invalidate.
        this.mClipStrokeWidth = mClipStrokeWidth;
    }

    /**
     * 设置裁剪框体的边框颜色
     */
    public void setClipStrokeColor(int mClipStrokeColor) {
        // Used for the outline and corner marks; it appears at the next redraw, since no
        // invalidate is made here.
        this.mClipStrokeColor = mClipStrokeColor;
    }

    /**
     * 设置裁剪框体以外区域的颜色
     */
    public void setClipOutsideColor(int outsideColor) {
        // Affects the four dimming rectangles from the next redraw on.
        this.mClipOutsideColor = outsideColor;
    }

    /**
     * 设置裁剪框的缩放模式
     */
    public void setRatioMode(int mRatioMode) {
        // Changing mode re-sizes and re-centres the box on the next draw, discarding the user's
        // current position.
        this.mRatioMode = mRatioMode;

        // 更新
        if (!needUpdateClipRect) {
            needUpdateClipRect = true;
            invalidate();
        }

    }

    /**
     * Carries no arguments; call getClipRect to read the new box.
     */
    public interface ClipRectChangedListener {
        void onClipRectChanged();
    }

    private ClipRectChangedListener mOnClipRectChangedListener;

}
