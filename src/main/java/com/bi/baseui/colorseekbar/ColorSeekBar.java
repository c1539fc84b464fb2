/*
 * A seek bar that turns its progress into a colour and passes both to a listener. In initView it
 * registers itself as its own change listener. On each change it converts progress to a ratio of
 * the maximum, maps that ratio around the hue wheel in getCurrentColor, and packs the result into
 * an ARGB int with argb.
 */
package com.bi.baseui.colorseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.R;

public class ColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnColorProgressChangedListener listener;

    public ColorSeekBar(Context context) {
        super(context);
        initView();
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final int dpToPx(float dp) {
        return ScreenUtils.getInstance().dpToPx(dp);
    }

    public final void initView() {

        // Adds 4 dp of horizontal padding, converted through the shared ScreenUtils instance, and
        // keeps the existing vertical padding.
        setPadding(dpToPx(4), getPaddingTop(), dpToPx(4), getPaddingBottom());
        setProgressDrawable(getResources().getDrawable(R.drawable.edit_color_picker));
        setThumb(getResources().getDrawable(R.drawable.color_seekbar_thumb));
        // SeekBar keeps one change listener, so setting another one elsewhere replaces this one
        // and the colour callbacks stop.
        setOnSeekBarChangeListener(this);
    }

    /**
     * Splits 0 to 1 into thirds, each cut into two sixths. One channel stays at 1 while a
     * neighbour ramps up, then another ramps down, giving red, yellow, green, cyan, blue, magenta
     * and back to red. For 0.25, part = (0.1666 - 0.0834) / 0.1666 ≈ 0.499, so red is 127 and the
     * colour is 0xFF7FFF00. Ratios outside 0 to 1 match no branch and return 0.
     */
    public int getCurrentColor(float progressRatio) {

        float factor = 0.1666f, part;

        if (progressRatio == 0) {
            // white with zero alpha at the very start
            return 16777215;
        }
        int color = 0;
        if (progressRatio < 0.3333f) {
            if (progressRatio <= factor) { // increasing green
                part = progressRatio / factor;
                color = argb(1, 1, part, 0);
            } else { // decreasing red
                // Mirrors the ratio about the sixth point, so part falls from 1 at 0.1666 to about
                // 0 at 0.3333.
                part = (factor - Math.abs(progressRatio - factor)) / factor;
                color = argb(1, part, 1, 0);
            }
        } else if (progressRatio >= 0.3333f && progressRatio <= 0.6666f) {
            // Shifting the ratio into 0 to 0.3333 lets the same sixth-based tests serve each
            // third.
            progressRatio = progressRatio - 0.3333f;
            if (progressRatio <= factor) { // increasing blue
                part = progressRatio / factor;
                color = argb(1, 0, 1, part);
            } else { // decreasing green
                part = (factor - Math.abs(progressRatio - factor)) / factor;
                color = argb(1, 0, part, 1);
            }
        } else if (progressRatio > 0.6666f && progressRatio <= 1f) {
            progressRatio = progressRatio - 0.6666f;
            if (progressRatio <= factor) { // increasing red
                part = progressRatio / factor;
                color = argb(1, part, 0, 1);
            } else { // decreasing blue
                part = (factor - Math.abs(progressRatio - factor)) / factor;
                color = argb(1, 1, 0, part);
            }
        }
        return color;
    }

    /**
     * Scales each 0 to 1 channel to 0 to 255 and rounds it by adding 0.5 before truncating.
     * argb(1, 1, 0.5f, 0) gives 255, 255, 128, 0, which is 0xFFFF8000. Alpha 1 sets the top bit,
     * so fully opaque results are negative ints.
     */
    public int argb(float alpha, float red, float green, float blue) {

        return (int) (alpha * 255.0f + 0.5f) << 24
                | (int) (red * 255.0f + 0.5f) << 16
                | (int) (green * 255.0f + 0.5f) << 8
                | (int) (blue * 255.0f + 0.5f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (listener != null) {
            // The float cast keeps the fraction. Progress 50 of max 100 gives 0.5, which falls in
            // the middle third's second half and yields 0xFF00FFFF, cyan.
            float progressRatio = progress / (float) this.getMax();

            listener.onColorProgressChanged(progress, getCurrentColor(progressRatio), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setOnColorProgressChangedListener(OnColorProgressChangedListener listener) {

        this.listener = listener;
    }

    public interface OnColorProgressChangedListener {

        void onColorProgressChanged(int progressValue, int color, boolean fromUser);
    }
}
