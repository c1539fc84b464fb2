/*
 * Builds a collapsible set of radio options. Tapping buttonImage flips the shared checked flag and
 * shows or hides the inner android RadioGroup with its background. setSeleters adds one
 * RadioButton per item, tagged with the item's value and drawn with the default selector or with
 * an icon loaded from rootPath plus a ringed copy for the checked state. Clicking a new option
 * sends its tag through dispatchSelection as a JSON event and as a typed effect-config map. reset
 * collapses the group.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.zalsaza.toolbox.image.BitmapTransformUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.json.JsonUtils;

public class RadioGroup extends DynamicBaseComponent {
    private static final String TAG = "RadioGroup";

    /**
     * Event name placed in each component event this class sends.
     */
    public static final String RADIO_EVENT = "onSelected";
    private android.widget.RadioGroup radioGroup;
    /**
     * The last option clicked; clicking it again sends nothing.
     */
    private RadioButton lastCheckBtn;
    private View mBgView;

    public RadioGroup(Context context) {
        super(context);
    }

    /**
     * One listener shared by every option button.
     */
    private OnClickListener clickListener = v -> onOptionClicked(v);

    @Override
    public void initView(Context context) {
        super.initView(context);
        inflate(context, R.layout.lua_radiogroup_layout, this);

        radioGroup = findViewById(R.id.radio_group);
        buttonImage = findViewById(R.id.button_image);
        buttonTitle = findViewById(R.id.button_title);
        mBgView = findViewById(R.id.slider_bg_view);
        buttonImage.setOnClickListener(v -> toggleGroupVisibility(v));
    }

    private void toggleGroupVisibility(View v) {
        // As in EditText, checked is reassigned after the callback so the flipped value stands
        // whatever the callback does.
        if (mOnConfigCallback != null) {
            boolean newCheckState = !checked;
            checked = newCheckState;
            mOnConfigCallback.onCheckedChanged(checked, true, this, true);
            checked = newCheckState;
        } else {
            checked = !checked;
        }

        // Unlike EditText, hiding sends nothing; values are sent only when an option is clicked.
        if (!checked) {
            radioGroup.setVisibility(GONE);
            mBgView.setVisibility(INVISIBLE);
        } else {
            radioGroup.setVisibility(VISIBLE);
            mBgView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only direction 1 has an effect: it sets margins of 15dp left and 38dp right on the group and
     * right gravity for the icon and title.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) radioGroup.getLayoutParams();
            layoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(38, getContext());
            layoutParams.leftMargin = (int) ResolutionUtils.convertDpToPixel(15, getContext());
            radioGroup.requestLayout();

            ((FrameLayout.LayoutParams) buttonImage.getLayoutParams()).gravity = Gravity.RIGHT;
            buttonImage.requestLayout();
            ((FrameLayout.LayoutParams) buttonTitle.getLayoutParams()).gravity = Gravity.RIGHT;
            buttonTitle.requestLayout();
        }
    }

    /**
     * Each call adds buttons on top of any existing ones; recycle removes them before the pool
     * hands the component out again. A null or empty list is logged and ignored.
     */
    public void setSeleters(List<LuaComponentType.Item> items) {
        if (items == null || items.isEmpty()) {
            MLog.error(TAG, "items is null");
            return;
        }

        MLog.info(TAG, "setSeleters");
        // All sizes are converted to pixels: a 20dp icon, a 24dp checked image and a 2dp ring
        // stroke.
        int iconSize = (int) ResolutionUtils.convertDpToPixel(20f, getContext());
        int selectorSize = (int) ResolutionUtils.convertDpToPixel(24, getContext());
        int strokeSize = (int) ResolutionUtils.convertDpToPixel(2, getContext());
        int i = 0;
        for (LuaComponentType.Item item : items) {
            RadioButton button = new RadioButton(getContext());
            button.setMinWidth(selectorSize);
            button.setMinHeight(selectorSize);

            android.widget.RadioGroup.LayoutParams layoutParams = new android.widget.RadioGroup.LayoutParams(android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Every button after the first gets a 10dp left margin to space the options.
            if (i != 0) {
                layoutParams.setMargins((int) ResolutionUtils.convertDpToPixel(10, getContext()), 0, 0, 0);
            }

            // Clearing the background and the default radio mark leaves only the drawable set
            // below visible.
            button.setBackground(null);
            button.setButtonDrawable(null);
            Drawable buttonDrawable;
            if (StringUtils.isEmpty(item.image)) {
                buttonDrawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
            } else {
                Bitmap bitmap = null;
                try {
                    // Image paths are relative to rootPath. A missing file, a failed decode or an
                    // exception falls back to the default selector.
                    File file = new File(rootPath + item.image);
                    if (file.exists()) {
                        Bitmap temp = BitmapFactory.decodeFile(rootPath + item.image);
                        if (temp != null) {
                            bitmap = BitmapTransformUtils.scaleBitmap(temp, iconSize, iconSize);
                            // The full-size decode is recycled once the scaled copy exists.
                            temp.recycle();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    buttonDrawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
                } else {
                    StateListDrawable statesDrawable = new StateListDrawable();
                    buttonDrawable = statesDrawable;

                    BitmapDrawable uncheckedDrawable = new BitmapDrawable(getResources(), bitmap);
                    uncheckedDrawable.setBounds(0, 0, iconSize, iconSize);

                    Paint paint = new Paint();
                    paint.setColor(Color.parseColor("#ffffff"));
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);

                    // The checked image is the icon centred in a larger square with a white ring
                    // drawn over it. For example, at 3 pixels per dp the square is 72px and the
                    // icon 60px, so the icon sits at offset 6 and the ring has radius 24px.
                    Bitmap selectedBitmap = Bitmap.createBitmap(selectorSize, selectorSize, Bitmap.Config.ARGB_8888);
                    // These returns leave the whole method, so this item and any later ones are
                    // not added.
                    if (selectedBitmap == null || selectedBitmap.isRecycled()) {
                        return;
                    }
                    Canvas canvas = new Canvas(selectedBitmap);
                    paint.setStrokeWidth(strokeSize);

                    if (bitmap.isRecycled()) {
                        return;
                    }
                    float margin = (selectorSize - iconSize) / 2;
                    canvas.drawBitmap(bitmap, margin, margin, null);
                    canvas.drawCircle(selectorSize / 2, selectorSize / 2, (int) ResolutionUtils.convertDpToPixel(8, getContext()), paint);

                    BitmapDrawable checkedDrawable = new BitmapDrawable(getResources(), selectedBitmap);
                    checkedDrawable.setBounds(0, 0, selectorSize, selectorSize);

                    statesDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                    // The unchecked state shows the plain scaled icon with icon-sized bounds.
                    statesDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
                }
            }
            // Without a title, the drawable replaces the radio mark; with one, it sits above the
            // text.
            if (StringUtils.isEmpty(item.title)) {
                button.setButtonDrawable(buttonDrawable);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(null, buttonDrawable, null, null);
            }
            button.setText(item.title);
            button.setOnClickListener(clickListener);
            // The tag carries the item's value and is read back as a String when clicked.
            button.setTag(item.value);
            radioGroup.addView(button, layoutParams);
            i++;
        }
    }

    private void onOptionClicked(View view) {
        // Repeated clicks on the current option are ignored, so the same value is not sent twice
        // in a row.
        if (view == lastCheckBtn) {
            return;
        }
        RadioButton button = ((RadioButton) view);
        lastCheckBtn = button;
        String btnValue = (String) button.getTag();
        dispatchSelection(btnValue);
    }

    /**
     * Sends the value as a JSON event wrapped with code 2999. When a config callback is set, it
     * also sends a map that gives every effect key the value converted by valueTypes.get(0).
     */
    public final void dispatchSelection(String value) {
        if (mOnEventCallback != null) {
            ComponentEvent radioGroupEvent = new ComponentEvent();
            radioGroupEvent.id = id;
            radioGroupEvent.event = RADIO_EVENT;
            radioGroupEvent.value = value;

            RadioGroupEvent event = new RadioGroupEvent();
            event.event = 2999;
            event.component = radioGroupEvent;

            String jsonEvent = JsonUtils.toJson(event);

            mOnEventCallback.onEventJson(jsonEvent);

            MLog.info(TAG, "jsonEvent ：" + jsonEvent);
        }

        if (mOnConfigCallback != null) {
            HashMap<String, Object> effectConfigMap = new HashMap<>();
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float parseValue = StringUtils.safeParseFloat(value);
                    effectConfigMap.put(effectKeys.get(i).trim(), parseValue);
                } else if ("int".equals(valueTypes.get(0))) {
                    int parseValue = StringUtils.safeParseInt(value);
                    effectConfigMap.put(effectKeys.get(i).trim(), parseValue);
                } else if ("String".equals(valueTypes.get(0))) {
                    effectConfigMap.put(effectKeys.get(i).trim(), value);
                }
            }
            mOnConfigCallback.onConfigChanged(effectConfigMap);
        }
    }

    /**
     * Collapses without calling the config callback; the background becomes GONE rather than the
     * INVISIBLE used by the toggle.
     */
    public void hideRadioGroup() {
        mBgView.setVisibility(GONE);
        checked = false;
        radioGroup.setVisibility(GONE);
    }

    @DontProguardClass
    public static class RadioGroupEvent {
        public int event;
        public ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        public int id;
        public String event;
        public String value;
    }

    @Override
    public void reset() {
        super.reset();
        hideRadioGroup();
    }

    @Override
    public void recycle() {
        super.recycle();
        radioGroup.removeAllViews();
    }
}
