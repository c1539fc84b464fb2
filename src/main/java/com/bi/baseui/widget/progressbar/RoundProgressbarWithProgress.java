/*
 * Reuses the parent's paint, colours, bar height and text size but draws a ring in a square view.
 * It draws a full unreached circle, then the reached arc clockwise from the top, then the percent
 * centred in the middle. onMeasure and onDraw both replace the parent's.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Ring of 0 to max with the percent written in its middle, as for a download.
 */
public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (36 * getResources().getDisplayMetrics().density);
        // Defaults to 36 dp and takes the smaller resolved side, so the view is square. At density
        // 3, an EXACTLY 100 width with an AT_MOST 80 height gives 80.
        int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = barHeight / 2;
        // Inset by half the stroke width so the ring's thickness stays inside the view and its
        // padding.
        RectF ring = new RectF(half + getPaddingLeft(), half + getPaddingTop(),
                getWidth() - half - getPaddingRight(), getHeight() - half - getPaddingBottom());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barHeight);
        paint.setColor(unreachedColor);
        canvas.drawOval(ring, paint);
        paint.setColor(reachedColor);
        // -90 starts at the top; the sweep is the progress share of 360, so 25 of 100 gives 90
        // degrees.
        canvas.drawArc(ring, -90, 360f * getProgress() / Math.max(1, getMax()), false, paint);
        // The style goes back to FILL for the text, since STROKE would only outline the glyphs.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
