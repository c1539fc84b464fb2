/*
 * A clickable image-and-title component. When tapped, it first notifies the optional plain click
 * listener and then reports the click in two ways: as a JSON event string to the event callback
 * and as a one-entry config map to the config callback. Each report is skipped when its callback
 * is unset.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.bi.minivideo.main.R;
import app.json.JsonUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Button extends DynamicBaseComponent {

    private static final String TAG = "Button";

    /**
     * Shape serialized by JsonUtils.toJson in dispatchClick; its value field is never set here.
     */
    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public String value;
    }
    /**
     * Outer JSON object wrapping the ComponentEvent.
     */
    @DontProguardClass
    public static class ButtonEvent {
        public int event;
        public ComponentEvent component;
    }

    private void onButtonClicked(View v) {
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onClick();
        }
        dispatchClick();

    }

    public final void dispatchClick() {
        if (mOnEventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = id;

            componentEvent.event = "onClick";
            ButtonEvent buttonEvent = new ButtonEvent();
            // Every click reports event code 2999, the name "onClick" and this component's id.
            buttonEvent.event = 2999;
            buttonEvent.component = componentEvent;

            String event = JsonUtils.toJson(buttonEvent);
            mOnEventCallback.onEventJson(event);
            MLog.info(TAG,"jsonEvent \uff1a" + event);
        }

        if (mOnConfigCallback != null) {
            HashMap<String, Object> config = new HashMap<>();
            // Only the first comma-separated effect key is sent, trimmed and mapped to an empty
            // string, so " a ,b" sends {"a": ""}. With no keys the config callback is not called.
            if (effectKeys.size()> 0) {
                config.put(effectKeys.get(0).trim(), "");
                mOnConfigCallback.onConfigChanged(config);
            }
        }
    }

    public Button(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_button_layout, this);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);
        buttonImage.setOnClickListener(view -> onButtonClicked(view));
    }
}
