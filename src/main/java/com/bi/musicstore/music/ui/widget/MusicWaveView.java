/*
 * Draws a waveform bitmap and tints two horizontal spans on top of it: a selected span and a
 * played span that starts at the selection's beginning. onDraw draws the image into an offscreen
 * layer and then fills rectangles with SRC_ATOP paints, so color lands only on pixels the waveform
 * already covers. Callers move the spans with setSelectArea and setCurProgress, and each value is
 * used directly as an x coordinate in view pixels.
 */
package com.bi.musicstore.music.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MusicWaveView extends AppCompatImageView {

    private int mStartColor = Color.parseColor("#FFFF8425");
    private int mSelectedColor = Color.WHITE;

    private Paint mPlayedPaint;
    private Paint mSelectedPaint;
    private int mSelectBegin;
    private int mSelectEnd;
    private int mProgress = 0;
    private Bitmap mBitmap;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        initPaint();
    }

    private void initPaint() {
        mPlayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayedPaint.setStyle(Paint.Style.FILL);
        // SRC_ATOP keeps the layer's existing alpha, so the fill shows through the waveform's
        // opaque pixels and leaves transparent gaps untouched.
        mPlayedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mPlayedPaint.setColor(mStartColor);

        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mSelectedPaint.setColor(mSelectedColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The separate layer makes SRC_ATOP composite against the waveform alone rather than
        // whatever the window drew underneath.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        if (mSelectedPaint != null) {
            if (mSelectEnd > mSelectBegin) {
                canvas.drawRect(mSelectBegin, 0, mSelectEnd, getHeight(), mSelectedPaint);
            }
        }
        // The played span is drawn after the selected span, so between mSelectBegin and mProgress
        // the played color covers the selection color.
        if (mPlayedPaint != null) {
            if (mProgress > mSelectBegin) {
                canvas.drawRect(mSelectBegin, 0, mProgress, getHeight(), mPlayedPaint);
            }
        }
        canvas.restoreToCount(count);
    }

    public void releaseBitmap() {
        if( mBitmap!=null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Clearing the field first is not enough on its own; the call below also drops the image
        // from the view, and the override sets mBitmap to null again.
        mBitmap = null;
        setImageBitmap(null);
    }

    public void setCurProgress(int msec) {
        // Out-of-range values reset progress to 0. For example, with a selection of 100..400, a
        // value of 50 becomes 0, and since 0 is not greater than 100, no played span is drawn.
        if( msec <mSelectBegin || msec > mSelectEnd ) {
            msec = 0;
        }
        if( msec>=0 ) {
            mProgress = msec;
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // The reference is kept so that releaseBitmap can recycle the bitmap later.
        mBitmap = bm;
    }

    public void setSelectArea(int begin, int end) {
        if (mSelectBegin != begin || mSelectEnd != end) {
            mSelectBegin = begin;
            mSelectEnd = end;
            invalidate();
        }
    }

    public void setWaveColor(int waveColor) {
        mStartColor = waveColor;

        // Only the played paint changes, and no invalidate is issued, so the new color appears on
        // the next redraw.
        mPlayedPaint.setColor(mStartColor);
    }
}
