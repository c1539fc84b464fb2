/*
 * Implements a collapsible text field. Tapping buttonImage flips the shared checked flag and shows
 * the editor and its background while checked. On collapse, it sends the trimmed text through
 * dispatchValue. dispatchValue reports the text as a JSON event to mOnEventCallback and as a map
 * of effect keys to typed values to mOnConfigCallback. If the first effect key starts with "SODA",
 * the raw text goes to onTextChanged instead of the map.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;

import app.json.JsonUtils;

public class EditText extends DynamicBaseComponent {
    private static final String TAG = "LUA_EditText";

    private static final String EDITTEXT_EVENT = "";
    private android.widget.EditText editText;
    private View mBgView;

    public EditText(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_textview_layout, this);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);
        mBgView = findViewById(R.id.slider_bg_view);

        editText = findViewById(R.id.edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Taps on the icon drive the whole show/hide cycle; nothing is sent while the user types.
        buttonImage.setOnClickListener(v -> toggleEditText(v));
    }

    private void toggleEditText(View v) {
        // The callback receives the already-flipped state, and checked is assigned again
        // afterwards so the toggled value stands whatever the callback does to the field.
        if (mOnConfigCallback != null) {
            boolean newCheckState = !checked;
            checked = newCheckState;
            mOnConfigCallback.onCheckedChanged(checked, true, this, true);
            checked = newCheckState;
        } else {
            checked = !checked;
        }

        // Collapsing is the only point where the text is sent, so typed text takes effect only
        // when the field closes. INVISIBLE keeps the background's space in the layout.
        if (!checked) {
            editText.setVisibility(GONE);
            mBgView.setVisibility(INVISIBLE);
            String editValue = editText.getText().toString().trim();
            dispatchValue(editValue);
        } else {
            editText.setVisibility(VISIBLE);
            mBgView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only direction 1 changes anything: it sets the text padding to 15dp left and 38dp right and
     * moves the icon and title to the right edge.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            editText.setPadding((int) ResolutionUtils.convertDpToPixel(15, getContext()), 0, (int) ResolutionUtils.convertDpToPixel(38, getContext()), 0);
            ((FrameLayout.LayoutParams) buttonImage.getLayoutParams()).gravity = Gravity.RIGHT;
            buttonImage.requestLayout();
            ((FrameLayout.LayoutParams) buttonTitle.getLayoutParams()).gravity = Gravity.RIGHT;
            buttonTitle.requestLayout();
        }
    }

    /**
     * A blank hint is ignored, so the previous hint stays.
     */
    public void setHint(String hint) {
        if (!BlankUtil.isBlank(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * Text that BlankUtil treats as blank is replaced by an empty string before it is shown.
     */
    public void setText(String text) {
        if (BlankUtil.isBlank(text)) {
            text = "";
        }
        editText.setText(text);
    }

    public final void dispatchValue(String value) {
        if (mOnEventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = id;
            componentEvent.event = EDITTEXT_EVENT;
            componentEvent.value = value;

            // The component event is wrapped in an outer object with the fixed code 2999 before
            // JSON serialization.
            EditTextEvent editTextEvent = new EditTextEvent();
            editTextEvent.event = 2999;
            editTextEvent.component = componentEvent;

            String jsonEvent = JsonUtils.toJson(editTextEvent);

            mOnEventCallback.onEventJson(jsonEvent);
            MLog.info(TAG, "jsonEvent ：" + jsonEvent);
        }

        if (mOnConfigCallback != null) {
            // The first effect key is read unconditionally, so effectKeys must be non-empty
            // whenever a config callback is set.
            HashMap<String, Object> effectConfigMap = new HashMap<>();
            if (effectKeys.get(0).startsWith("SODA")) {
                mOnConfigCallback.onTextChanged(value);
                return;
            }
            // Every key gets the same value, converted by the type in valueTypes.get(0). For
            // example, keys [a, b] with type "int" and text "12" give {a=12, b=12}. An unknown
            // type leaves the map empty, and the empty map is still sent.
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float parseValue = StringUtils2.safeParseFloat(value);
                    effectConfigMap.put(effectKeys.get(i).trim(), parseValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int parseValue = StringUtils2.safeParseInt(value);
                    effectConfigMap.put(effectKeys.get(i).trim(), parseValue);
                } else if ("string".equals(valueTypes.get(0))) {
                    effectConfigMap.put(effectKeys.get(i).trim(), value);
                }
            }
            mOnConfigCallback.onConfigChanged(effectConfigMap);
        }
    }

    @DontProguardClass
    public static class EditTextEvent {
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
