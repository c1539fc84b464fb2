/*
 * Shows a text label that opens an InputTextDialog when tapped and pushes the text to an effect
 * through sendValue. While the dialog is open, each edit is sent live without touching mValue.
 * Confirm stores the text in mValue, the label, the static sCustomText list and the global
 * resource manager, then reports it. Cancel re-sends mValue so the live preview reverts. sendValue
 * emits a JSON event to mOnEventCallback and a typed effect-config map to mOnConfigCallback, and
 * checked is cleared when the dialog closes either way.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.DebouncedClickListener;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import app.json.JsonUtils;

public class FontEditText extends DynamicBaseComponent {
    /**
     * Shared by all instances: each confirmed text is appended, and this class never removes
     * entries.
     */
    public static List<String> sCustomText = new LinkedList<>();

    private static final String TAG = "LUA_FontText";
    private static final String EDITTEXT_EVENT = "";

    private String mHint = "";
    private String mValue = "";
    /**
     * Stays null until setInputRegex compiles a pattern; it is handed to the dialog as is on each
     * open.
     */
    @Nullable
    private Pattern mPattern;
    private LocalEffectItem mCurEffectItem;


    private TextView tvFontText;
    private InputTextDialog mInputDialog = null;

    public FontEditText(Context context) {
        super(context);
    }

    /**
     * Overridden with an empty body, so no icon is set on this component.
     */
    @Override
    public void setIcon(String icon) {

    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        View inputView = inflate(context, R.layout.lua_font_text_layout, this);
        tvFontText = findViewById(R.id.font_text);
        setFocusable(false);
        inputView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openInputDialog(FontEditText.this);
            }
        });
    }


    public void setCurEffectItem(LocalEffectItem localEffectItem) {
        mCurEffectItem = localEffectItem;
    }

    /**
     * Wraps content and sits centred at the bottom with a 20dp bottom margin; the dp conversion
     * uses the application context.
     */
    public FrameLayout.LayoutParams getAddLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 20);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    /**
     * setValue updates the label and notifies listeners. setValueImpl only updates mValue and the
     * label, turning null into an empty string.
     */
    public void setValue(String value) {
        setValueImpl(value);
        sendValue(value);
    }

    private void setValueImpl(String value) {
        if (value == null) {
            value = "";
        }
        mValue = value;
        tvFontText.setText(mValue);
    }

    public void setHint(String hint) {
        mHint = hint == null ? "" : hint;
    }

    /**
     * An empty regex is ignored, and a pattern that fails to compile is only logged, so in both
     * cases the previous mPattern stays in force.
     */
    public void setInputRegex(String regex) {
        if (TextUtils.isEmpty(regex)) {
            return;
        }
        try {
            mPattern = Pattern.compile(regex);
        } catch (Throwable ignored) {
            MLog.error(TAG, "Input Regex Compile Failed! %s ", regex);
        }
    }

    /**
     * State 0 hides the component, states 1 and 3 show it, and any other value leaves visibility
     * unchanged.
     */
    public void updateTouchState(int state){
        if(state == 0){
            setVisibility(GONE);
        }else if(state == 3 || state == 1){
            setVisibility(VISIBLE);
        }
    }

    /**
     * The context must be a BaseActivity. A held dialog is reused, and the regex, current value
     * and hint are reapplied on every open.
     */
    public final void showInputDialog(){
        BaseActivity activity = (BaseActivity)getContext();
        if (mInputDialog == null) {
            mInputDialog = new InputTextDialog(activity);
        }
        mInputDialog.setInputRegex(mPattern);
        mInputDialog.setText(mValue);
        mInputDialog.setHint(mHint);
        // ADJUST_NOTHING keeps the window from resizing while the keyboard is up; onImeHidden
        // switches back to ADJUST_PAN with the keyboard hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // This call has no null check, unlike the ones in onConfirm and onCancel, so a config
        // callback must be set before the dialog opens.
        mOnConfigCallback.onCheckedChanged(true, true, this, true);
        mInputDialog.setListener(new InputTextDialog.Listener() {
            @Override
            public void onTextChanged(@NotNull String text) {
                sendTextTo(FontEditText.this, text);
            }

            @Override
            public void onImeHidden() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            @Override
            public void onConfirm(@NotNull String text) {
                // updateGlobalResource with a String sends the text and stores it in mValue and
                // the label. After the resource is registered under getGlobalResourceKey(),
                // sendValue sends it once more.
                sCustomText.add(text);
                updateGlobalResource(null, text);
                GlobalResourceManager.getInstance().addResource(getGlobalResourceKey(), text);
                sendValue(text);
                checked = false;
                if(mOnConfigCallback != null) {
                    mOnConfigCallback.onCheckedChanged(false, false, FontEditText.this, false);
                }

                // Reporting is skipped when no effect item has been set through setCurEffectItem.
                if (getCurEffectItem(FontEditText.this) != null) {
                    RecordHiido.reportTriple(String.valueOf(getCurEffectItem(FontEditText.this).info.id),
                                             String.valueOf(getCurEffectItem(FontEditText.this).getCategoryId()), text);
                }

                // Dropping the reference makes the next open build a fresh dialog.
                setInputDialog(FontEditText.this, null);
            }

            @Override
            public void onCancel() {
                // Re-sending the stored value undoes any text previewed through onTextChanged.
                checked = false;
                sendValue(getCurrentValue(FontEditText.this));
                if(mOnConfigCallback != null) {
                    mOnConfigCallback.onCheckedChanged(false, false, FontEditText.this, false);
                }
                setInputDialog(FontEditText.this, null);
            }
        });
        mInputDialog.show();
    }

    /**
     * These static accessors let the anonymous dialog listener reach this instance's fields and
     * methods.
     */
    public static void openInputDialog(FontEditText fontEditText) {
        fontEditText.showInputDialog();
    }

    public static void sendTextTo(FontEditText text, String value) {
        text.sendValue(value);
    }

    public static LocalEffectItem getCurEffectItem(FontEditText text) {
        return text.mCurEffectItem;
    }

    public static InputTextDialog setInputDialog(FontEditText text, InputTextDialog value) {
        text.mInputDialog = value;
        return value;
    }

    public static String getCurrentValue(FontEditText text) {
        return text.mValue;
    }


    /**
     * Does the same two-way dispatch as EditText.dispatchValue, without the SODA branch. Every
     * effect key receives the value converted by the first entry of valueTypes ("float", "int" or
     * "string"). With any other type the map is empty but still sent.
     */
    public final void sendValue(String value) {
        if (mOnEventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = id;
            componentEvent.event = EDITTEXT_EVENT;
            componentEvent.value = value;

            EditTextEvent editTextEvent = new EditTextEvent();
            editTextEvent.event = 2999;
            editTextEvent.component = componentEvent;

            String jsonEvent = JsonUtils.toJson(editTextEvent);

            mOnEventCallback.onEventJson(jsonEvent);
            MLog.info(TAG, "jsonEvent ：" + jsonEvent);
        }

        if (mOnConfigCallback != null) {
            HashMap<String, Object> effectConfigMap = new HashMap<>();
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

    @Override
    public void updateGlobalResource(LocalEffectItem localEffectItem, Object value) {
        super.updateGlobalResource(localEffectItem, value);
        if (value != null && value instanceof String) {
            String oldValue = (String) value;
            MLog.info(TAG, "update Global Resource %s, %s -> %s", getGlobalResourceKey(), oldValue, value);
            sendValue(oldValue);
            setValueImpl(oldValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void recycle() {
        super.recycle();
        mInputDialog = null;
        mPattern = null;
        mCurEffectItem = null;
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
