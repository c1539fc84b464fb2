/*
 * Draws outlined text by painting a hidden second TextView, built from the same constructor
 * arguments, beneath this view's own text. init gives that copy a stroke-style paint of width 4, a
 * translucent black color and this view's gravity. onMeasure copies the current text into the
 * copy, and onLayout and setLayoutParams mirror size and parameters. Both views therefore render
 * the same glyphs in the same box when onDraw paints the outline and then the fill.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Description: 描边Text
 */
public class StrokeTextView extends AppCompatTextView {

    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new TextView(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(4);
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(Color.parseColor("#cc000000"));
        // Gravity is copied once, so later setGravity calls on this view do not reach the outline.
        borderText.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first, so the fill drawn by super covers the inner part of the
        // stroke and only the edge shows.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = borderText.getText();
        // The copy picks up text changes only here; when the text differs it is copied over and a
        // redraw is posted so the outline follows.
        if (cs == null || !cs.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    public void setStrokeColor(int color) {
        borderText.setTextColor(color);
    }

    public void setStrokeWidth(int width) {
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(width);
    }

}
