/*
 * Draws a stroked circle outline and, over it, a filled pie wedge that starts at the top and grows
 * clockwise with progress. Colors and stroke width come from XML attributes or built-in defaults,
 * and the constructor reads them before building the paints. setProgress turns a fraction, or a
 * count over max, into degrees, tells an optional listener, and redraws.
 */
package com.bi.baseui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

public class ArcProgressView extends View {

    private Paint paint;
    private Paint outPaint;
    /**
     * Defaults to 3 dp in whole pixels, for example 6 px at a density of 2.0; readAttributes may
     * replace it.
     */
    private int strokeWidth = dpToPx(3);
    @ColorInt
    private int borderColor = 0xff1d1c2a;
    @ColorInt
    private  int shapedColor = 0xff1d1c2a;
    private float sweepAngle;
    private long max;

    public interface SweepAngleListener{
        void onSweepAngleChanged(float sweepAngle);
    }

    private SweepAngleListener mSweepAngleListener;

    public ArcProgressView(Context context) {
        this(context,null);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    public void setSweepAngleListener(SweepAngleListener mSweepAngleListener) {
        this.mSweepAngleListener = mSweepAngleListener;
    }

    /**
     * Uses the system display density and truncates; for example, 3 dp at a density of 2.625 is
     * 7.875, which becomes 7 px.
     */
    public final int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Must run after readAttributes, because the paints copy the color and stroke width values as
     * they are at that moment.
     */
    public final void initPaints() {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(shapedColor);
        paint.setStyle(Paint.Style.FILL);

        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setColor(borderColor);
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * When attrs is null, the field defaults stay as they are.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {//针对该对象设置的自定义属性
        TypedArray ta = null;
        if(attrs != null){
            ta = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.ArcProgressView,
                    0, 0);
            shapedColor = ta.getColor(R.styleable.ArcProgressView_shapedColor, 0xff1d1c2a);
            borderColor = ta.getColor(R.styleable.ArcProgressView_borderColor, 0xff1d1c2a);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.ArcProgressView_strokeWidth, dpToPx(3));
            ta.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius subtracts half the stroke, using integer division, so the outline stays
        // inside the view; for example, a width of 100 and a stroke of 3 give a center of 50 and a
        // radius of 49.
        float coord = getWidth()*1.0f/2;
        float radius = coord-strokeWidth/2;
        canvas.drawCircle(coord, getHeight()*1.0f/2, radius, outPaint);
        // The wedge spans the full view bounds, starting at -90 degrees (12 o'clock); useCenter
        // true closes it into a pie slice.
        RectF oval = new RectF(0,0,getWidth(),getHeight());
        canvas.drawArc(oval, -90, sweepAngle, true, paint);
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
    }

    public void setMax(long max) {
        this.max = max;
    }

    /**
     * Maps a fraction to degrees; for example, 0.25 gives 90, a quarter pie. The listener receives
     * degrees, not the fraction.
     */
    public void setProgress(float progress) {
        sweepAngle = progress*360;
        if (mSweepAngleListener!=null){
            mSweepAngleListener.onSweepAngleChanged(sweepAngle);
        }
        invalidate();
    }

    /**
     * Divides by max; for example, 30 of 120 gives 0.25, then 90 degrees. With max left at 0, the
     * float division gives Infinity or NaN instead of throwing.
     */
    public void setProgress(long progress) {
        setProgress(((float) progress)/max);
    }

    public void setShapedColor(@ColorInt int shapedColor) {
        this.shapedColor = shapedColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

}
