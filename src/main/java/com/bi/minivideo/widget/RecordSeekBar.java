/*
 * Draws a seek bar over a background bitmap tiled horizontally, decoded once at construction, and
 * the base class paints the progress and thumb on top.
 */
package com.bi.minivideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.bi.minivideo.main.R;

@SuppressLint("AppCompatCustomView")
public class RecordSeekBar extends SeekBar {

    private Bitmap bgBmp;

    public RecordSeekBar(Context context) {
        super(context);
        loadBackground();
    }

    public RecordSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackground();
    }

    public RecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBackground();
    }

    public final void loadBackground() {
        bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.count_down_progress_bg);

    }

    @Override
    public synchronized void onDraw(Canvas c) {

        if (null != bgBmp) {
            // save and restore keep the clip below from limiting what super.onDraw paints
            // afterwards.
            c.save();

            // 设置画布范围，以免看到重复的bitmap
            c.clipRect(getPaddingLeft(), 0, getWidth() - getPaddingRight(), getHeight());// 画布裁切
            int sliderWidth = getWidth();
            int sliderHeight = getHeight();
            int width = bgBmp.getWidth();
            int height = bgBmp.getHeight();

            // 多个bitmap一次画进画布，以实现重复的目的
            for (int i = getPaddingLeft(); i < sliderWidth - getPaddingRight() + width; i += width) {
                c.drawBitmap(bgBmp, i, (sliderHeight - height) / 2, null);
            }

            c.restore();
        }

        super.onDraw(c);
    }
}
