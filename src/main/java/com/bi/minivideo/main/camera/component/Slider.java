/*
 * A toggle button that shows or hides a SeekBar and turns its progress into effect output. Each
 * progress change goes two ways: to the event callback as a JSON "onSlide" event carrying
 * progress/100, and to the config callback as values mapped into the base class's min/max ranges.
 * Two special first keys are routed to dedicated callbacks instead of the map. setValue works the
 * other way, turning a value in the first range into a progress and sending it out. recycle and
 * reset uncheck the button and hide the bar.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.baseui.imageview.XuanCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

import app.json.JsonUtils;

public class Slider extends DynamicBaseComponent {

    private static final String TAG = "Slider";
    public static final String SLIDER_EVENT = "onSlide";
    private SeekBar mSeekBar;
    private View mBgView;
    private int direction;

    public Slider(Context context) {
        super(context);
    }

    /**
     * Called on every progress change, whether from the user or from setProgress, and directly by
     * setValue.
     */
    private void dispatchProgress(int progress) {
        if (mOnEventCallback != null) {

            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = this.id;
            componentEvent.event = SLIDER_EVENT;
            // Progress 40 is sent as 0.4.
            componentEvent.value = progress / 100f;

            SliderEvent sliderEvent = new SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;

            String jsonEvent = JsonUtils.toJson(sliderEvent);
            mOnEventCallback.onEventJson(jsonEvent);
            MLog.info(TAG, "jsonEvent ：" + jsonEvent);

        }

        // If effectKeys is null, only the JSON event goes out.
        if (mOnConfigCallback != null && effectKeys != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (effectKeys.size() > 0) {
                // "SODA:Scale" uses the first range only and returns before any map is built, so
                // onConfigChanged is not called for it.
                if (effectKeys.get(0).equals("SODA:Scale")) {
                    float scaleProgress = scaleProgress(progress, 0, 100);
                    mOnConfigCallback.onValueChanged(scaleProgress);
                    return;
                }
                if (effectKeys.get(0).equals("SODA:Radian")) {
                    float scaleProgress = scaleProgress(progress, 0, 100);
                    // "SODA:Radian" is scaled the same way, then truncated to an int for
                    // onEnableChanged.
                    mOnConfigCallback.onEnableChanged((int) scaleProgress);
                    return;
                }
            }
            // Key i is scaled with range i, but its type is always read from valueTypes index 0.
            // Types other than "float" or "int" add nothing, so the map sent can be empty.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float scaleProgress = scaleProgress(progress, i, 100);
                    map.put(effectKeys.get(i).trim(), scaleProgress);
                } else if ("int".equals(valueTypes.get(0))) {
                    int scaleProgress = (int) scaleProgress(progress, i, 100);
                    map.put(effectKeys.get(i).trim(), scaleProgress);
                }
            }

            mOnConfigCallback.onConfigChanged(map);
        }
    }

    /**
     * Linear map from [0,maxLevel] onto [min,max]: with min -1, max 1 and maxLevel 100, progress
     * 25 gives 25*2/100 - 1 = -0.5. minValues and maxValues must have an entry at index.
     */
    private float scaleProgress(int progress, int index, int maxLevel) {

        float minValue = StringUtils.safeParseFloat(minValues.get(index));
        float maxValue = StringUtils.safeParseFloat(maxValues.get(index));

        float scale = maxValue - minValue;

        return progress * scale / maxLevel + StringUtils.safeParseFloat(minValues.get(index));

    }

    /**
     * Unchecks the button without notifying the config callback, unlike a button click.
     */
    public void hideSeekBar() {
        checked = false;
        mSeekBar.setVisibility(GONE);
        mBgView.setVisibility(INVISIBLE);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_slider_layout, this);
        buttonImage = (XuanCircleImageView) findViewById(R.id.button_image);
        buttonTitle = (TextView) findViewById(R.id.button_title);
        mSeekBar = (SeekBar) findViewById(R.id.normal_seekbar);
        mBgView = findViewById(R.id.slider_bg_view);
        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfigCallback != null) {
                    boolean newChecked = !checked;
                    checked = newChecked;
                    //手动触发一次事件输出
                    mOnConfigCallback.onCheckedChanged(newChecked, true, Slider.this, true);
                    // Writing newChecked again after the callback means any change the callback
                    // makes to checked is overwritten.
                    Slider.this.checked = newChecked;
                } else {
                    checked = !checked;
                }
                if (!checked) {
                    mSeekBar.setVisibility(GONE);
                    mBgView.setVisibility(INVISIBLE);
                } else {
                    mSeekBar.setVisibility(VISIBLE);
                    mBgView.setVisibility(VISIBLE);
                }
                // The click listener runs on every toggle, after the bar's visibility has been
                // updated.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onClick();
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dispatchProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void recycle() {
        super.recycle();
        hideSeekBar();
    }

    @Override
    public void reset() {
        super.reset();
        hideSeekBar();
    }

    @DontProguardClass
    public static class SliderEvent {
        public int event;
        public ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public float value;
    }

    /**
     * Only direction 1 changes anything. It rotates the bar 180° so it fills from right to left,
     * moves its 25dp margin to the right side, and right-aligns the button and title. Other values
     * leave the layout as inflated.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSeekBar.getLayoutParams();
            layoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            layoutParams.leftMargin = 0;
            mSeekBar.setRotation(180);
            FrameLayout.LayoutParams buttonImageLayoutParams = (FrameLayout.LayoutParams) buttonImage.getLayoutParams();
            buttonImageLayoutParams.gravity = Gravity.RIGHT;
            buttonImage.requestLayout();
            FrameLayout.LayoutParams buttonTitleLayoutParams = (FrameLayout.LayoutParams) buttonTitle.getLayoutParams();
            buttonTitleLayoutParams.gravity = Gravity.RIGHT;
            buttonTitle.requestLayout();


        }
    }

    /**
     * The inverse of scaleProgress over the first range: with min 0 and max 2, "0.5" gives p =
     * 0.25 and progress 25. The int cast truncates the result.
     */
    public void setValue(String value) {
        float maxV = StringUtils.safeParseFloat(maxValues.get(0));
        float minV  = StringUtils.safeParseFloat(minValues.get(0));

        float scale = maxV - minV;
        float v = StringUtils.safeParseFloat(value);
        float p = ((v - minV) / scale);

        int i = (int)(100*p);
        mSeekBar.setProgress(i);
        // setProgress notifies the listener only when progress actually changes, so this direct
        // call makes sure output is sent even for an unchanged value. It uses the bar's stored
        // progress, which the SeekBar keeps within its own range.
        dispatchProgress(mSeekBar.getProgress());

    }
}
