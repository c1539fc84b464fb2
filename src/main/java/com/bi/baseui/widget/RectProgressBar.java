/*
 * Shows progress as a line that traces the view's border clockwise from the top-left corner, over
 * a stroked background rectangle. The range max-min is split into four equal parts, one for each
 * edge in the order top, right, bottom, left. On every draw, onDraw recomputes the edge lengths
 * from the current progress and the size recorded by onSizeChanged. The constructors read the
 * attributes once through initFromAttributes.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

public class RectProgressBar extends View {
    private final static String TAG = "RectProgressBar";
    /**
     * width and height stay 0 until onSizeChanged, so every edge length is 0 before layout.
     */
    private int width = 0;
    private int height = 0;
    private int strokeWidth = 20;
    private int color = DEFAULT_FR_COLOR;
    private int bgColor = DEFAULT_BG_COLOR;
    private int max = 100;
    private int min = 0;
    private int progress = 0;

    /**
     * Pixel lengths filled along each edge, rewritten by computeProgressEdges on every draw.
     */
    private int topProgress = 0;
    private int rightProgress = 0;
    private int bottomProgress = 0;
    private int leftProgress = 0;

    private Paint mPain = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBgPain = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Replaced with the full view bounds in onSizeChanged.
     */
    private Rect bgRect = new Rect(0, 0, 2, 2);

    /**
     * Packed ARGB colours used when rectColor or rectBgColor is not set.
     */
    private static final int DEFAULT_BG_COLOR = 0x33ffffff;
    private static final int DEFAULT_FR_COLOR = 0xff00ffc0;


    public final void computeProgressEdges(int progress) {
        MLog.info(TAG, "progress:" + progress);
        // Integer division: a range below 4 makes progressPart 0, and the division below then
        // throws ArithmeticException.
        int progressPart = (max - min) / 4;
        // Gives the edge index, filled clockwise from top-left. Progress is offset by min, and
        // a value above max can reach an index past 4 that matches no case and keeps the previous
        // lengths.
        progress -= min;
        int progressPoint = progress / progressPart;
        // E.g. range 0..100 (part 25), width 200, progress 60 gives index 2: top is full, right is
        // full, and bottom is 60%25*200/25 = 80.
        switch (progressPoint) {
            case 0: {
                // Only the top edge grows, scaled to the width.
                topProgress = progress * width / progressPart;
                rightProgress = 0;
                bottomProgress = 0;
                leftProgress = 0;
                break;
            }
            case 1: {
                topProgress = width;
                rightProgress = progress % progressPart * height / progressPart;
                bottomProgress = 0;
                leftProgress = 0;
                break;
            }
            case 2: {
                topProgress = width;
                rightProgress = height;
                bottomProgress = progress % progressPart * width / progressPart;
                leftProgress = 0;
                break;
            }
            case 3: {
                topProgress = width;
                rightProgress = height;
                bottomProgress = width;
                leftProgress = progress % progressPart * height / progressPart;
                break;
            }
            // Reached when progress equals max, which fills all four edges.
            case 4: {
                topProgress = width;
                rightProgress = height;
                bottomProgress = width;
                leftProgress = height;
                break;
            }
        }
        MLog.info(TAG, "topProgress:" + topProgress + "rightProgress:" + rightProgress + "bottomProgress:" + bottomProgress + "leftProgress:" + leftProgress);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // With null attrs (the one-argument constructor) nothing is read and the field
            // defaults stay; the paints are set up in both cases.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RictProgressBar);
            progress = a.getInt(R.styleable.RictProgressBar_progress, 0);
            color = a.getColor(R.styleable.RictProgressBar_rectColor, DEFAULT_FR_COLOR);
            bgColor = a.getColor(R.styleable.RictProgressBar_rectBgColor, DEFAULT_BG_COLOR);
            min = a.getInteger(R.styleable.RictProgressBar_proMin, 0);
            max = a.getInteger(R.styleable.RictProgressBar_proMax, 100);

            // The dimension in pixels is truncated to an int.
            strokeWidth = (int) a.getDimension(R.styleable.RictProgressBar_rectWidth, 20);
            a.recycle();
        }

        mPain.setStrokeWidth(strokeWidth);
        mPain.setColor(color);
        mBgPain.setStrokeWidth(strokeWidth);
        mBgPain.setColor(bgColor);
        // Only the background paint is set to STROKE; drawLine ignores paint style, so mPain needs
        // none.
        mBgPain.setStyle(Paint.Style.STROKE);


    }

    public RectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);

    }

    public RectProgressBar(Context context) {
        super(context);
        initFromAttributes(context, null);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MLog.info(TAG, "onDraw");
        computeProgressEdges(progress);
        canvas.drawRect(bgRect, mBgPain);
        if (topProgress > 0) {
            // Each edge is drawn from its starting corner (top left to right, right down, bottom
            // right to left, left up), so the fill runs clockwise.
            canvas.drawLine(0, 0, topProgress, 0, mPain);
        }
        if (rightProgress > 0) {
            canvas.drawLine(width, 0, width, rightProgress, mPain);
        }
        if (bottomProgress > 0) {
            canvas.drawLine(width, height, width - bottomProgress, height, mPain);
        }
        if (leftProgress > 0) {
            canvas.drawLine(0, height, 0, height - leftProgress, mPain);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        bgRect = new Rect(0, 0, width, height);

    }

    /**
     * The value is not clamped; it is mapped to edges at the next draw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * setMin and setMax do not redraw; they take effect at the next draw, e.g. after setProgress.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setColor(int color) {
        // The field and mPain both take the new color, and the view is redrawn.
        this.color = color;
        mPain.setColor(color);
        postInvalidate();
    }

    /**
     * Only the foreground paint changes; the strokeWidth field keeps its old value.
     */
    public void setSorokeWidth(int strokeWidth) {
        mPain.setStrokeWidth(strokeWidth);
    }

    public void setBgPaintWidth(int strokeWidth) {
        mBgPain.setStrokeWidth(strokeWidth);
    }


}
