/*
 * Draws its own bar instead of the ProgressBar drawable, because onDraw never calls super. It
 * draws a reached segment, the percent text, then the unreached segment, all on one line centred
 * vertically. Sizes are set in dp at construction. The fields are protected so the round subclass
 * can reuse the paint, colours and bar height.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of 0 to max with the percent written at the end of the filled part.
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int reachedColor = Color.parseColor("#FF3A6F");
    protected int unreachedColor = Color.parseColor("#33FFFFFF");
    protected int textColor = Color.WHITE;
    protected float barHeight;
    protected float textSize;

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 3 * density;
        textSize = 11 * density;
        paint.setTextSize(textSize);
        // With max 100 the progress value reads directly as a percent.
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height fits the taller of the bar and the text line, plus vertical padding; 11 dp text
        // is taller than the 3 dp bar, so the text decides.
        int height = (int) (Math.max(barHeight, paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Integer percent, rounded down: progress 37 of max 200 gives 18%. Math.max keeps a max of
        // 0 from dividing by zero.
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        float textWidth = paint.measureText(text);
        // The text width is taken off the track so the label still fits at the end of a full bar.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reached = width * getProgress() / Math.max(1, getMax());
        float centerY = getHeight() / 2f;
        paint.setColor(reachedColor);
        canvas.drawRect(new RectF(getPaddingLeft(), centerY - barHeight / 2, getPaddingLeft() + reached, centerY + barHeight / 2), paint);
        paint.setColor(unreachedColor);
        // The unreached part starts after the text, leaving the gap the label fills.
        canvas.drawRect(new RectF(getPaddingLeft() + reached + textWidth, centerY - barHeight / 2,
                getPaddingLeft() + width + textWidth, centerY + barHeight / 2), paint);
        paint.setColor(textColor);
        // The baseline offset centres the text's glyphs vertically on centerY.
        canvas.drawText(text, getPaddingLeft() + reached, centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
