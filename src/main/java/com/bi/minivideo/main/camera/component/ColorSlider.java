/*
 * A toggleable hue slider. Tapping the icon shows or hides a 0–100 seek bar, and each progress
 * change is turned into a 0–1 fraction and dispatched. dispatchSlide sends the fraction as a JSON
 * "onSlide" event and, through getCurrentColor, as an opaque color to the config callback.
 * setValue maps an outside value from the first min/max range onto the bar, reset hides the bar,
 * and setDirection can mirror the layout to the right side.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bi.minivideo.main.R;
import app.json.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

public class ColorSlider extends DynamicBaseComponent {

    private static final String TAG = "ColorSlider";

    public static final String SLIDER_EVENT = "onSlide";

    private SeekBar mSeekBar;
    private View mBgView;

    private int direction;

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public float value;
    }

    @DontProguardClass
    public static class SliderEvent {
        public int event;
        public ComponentEvent component;
    }

    /**
     * Progress is 0–100 and both outputs use progress/100, so 50 becomes 0.5 in the event and the
     * hue at 0.5 for the color.
     */
    public final void dispatchSlide(int progress) {
        if (mOnEventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = id;
            componentEvent.event = SLIDER_EVENT;
            componentEvent.value = progress/100.f;
            SliderEvent sliderEvent = new SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;

            String event = JsonUtils.toJson(sliderEvent);
            mOnEventCallback.onEventJson(event);
            MLog.info(TAG,"jsonEvent \uff1a" + event);
        }

        if (mOnConfigCallback != null && effectKeys != null) {
            int color = getCurrentColor(progress/100.f);
            mOnConfigCallback.onColorChanged(color);
        }
    }

    public ColorSlider(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_slider_layout, this);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);

        mSeekBar = findViewById(R.id.normal_seekbar);
        mSeekBar.setProgressDrawable(getResources().getDrawable(com.bi.baseui.R.drawable.edit_color_picker));
        mSeekBar.setThumb(getResources().getDrawable(com.bi.baseui.R.drawable.color_seekbar_thumb));

        mBgView = findViewById(R.id.slider_bg_view);

        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfigCallback != null) {
                    boolean isChecked = !checked;
                    checked = isChecked;
                    mOnConfigCallback.onCheckedChanged(isChecked,true,
                            ColorSlider.this,true);
                    checked = isChecked;
                } else {
                    checked = !checked;
                }

                // The bar is hidden with GONE but the background with INVISIBLE, so the background
                // keeps its layout space.
                if (!checked) {
                    getSeekBar(ColorSlider.this).setVisibility(GONE);
                    getBgView(ColorSlider.this).setVisibility(INVISIBLE);
                } else {
                    getSeekBar(ColorSlider.this).setVisibility(VISIBLE);
                    getBgView(ColorSlider.this).setVisibility(VISIBLE);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, because fromUser is not
                // checked.
                updateProgress(ColorSlider.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public static SeekBar getSeekBar(ColorSlider colorSlider) {
        return colorSlider.mSeekBar;
    }

    public static View getBgView(ColorSlider colorSlider) {
        return colorSlider.mBgView;
    }

    public static void updateProgress(ColorSlider colorSlider, int progress) {
        colorSlider.dispatchSlide(progress);
    }

    /**
     * Scales each 0–1 channel to 0–255 with +0.5 rounding and packs them as alpha, red, green and
     * blue bytes. For example, green 0.6 gives (int)153.5 = 153. Alpha 1.0 sets the top bit, so
     * opaque colors are negative ints.
     */
    public int argb(float alpha, float red, float green, float blue) {
        return (int) (alpha * 255.0f + 0.5f) << 24 |
                (int) (red * 255.0f + 0.5f) << 16 |
                (int) (green * 255.0f + 0.5f) << 8 |
                (int) (blue * 255.0f + 0.5f);
    }

    /**
     * Walks the hue wheel in six equal parts of 0–1: red to yellow (green rises), yellow to green
     * (red falls), green to cyan (blue rises), cyan to blue (green falls), blue to magenta (red
     * rises), then magenta to red (blue falls). For example, 0.1 gives green 0.1/0.1666 ≈ 0.6, so
     * argb(1, 1, 0.6, 0).
     */
    public int getCurrentColor(float progress) {
        float red = 1.0f;
        float green = 0.0f;
        float blue = 1.0f;

        // Zero progress returns a fixed value before any hue math; anything outside 0–1 returns 0.
        if (progress == 0) {
            return 16777215;
        }

        if(progress < 0.3333f) {
            if (progress<= 0.1666f) {
                green = progress / 0.1666f;
                blue = 0;
            } else {
                // The mirror formula (0.1666 - |p - 0.1666|)/0.1666 is 1 at the start of this part
                // and 0 at its end. For example, p = 0.25 gives (0.1666 - 0.0834)/0.1666 ≈ 0.5
                // red.
                red = (0.1666f - Math.abs(progress - 0.1666f)) / 0.1666f;
                green = 1.0f;
                blue = 0;
            }
        } else if (progress >= 0.3333f && progress <= 0.6666f) {
            float newProcess = progress - 0.3333f;
            if (newProcess <= 0.1666f) {
                red = 0;
                green = 1.0f;
                blue = newProcess / 0.1666f;
            } else {
                red = 0;
                // Blue keeps its default of 1.0 here, so this part fades from cyan to blue.
                green = (0.1666f - Math.abs(newProcess - 0.1666f)) / 0.1666f;
            }
        } else if (progress > 0.6666f && progress <= 1.0f) {
            float newProcess = progress - 0.6666f;
            if (newProcess <= 0.1666f) {
                red = newProcess / 0.1666f;
                green = 0;
            } else {
                red = 1.0f;
                green = 0;
                // Red stays 1.0 while blue falls, fading from magenta back to red as progress
                // nears 1.
                blue = (0.1666f - Math.abs(newProcess - 0.1666f)) / 0.1666f;
            }
        } else {
            // out of range
            return 0;
        }
        return argb(1.0f, red, green, blue);
    }

    @Override
    public void reset() {
        super.reset();
        // Hiding also clears checked, so the next icon tap shows the bar again.
        hideSeekBar();
    }

    /**
     * Maps the value linearly from [min, max] onto 0–100: min "0", max "10" and value "5" give 0.5
     * and progress 50. setProgress notifies the listener only when the progress changes, so the
     * explicit dispatchSlide sends the value even when the progress stays the same.
     */
    public void setValue(String value) {
        float max = StringUtils.safeParseFloat(maxValues.get(0));
        float min = StringUtils.safeParseFloat(minValues.get(0));
        float realProgress = StringUtils.safeParseFloat(value);

        float fixValue = (realProgress - min)/(max - min);
        // The cast truncates, so 0.999 becomes 99. setProgress clamps to the bar's range, so
        // values outside [min, max] land on 0 or 100.
        mSeekBar.setProgress((int)(fixValue * 100));

        dispatchSlide(mSeekBar.getProgress());
    }

    public void hideSeekBar() {
        mSeekBar.setVisibility(GONE);
        checked = false;
        mBgView.setVisibility(INVISIBLE);
    }

    /**
     * Only direction 1 changes anything. The bar is rotated 180 degrees so it fills from the right
     * and gets a 25 dp right margin instead of a left one, and the icon and title move to the
     * right edge.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams seekBarParams = (FrameLayout.LayoutParams)mSeekBar.getLayoutParams();
            seekBarParams.leftMargin = 0;
            seekBarParams.rightMargin =  (int)ResolutionUtils.convertDpToPixel(25f,getContext());
            mSeekBar.setRotation(180);

            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams)buttonImage.getLayoutParams();
            imageParams.gravity = Gravity.RIGHT;
            buttonImage.requestLayout();

            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) buttonTitle.getLayoutParams();
            titleParams.gravity = Gravity.RIGHT;
            buttonTitle.requestLayout();

        }
    }
}
