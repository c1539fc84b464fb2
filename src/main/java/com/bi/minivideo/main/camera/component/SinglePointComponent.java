/*
 * A toggle button that, when checked, adds a draggable point overlay to a host ViewGroup and
 * reports where the point is. SinglePointTouchView sends positions already normalized to [-1,1]
 * with y pointing up. onPosition clamps them and sends them two ways: as a JSON "onTouch" event to
 * the event callback, and as a two-key map to the config callback after rescaling them into the
 * base class's min/max ranges. setTarget must be called before the button is clicked, because
 * clicking adds the overlay to target or removes it. reset unchecks the button and clears target.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.baseui.imageview.XuanCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

import app.json.JsonUtils;

public class SinglePointComponent extends DynamicBaseComponent {

    private static final String TAG = "SinglePointComponent";
    /**
     * Host container for the overlay, set by setTarget; reset removes every child it holds, not
     * only the overlay.
     */
    private ViewGroup target;

    /**
     * Created once in initView and reused each time the button toggles, so its position callback
     * is wired only once.
     */
    private SinglePointTouchView mSinglePointTouchView;

    @Override
    public void onDestroy() {
        // The overlay's own onDestroy cancels its pending notice-hide runnable, so that runnable
        // cannot fire after this component is gone.
        super.onDestroy();
        if (mSinglePointTouchView != null) {
            mSinglePointTouchView.onDestroy();
        }
    }

    public SinglePointComponent(Context context) {
        super(context);
    }

    /**
     * Linear map from [-1,1] onto [min,max] at the given index: with min 0 and max 10, an input of
     * 0 gives 0.5*10+0 = 5, -1 gives 0 and 1 gives 10.
     */
    private float scaleValue(float normalizeValue, int index) {

        float minValue = StringUtils.safeParseFloat(minValues.get(index));
        float maxValue = StringUtils.safeParseFloat(maxValues.get(index));

        float scale = maxValue - minValue;
        return (float) (((normalizeValue + 1) * 0.5) * scale
                + StringUtils.safeParseFloat(minValues.get(index)));
    }

    @Override
    public void initView(Context context) {
        inflate(context, R.layout.lua_single_point_layout, this);
        buttonImage = (XuanCircleImageView) findViewById(R.id.button_image);
        buttonTitle = (TextView) findViewById(R.id.button_title);

        mSinglePointTouchView = new SinglePointTouchView(context);
        mSinglePointTouchView.setOnPositionCallback(new SinglePointTouchView.PositionCallback() {
            @Override
            public void onPositionChanged(float x, float y) {

                onPosition(x, y);
            }
        });

        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfigCallback != null) {
                    // When a config callback exists, it is told the new state before the overlay
                    // is shown or removed.
                    boolean newChecked = !checked;
                    checked = newChecked;
                    //手动触发一次事件输出
                    mOnConfigCallback.onCheckedChanged(newChecked, true, SinglePointComponent.this, true);
                    // Writing newChecked again after the callback means any change the callback
                    // makes to checked is overwritten.
                    SinglePointComponent.this.checked = newChecked;
                } else {
                    checked = !checked;
                }
                if (checked) {
                    target.addView(mSinglePointTouchView);
                    // An empty highlightIcon falls back to normalIcon, so the button still shows
                    // an image when checked.
                    ImageLoader2.loadUrl(highlightIcon.isEmpty() ? normalIcon : highlightIcon,
                            buttonImage);

                    mSinglePointTouchView.showNotice("手指拖动圆点\n调整特效的中心位置");

                } else {
                    target.removeView(mSinglePointTouchView);
                    ImageLoader2.loadUrl(normalIcon, buttonImage);

                }
            }
        });

    }

    @Override
    public void reset() {
        super.reset();
        checked = false;
        if (target != null) {
            ImageLoader2.loadUrl(normalIcon, buttonImage);
            // This clears all of target's children, the overlay included.
            target.removeAllViews();
        }
    }

    private void onPosition(float x, float y) {
        // Positions come from unclamped touch coordinates, so a finger dragged past the overlay's
        // edge can go beyond ±1; clamping keeps later scaling inside the configured range.
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);
        MLog.debug(TAG, "onPosition : x = " + x + "y=" + y);
        if (mOnEventCallback != null) {

            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = this.id;
            componentEvent.event = "onTouch";
            // Sent as "x,y" text, for example "0.5,-1.0".
            componentEvent.value = x + "," + y;

            SinglePointEvent singlePointEvent = new SinglePointEvent();
            singlePointEvent.event = 2999;
            singlePointEvent.component = componentEvent;

            String jsonEvent = JsonUtils.toJson(singlePointEvent);
            mOnEventCallback.onEventJson(jsonEvent);
            MLog.info(TAG, "jsonEvent ：" + jsonEvent);

        }

        if (mOnConfigCallback != null) {
            // With no maxValues, the clamped [-1,1] values pass through unchanged. With one range,
            // both axes use index 0. With two or more, x uses index 0 and y uses index 1.
            if (maxValues.size() > 0) {
                x = scaleValue(x, 0);

                if (maxValues.size() > 1) {
                    y = scaleValue(y, 1);
                } else {
                    y = scaleValue(y, 0);
                }
            }
            MLog.debug(TAG, "configCallback onPosition : x = " + x + "y=" + y);
            HashMap<String, Object> map = new HashMap<>();
            // effectKeys must hold at least two entries: x goes under the first trimmed key and y
            // under the second.
            map.put(effectKeys.get(0).trim(), x);
            map.put(effectKeys.get(1).trim(), y);
            mOnConfigCallback.onConfigChanged(map);
        }

    }

    /**
     * Serialized by JsonUtils, so these field names become the JSON keys.
     */
    @DontProguardClass
    public static class SinglePointEvent {
        public int event;
        public ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public String value;
    }

    public void setTarget(ViewGroup target) {
        this.target = target;
    }


}
