/*
 * Draws a buffering sweep: a gradient band slides left to right across the view, and onDraw posts
 * another invalidate after each frame for as long as it runs. startAnim() begins the sweep, and
 * endAnim() lets the current pass finish before it stops. The two flags are the only state the
 * three methods share: startAnim means running, and animToEnd means finishing the last pass.
 */
package com.dralavo.vod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dralavo.commonutil.util.DisplayUtil;

public class VideoBufferLoadingView extends View {

    private int mProgress;
    private boolean startAnim = false;
    private boolean animToEnd = false;
    /**
     * Band width in pixels; every constructor calls initPaint, which replaces the 200 default with
     * 150 dp.
     */
    private int drawWidth = 200;
    private Paint mPaint;

    private int color1;
    private int color2;
    private int[] colors;

    public VideoBufferLoadingView(Context context) {
        super(context);
        initPaint();
    }

    public VideoBufferLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoBufferLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        color1 = Color.parseColor("#00FF6C1D");
        color2 = Color.parseColor("#FF6C1D");
        // The outer colour has zero alpha, so the band fades in and out at both edges.
        colors = new int[]{color1, color2, color1};
        drawWidth = DisplayUtil.dipToPixels(150f);
    }

    public void endAnim() {
        if (!startAnim) {
            return;
        }
        startAnim = false;
        animToEnd = true;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (startAnim || animToEnd) {
            Shader mShader = new LinearGradient(mProgress, 0, mProgress + drawWidth, getHeight(), colors, null, Shader.TileMode.CLAMP);
            mPaint.setShader(mShader);
            canvas.drawRect(mProgress, 0, mProgress + drawWidth, getHeight(), mPaint);
            // Each frame moves the band 25 px. It wraps to 0 once mProgress reaches 1.25 × width,
            // so a 400 px wide view wraps at 500, after the band has fully left the view.
            mProgress += 25;
            if (mProgress >= getWidth() * 1.25) {
                mProgress = 0;
                // In ending mode, the sweep stops once the pass wraps: with both flags false,
                // onDraw no longer posts invalidates.
                if (animToEnd) {
                    animToEnd = false;
                }
            }
            postInvalidate();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * If endAnim() was called but the last pass is still running, the sweep resumes from its
     * current position instead of restarting at 0.
     */
    public void startAnim() {
        if (animToEnd) {
            startAnim = true;
            animToEnd = false;
            return;
        }
        if (startAnim) {
            return;
        }
        startAnim = true;
        animToEnd = false;
        mProgress = 0;
        postInvalidate();
    }
}
