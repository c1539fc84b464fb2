/*
 * A component whose whole area captures touches. Each touch is normalized to [-1,1] with y
 * pointing up, clamped, and sent two ways: to the event callback as a JSON event named after the
 * action, and to the config callback's onTouchDrag as values mapped into per-key ranges. The
 * per-key parameters are built lazily on the first config dispatch from the base class's key,
 * range and type lists, and stay cached until recycle. When the first key starts with "SODA:",
 * onTouchDrag receives a null map and only the mapped x and y.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.FloatRange;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.json.JsonUtils;

/**
 * 一个可触摸的组件,把触摸点归一化后映射到特效参数
 */
public class TouchView extends DynamicBaseComponent {

    private static final String TAG = "TouchView";

    /**
     * 进行映射计算时需要的effectKey数量
     */
    private static final int EFFECT_KEY_COUNT = 2;

    /**
     * effectKey需要的参数
     */
    private List<ComponentInfo> mEffectKeyParams = null;

    public TouchView(Context context) {
        super(context);
    }

    /**
     * start is treated as the maximum and stop as the minimum, so -1 gives stop and 1 gives start.
     * With start 100 and stop 0, a value of 0.5 gives 0.75*100 + 0 = 75.
     */
    private float lerp(float start, float stop, @FloatRange(from = -1.0f, to = 1.0f) float value) {
        float maxValue = start;
        float minValue = stop;
        return (float) (((value + 1) * 0.5) * (maxValue - minValue) + minValue);
    }

    /**
     * 把[-1,1]之间的值映射到[最小值,最大值]
     */
    private float mapValue(ComponentInfo info, float value) {
        float maxValue = StringUtils.safeParseFloat(info.maxValue);
        float minValue = StringUtils.safeParseFloat(info.minValue);
        // Passing (max, min) in this order makes -1 map to the minimum and 1 to the maximum.
        return lerp(maxValue, minValue, value);
    }

    private Object convertValue(ComponentInfo info, float value) {
        // "int" truncates toward zero, so 7.9 becomes 7 and -0.5 becomes 0; any unrecognized type
        // is returned as the float, the same as "float".
        if (info.valueType.equals("int")) {
            return (int) value;
        } else if (info.valueType.equals("float")) {
            return value;
        } else if (info.valueType.equals("String")) {
            return String.valueOf(value);
        }
        return value;
    }

    public float normalizeX(float x, float viewWidth) {
        // With width 1080, x 270 gives 2*270/1080 - 1 = -0.5.
        return (float) (2 * x / viewWidth - 1.0);
    }

    /**
     * y轴向上为正
     */
    public float normalizeY(float y, float viewHeight) {
        return (float) (1.0 - 2 * y / viewHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截所有触摸事件
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are raw coordinates, so touches outside the view can exceed ±1 until dispatchTouch
        // clamps them.
        float x = normalizeX(event.getX(), getMeasuredWidth());
        float y = normalizeY(event.getY(), getMeasuredHeight());
        dispatchTouch(x, y, event);
        return true;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_touch_view_layout, this);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Dropping the cache makes the next dispatch rebuild it from whatever configuration the
        // component holds by then.
        mEffectKeyParams = null;
    }

    /**
     * 找到滤镜key以及最大值，最小值，和它的类型。
     */
    private void ensureEffectKeyParams() {
        // Built only once, so later changes to the key or range lists are not picked up until
        // recycle clears the cache.
        if (mEffectKeyParams != null) {
            return;
        }
        mEffectKeyParams = new ArrayList<>(effectKeys.size());
        for (int index = 0; index < effectKeys.size(); index++) {
            ComponentInfo info = new ComponentInfo();
            info.key = effectKeys.get(index).trim();
            //下面做存在性纠正
            if (maxValues.size() > index) {
                info.maxValue = maxValues.get(index);
            } else {
                // A shorter list reuses its last entry: with two keys but one maxValue, both keys
                // share that maximum.
                info.maxValue = maxValues.get(maxValues.size() - 1);
            }
            if (minValues.size() > index) {
                info.minValue = minValues.get(index);
            } else {
                info.minValue = minValues.get(minValues.size() - 1);
            }
            if (valueTypes.size() > index) {
                info.valueType = valueTypes.get(index);
            } else {
                info.valueType = valueTypes.get(valueTypes.size() - 1);
            }
            mEffectKeyParams.add(info);
        }
        if (mEffectKeyParams.size() != EFFECT_KEY_COUNT) {
            // This only logs; dispatch still runs, but x and y stay unmapped in [-1,1] and the
            // config map stays empty.
            MLog.error(TAG, "EffectKey InValid! %s", effectKeys);
        }
    }

    private void dispatchTouch(float x, float y, MotionEvent motionEvent) {
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);
        if (mOnEventCallback != null) {

            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = this.id;
            // Actions other than MOVE, DOWN and UP leave the event name null.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                componentEvent.event = "onTouchMove";
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                componentEvent.event = "onTouchBegan";
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                componentEvent.event = "onTouchEnd";
            }
            componentEvent.value = x + "," + y;

            TouchViewEvent touchViewEvent = new TouchViewEvent();
            touchViewEvent.event = 2999;
            touchViewEvent.component = componentEvent;

            String jsonEvent = JsonUtils.toJson(touchViewEvent);
            mOnEventCallback.onEventJson(jsonEvent);
            MLog.info(TAG, "jsonEvent ：" + jsonEvent);

        }
        if (mOnConfigCallback != null) {
            ensureEffectKeyParams();
            // Mapping runs only when there are exactly two parameters, x from the first and y from
            // the second.
            if (mEffectKeyParams.size() == EFFECT_KEY_COUNT) {
                x = mapValue(mEffectKeyParams.get(0), x);
                y = mapValue(mEffectKeyParams.get(1), y);
            }
            MLog.debug(TAG, "configCallback onPosition : x = " + x + "y = " + y);
            // Checks the untrimmed first key; the mapped x and y are passed for both branches.
            if (effectKeys.get(0).startsWith("SODA:")) {
                mOnConfigCallback.onTouchDrag(motionEvent, null, x, y);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                if (mEffectKeyParams.size() == EFFECT_KEY_COUNT) {
                    map.put(mEffectKeyParams.get(0).key, convertValue(mEffectKeyParams.get(0), x));
                    map.put(mEffectKeyParams.get(1).key, convertValue(mEffectKeyParams.get(1), y));
                }
                mOnConfigCallback.onTouchDrag(motionEvent, map, x, y);
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @DontProguardClass
    public static class TouchViewEvent {
        public int event;
        public ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public String value;
    }

}
