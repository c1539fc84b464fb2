/*
 * Draws a circular progress indicator: a full background circle with a foreground arc that starts
 * at 12 o'clock and sweeps clockwise in proportion to progress between min and max. The
 * constructor reads styled attributes and passes them through the setters. The setters check or
 * clamp their input, update the two paints and request a redraw. onSizeChanged derives the centre,
 * the radius and the arc's bounding rectangle that onDraw uses.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

/**
 * 功能：发布进度条
 */
public class PublishCircleProgressBar extends View {
    public static final String TAG = "CircleProgressBar";

    /**
     * fColor is the arc colour and bColor the circle colour; setColor copies them into aP and cP.
     */
    private int fColor, bColor;
    private float sWidth; // stroke width

    private int min = 0;
    private int max = 100;
    private int progress = 0;

    public float cX = 0;
    public float cY = 0;
    /**
     * cX and cY are still 0 here, so cR starts at 0; real geometry comes from onSizeChanged.
     */
    public float cR = Math.min(cX, cY);
    public RectF rF = new RectF();

    /**
     * cP strokes the background circle; aP strokes the arc, with round caps on its two ends.
     */
    public Paint cP = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint aP = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int getProgress() {
        return progress;
    }

    public PublishCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sWidth = 6;
        fColor = Color.WHITE;
        bColor = Color.GRAY;

        //initialize the paint of circle and arc
        cP.setStyle(Paint.Style.STROKE);

        aP.setStyle(Paint.Style.STROKE);
        aP.setStrokeJoin(Paint.Join.ROUND);
        aP.setStrokeCap(Paint.Cap.ROUND);

        // The array is recycled once the attributes are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PublishCircleProgressBar);
        setColor(ta.getColor(R.styleable.PublishCircleProgressBar_pcpb_fgColor, Color.WHITE),
                ta.getColor(R.styleable.PublishCircleProgressBar_pcpb_bgColor, Color.GRAY));
        // The default stroke is 3 times the system display density in pixels, e.g. 6 px at density
        // 2.
        setStrokeWidth(ta.getDimension(R.styleable.PublishCircleProgressBar_pcpb_strokeWidth, Resources.getSystem().getDisplayMetrics().density * 3));

        int min = ta.getInt(R.styleable.PublishCircleProgressBar_pcpb_minProgress, 0);
        int max = ta.getInt(R.styleable.PublishCircleProgressBar_pcpb_maxProgress, 100);
        int progress = ta.getInt(R.styleable.PublishCircleProgressBar_pcpb_progress, 0);
        ta.recycle();

        // setMax rejects any max not above the current min, so min is set first; setProgress runs
        // last so it clamps against the final range.
        setMin(min);
        setMax(max);
        setProgress(progress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is drawn before the arc so the arc paints over it. The sweep is
        // 360F*(progress-min)/(max-min) degrees from -90, e.g. progress 25 in 0..100 gives 90
        // degrees.
        MLog.debug(TAG, "onDraw():" + progress);
        // draw background (a circle)
        canvas.drawCircle(cX, cY, cR, cP);

        // draw foreground (an arc)
        canvas.drawArc(rF, -90, 360F * (progress - min) / (max - min), false, aP);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MLog.debug(TAG, "onSizeChanged():" + w + ", " + h);
        cX = w * 1.0F / 2; // center x of the view
        cY = h * 1.0F / 2; // center y of the view
        // The radius is inset by half the stroke because a stroke is centred on its path, which
        // keeps it inside the smaller side; e.g. a 100x80 view with stroke 6 gives centre (50,40),
        // radius 37 and rect 13..87 by 3..77.
        cR = Math.min(cX, cY) - (sWidth / 2);// 计算半径

        // 圆弧的外接矩形
        rF.top = cY - cR;
        rF.bottom = cY + cR;
        rF.left = cX - cR;
        rF.right = cX + cR;

        postInvalidate();
    }

    public void setColor(int fColor, int bColor) {
        MLog.debug(TAG, "setColor():" + fColor + ", " + bColor);
        this.fColor = fColor;
        this.bColor = bColor;

        cP.setColor(bColor);
        aP.setColor(this.fColor);

        postInvalidate();
    }

    public void setMax(int max) {
        MLog.debug(TAG, "setMax():" + max);
        // A max at or below the current min is ignored, with no redraw.
        if (max <= min)
            return;

        this.max = max;
        postInvalidate();
    }

    public void setMin(int min) {
        MLog.debug(TAG, "setMin():" + min);
        // A negative min is ignored.
        if (min < 0)
            return;

        this.min = min;
        postInvalidate();
    }

    public void setProgress(int progress) {
        MLog.debug(TAG, "setProgress():" + progress);
        // Clamps into [min, max], e.g. 150 with max 100 stores 100.
        if (progress < min)
            this.progress = min;
        else if (progress > max)
            this.progress = max;
        else
            this.progress = progress;

        postInvalidate();
    }

    public void setStrokeWidth(float sWidth) {
        MLog.debug(TAG, "setStrokeWidth():" + sWidth);

        // The new width reaches the paints now, but cR and rF use it only at the next
        // onSizeChanged.
        this.sWidth = sWidth;

        cP.setStrokeWidth(sWidth);
        aP.setStrokeWidth(this.sWidth);

        postInvalidate();
    }
}
