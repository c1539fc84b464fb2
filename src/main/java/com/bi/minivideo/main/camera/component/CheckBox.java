/*
 * A toggle component that switches between its first minimum and first maximum value on each tap.
 * The tap handler flips checked, tells the config callback through onCheckedChanged, and then
 * calls setValue with the matching bound, which sets checked and the icon again from that value.
 * notifyClick then sends the JSON click event and either a rate or a config change. When the first
 * effect key is "SODA:Rate", the current value is forwarded as a rate instead of a config map.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.bi.minivideo.main.R;
import app.json.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class CheckBox extends DynamicBaseComponent {

    private static final String TAG = "CheckBox";

    /**
     * The last value parsed in setValue, reported as the rate for the "SODA:Rate" key.
     */
    private float postValue = 0f;

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public String value;
    }
    @DontProguardClass
    public static class CheckBoxEvent {
        public int event;
        public ComponentEvent component;

    }

    public CheckBox(Context context) {
        super(context);
    }

    public final void dispatchClick() {
        if (mOnEventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = id;

            componentEvent.event = "onClick";
            CheckBoxEvent checkboxEvent = new CheckBoxEvent();
            checkboxEvent.event = 2999;
            checkboxEvent.component = componentEvent;

            String event = JsonUtils.toJson(checkboxEvent);
            mOnEventCallback.onEventJson(event);
            MLog.info(TAG,"jsonEvent \uff1a" + event);
        }

        if (mOnConfigCallback != null) {
            // Rate keys return here and never reach the config map below.
            if (effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
                mOnConfigCallback.onRateChanged(postValue);
                return;
            }

            HashMap<String, Object> config = new HashMap<>();
            if (effectKeys.size()> 0) {
                config.put(effectKeys.get(0).trim(), "");
                mOnConfigCallback.onConfigChanged(config);
            }
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_button_layout, this);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);
        buttonImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfigCallback != null) {
                    // The callback receives this component, so checked holds the new state before
                    // the call and is assigned again afterwards. This keeps the toggled value
                    // whatever the callback did to it.
                    boolean isChecked = !checked;
                    checked = isChecked;
                    mOnConfigCallback.onCheckedChanged(isChecked,false,
                            CheckBox.this,true);
                    checked = isChecked;
                } else {
                    checked = !checked;
                }

                // setValue sets checked again from the value itself. If the maximum and minimum
                // parse to the same number, a tap that selects the maximum still ends unchecked.
                if (checked) {
                    setValue(maxValues.get(0));
                } else {
                    setValue(minValues.get(0));
                }
                notifyClick(CheckBox.this);
            }
        });

    }

    public static void notifyClick(CheckBox checkBox) {
        checkBox.dispatchClick();
    }

    /**
     * Checked state follows the value: only a value equal to the parsed first minimum counts as
     * unchecked. With min "0" and max "1", the value "1" gives checked with the highlight icon,
     * and "0" gives unchecked with the normal icon.
     */
    public void setValue(String value) {
        postValue = StringUtils.safeParseFloat(value);
        if (postValue == StringUtils.safeParseFloat(minValues.get(0))) {
            checked = false;
            setIcon(normalIcon);
        } else {
            checked = true;
            setIcon(highlightIcon);
        }

        // Rate keys report here as well, so a tap on a rate checkbox sends onRateChanged from
        // setValue and again from dispatchClick.
        if (mOnConfigCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            mOnConfigCallback.onRateChanged(postValue);
        }

    }
}
