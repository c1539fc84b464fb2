/*
 * Shared base for the dynamic UI components: a RelativeLayout holding an optional icon image and
 * title, plus the configuration that subclasses read when they report changes. Comma-separated
 * strings passed to setEffectKey, setValueType, setMaxValues and setMinValues become lists whose
 * first entries the subclasses use. The shown icon switches between the normal and disabled URLs
 * according to the enable flag. Changes leave through two callbacks, one taking JSON event strings
 * and one taking typed config changes, and recycle drops both, along with the lists, so the view
 * can be configured again.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResource;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.baseui.imageview.XuanCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DynamicBaseComponent extends RelativeLayout implements GlobalResource {

    private static final String TAG = "DynamicBaseComponent";

    public static class ComponentInfo {
        public String value;
        public String key;
        public String label;
        public String extra;
        public String maxValue;
        public String minValue;
        public String valueType;
    }

    public OnConfigCallback mOnConfigCallback;
    public OnEventCallback mOnEventCallback;

    /**
     * Null until a subclass's initView finds it, so every use here checks for null first.
     */
    @Nullable
    public TextView buttonTitle;

    /**
     * Icon URLs are loaded into buttonImage by setIcon through ImageLoader2.
     */
    public String normalIcon;
    public String highlightIcon;

    @Nullable
    public XuanCircleImageView buttonImage;

    public String componentType;
    public String effectKey;
    public String globalResourceKey;
    public List<String> effectKeys;
    public List<String> valueTypes;
    public List<String> maxValues;
    public List<String> minValues;

    /**
     * Subclasses copy this id into every JSON event they send.
     */
    public int id = 0;
    public String rootPath;
    /**
     * 1 means enabled and 0 disabled. Any other value acts as enabled in setEnable, but
     * setNormalIconUrl and setDisableIconUrl show no icon for it.
     */
    public int enable = 1;
    public String disableIcon;
    /**
     * Toggle state read and written by CheckBox and ColorSlider.
     */
    public boolean checked = false;

    public interface OnButtonClickListener {
        void onClick();
    }

    public OnButtonClickListener mOnButtonClickListener;

    public interface OnEventCallback {
        void onEventJson(String msg);
    }

    public interface OnConfigCallback {
        void onColorChanged(int color);
        void onValueChanged(float value);
        void onRateChanged(float rate);
        void onConfigChanged(HashMap<String,Object> config);
        void onCheckedChanged(boolean checked,boolean resetFaceLift,
                              DynamicBaseComponent component,boolean notify);
        void onTextChanged(String text);
        void onTouchDrag(MotionEvent event, HashMap<String, Object> face, float x, float y);
        void onReset();
        void onEnableChanged(int enable);
        void onDismiss();
    }

    public void setOnEventCallback(OnEventCallback eventCallback) {
        mOnEventCallback = eventCallback;
    }

    public void setOnConfigCallback(OnConfigCallback callback) {
        mOnConfigCallback = callback;
    }

    public void setRootPath(String path) {
        rootPath = path;
    }

    public void setHighlightIconUrl(String icon) {
        highlightIcon = icon;
    }

    public void setNormalIconUrl(String icon) {
        normalIcon = icon;
        // A new URL changes the picture only when it matches the current enable state; otherwise
        // it is stored for setEnable to use later.
        if (enable == 1) {
            setIcon(normalIcon);
        }
    }

    public void setIcon(String icon) {
        // Blank URLs are ignored, leaving the previous image in place.
        if (!BlankUtil.isBlank(icon) && buttonImage!=null) {
            ImageLoader2.loadUrl(icon,buttonImage);
        }
    }

    public void setDisableIconUrl(String icon) {
        disableIcon = icon;
        if (enable == 0) {
            setIcon(disableIcon);
        }
    }

    public void setChecked(int check) {

    }

    public void setDrawableResource(int resId) {
        if (buttonImage != null) {
            buttonImage.setImageResource(resId);
        }
    }

    public void setEffectKey(String key) {
        effectKey = key;
        // Splits on commas without trimming, so "a, b" keeps the leading space in " b".
        // Arrays.asList returns a fixed-size list.
        effectKeys = Arrays.asList(key.split(","));
    }

    public void setValueType(String valuetype) {
        valueTypes = Arrays.asList(valuetype.split(","));
    }

    public void setMaxValues(String maxValues) {
        this.maxValues = Arrays.asList(maxValues.split(","));
    }

    public void setMinValues(String minValues) {
        this.minValues = Arrays.asList(minValues.split(","));
    }

    @Override
    public String getGlobalResourceKey() {
        return globalResourceKey;
    }

    @Override
    public void updateGlobalResource(LocalEffectItem itemInfo, Object bean) {
    }

    public void release() {

    }

    public void reset() {

    }

    /**
     * Clears the callbacks, the parsed lists and the component type, and restores enable and
     * checked to their defaults. Icons, id, title text and root path stay as they were, and
     * subclasses that read effectKeys or minValues need those set again before use.
     */
    public void recycle() {
        mOnConfigCallback = null;
        mOnEventCallback = null;
        maxValues = null;
        minValues = null;
        valueTypes = null;
        effectKeys = null;
        componentType = null;
        enable = 1;
        checked = false;
        MLog.info(TAG,"recycle Component!%s",this);
    }

    public void onDestroy() {

    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        mOnButtonClickListener = l;
    }

    public void setTitle(String title) {
        if (buttonTitle == null) {
            return;
        }
        // An empty title hides the title view instead of showing blank text.
        if (FP.empty(title)) {
            MLog.warn(TAG, "setTitle title is empty!");
            buttonTitle.setVisibility(GONE);
            return;
        }
        buttonTitle.setText(title);
        buttonTitle.setVisibility(VISIBLE);
    }

    public void setEnable(int enable) {
        this.enable = enable;
        // 0 makes the icon non-clickable and swaps in the disabled icon; any other value
        // re-enables it and shows the normal icon.
        if (enable == 0) {
            if (buttonImage != null) {
                buttonImage.setEnabled(false);
                buttonImage.setClickable(false);
            }
            setIcon(disableIcon);
        } else {
            if (buttonImage != null) {
                buttonImage.setEnabled(true);
                buttonImage.setClickable(true);
            }
            setIcon(normalIcon);
        }
    }

    public DynamicBaseComponent(Context context) {
        super(context);
        // initView runs inside this constructor, before the subclass's own field initializers.
        // Views found there are kept, but a subclass field with an initializer is assigned again
        // after initView returns.
        initView(context);
    }

    public void initView(Context context) {

    }
}
