/*
 * Lets the user type a text sticker, pick one of four looks and a palette color, and turns the
 * result into a PNG file. onCreateView builds the editor and the palette, then restoreViewState
 * pushes the shared stickerData into the checkbox, both radio groups and the text. Each later
 * change to a group or the checkbox goes through applyStyle, which records the choice in
 * stickerData, adjusts the tool row and restyles the text through styleTextView. onViewCreated
 * must run before onResume and onPause, because it creates the keyboard helper they use. When the
 * helper reports the keyboard hidden, saveStickerImage draws snapshotView into a bitmap, writes it
 * on an IO thread and hands stickerData to the listener, or null when the text is empty or the
 * save fails.
 */
package com.bi.minivideo.main.camera.edit.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.FileUtils2;
import com.bi.baseui.common.SoftKeyboardHelper;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.edittext.MaxLengthInputFilter;
import com.dralavo.commonutil.util.DisplayUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import app.log.Logger;

public class TextEffectAddingFragment extends EffectAddingBaseFragment {

    private static final String TAG = "TextEffectAdd";

    /**
     * Created in onViewCreated, so onPause and onResume depend on the view having been created
     * first.
     */
    public SoftKeyboardHelper keyboardHelper;

    public EditText editText;
    public CheckBox bgCheckBox;
    /**
     * Second text view that mirrors the editor's text; styleTextView shows it only for style 3,
     * where it sits behind the outlined editor text.
     */
    public TextView strokeTextView;
    public ViewGroup toolsContainer;

    public RadioGroup styleGroup;
    public RadioGroup colorGroup;

    /**
     * The view that captureTextBitmap draws into the saved bitmap; the bitmap itself is sized from
     * editText, not from this view.
     */
    public View snapshotView;


    /**
     * Current sticker state shared by every handler: colorStyle is an index into presetColors,
     * textStyle is 0 to 3, and checkBg is the background-fill choice. onEffectData may replace the
     * whole object.
     */
    public TextStickerData stickerData = new TextStickerData();

    // preset colors
    // #FFD01F
    // #31CB6A
    // #4AACFF
    // #DF424D
    public final int[] presetColors = new int[]{
            0xFFFFFFFF, 0xFFFFD01F,
            0xFF31CB6A, 0xFF4AACFF,
            0xFFDF424D, 0xFF000000,
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order of setup: views are bound first, initViews then builds the palette and listeners,
        // initData fills defaults, and restoreViewState last applies stickerData to the views that
        // now exist.
        View root = inflater.inflate(R.layout.fragment_text_effect_adding, container, false);
        editText = root.findViewById(R.id.sticker_text);
        setCursorDrawable(editText);
        bgCheckBox = root.findViewById(R.id.bgStyle);
        root.setOnClickListener(v -> onRootClick(v));
        toolsContainer = root.findViewById(R.id.container_text_tools);
        strokeTextView = root.findViewById(R.id.stroke_sticker_text);


        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // 禁止"复制/粘贴/全选"
        editText.setTextIsSelectable(false);
        // Passes a limit of 50 and showTextLimitToast as the callback to the custom length filter.
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(50, TextEffectAddingFragment::showTextLimitToast)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // "简易描边"
                getStrokeTextView(TextEffectAddingFragment.this).setText(editText.getText());
                stickerData.text = editText.getText().toString();
                // The style 1 gradient spans the editor's measured width, so it is rebuilt on each
                // edit as the width changes; other styles do not depend on width.
                if (stickerData.textStyle == 1) {
                    applyTextStyle(TextEffectAddingFragment.this, editText, presetColors[stickerData.colorStyle], stickerData.textStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // getTextSize returns pixels, so stickerData keeps the size in pixels.
        stickerData.textSize = editText.getTextSize();
        // Screen width minus 30dp
        editText.setMaxWidth(DisplayUtil.dipToPixels(DisplayUtil.pxToDip(DisplayUtil.getScreenWidth()) - 30));

        // One third of the screen height, for example 2340 px gives 780 px.
        editText.setMaxHeight(DisplayUtil.getScreenHeight() / 3);

        // The stroke view gets the same bounds so its text wraps exactly like the editor's.
        strokeTextView.setMaxWidth(editText.getMaxWidth());
        strokeTextView.setMaxHeight(editText.getMaxHeight());

        snapshotView = root.findViewById(R.id.snapshot_text);

        initViews(root);
        initData();
        restoreViewState();


        return root;
    }

    /**
     * Static accessors like the ones below let the anonymous listeners reach the fragment's fields
     * and methods.
     */
    public static EditText getEditText(TextEffectAddingFragment textEffectAddingFragment) {
        return textEffectAddingFragment.editText;
    }

    public static TextView getStrokeTextView(TextEffectAddingFragment textEffectAddingFragment) {
        return textEffectAddingFragment.strokeTextView;
    }

    public static TextStickerData getStickerData(TextEffectAddingFragment textEffectAddingFragment) {
        return textEffectAddingFragment.stickerData;
    }

    /**
     * Returns the fragment's own array, so writes through it change the palette used by
     * applyStyle.
     */
    public static int[] getPresetColors(TextEffectAddingFragment textEffectAddingFragment) {
        return textEffectAddingFragment.presetColors;
    }

    /**
     * Unlike applyStyle, color here is a color value, not a palette index, and stickerData is not
     * updated.
     */
    public static void applyTextStyle(TextEffectAddingFragment textEffectAddingFragment, TextView textEditText, int color, int textStyle) {
        textEffectAddingFragment.styleTextView(textEditText, color, textStyle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reapplies stickerData, which onEffectData may have replaced
        // while it was hidden.
        if (isVisible()) {
            refreshAndShowKeyboard();
        }
        Logger.debug(TAG, "onHiddenChanged %s %s", hidden, isVisible());
    }

    @Override
    public void onEffectData(Object data) {
        // Before onCreateView has run, colorGroup is null, so only the data is stored;
        // restoreViewState applies it once the views exist.
        if (data instanceof TextStickerData) {
            stickerData = (TextStickerData) data;
            if (colorGroup == null) {
                return;
            }
            ((RadioButton) colorGroup.getChildAt(stickerData.colorStyle)).setChecked(true);
        } else if (data == null) {
            stickerData = new TextStickerData();
            stickerData.text = "";
            stickerData.colorStyle = 0;
            stickerData.textStyle = 0;
            stickerData.checkBg = true;
        }
    }

    private void refreshAndShowKeyboard() {
        restoreViewState();
        showKeyboard();
    }

    /**
     * Checking the radio buttons fires their listeners, so applyStyle may run more than once here;
     * each run leaves stickerData at the same values.
     */
    public final void restoreViewState() {
        bgCheckBox.setChecked(stickerData.checkBg);
        // Color:
        ((RadioButton) colorGroup.getChildAt(stickerData.colorStyle)).setChecked(true);
        ((RadioButton) styleGroup.getChildAt(stickerData.textStyle)).setChecked(true);
        // Runs before setText so the text change callback sees the restored textStyle; for style 1
        // it then rebuilds the gradient over the new text width.
        applyStyle(editText, stickerData.colorStyle, stickerData.textStyle);
        editText.setText(stickerData.text);
        // Puts the cursor after the last character, for example at 3 for "abc".
        editText.setSelection(stickerData.text.length());
    }

    public final void initData() {
        // stickerData starts non-null and onEffectData sets a non-null value, so this only fills
        // defaults when it has been set to null; the fill choice then comes from the checkbox's
        // current state.
        if (stickerData == null) {
            stickerData = new TextStickerData();
            stickerData.text = "";
            stickerData.colorStyle = 0;
            stickerData.textStyle = 0;
            stickerData.checkBg = bgCheckBox.isChecked();
        }
    }

    public final void initViews(View root) {
        root.findViewById(R.id.saveText).setOnClickListener(view -> {
            onSaveClick(view);
        });

        Context context = getContext();
        colorGroup = root.findViewById(R.id.colorGroup);
        // One button per preset color, tagged with its index so onColorGroupChecked can read back
        // which color was picked.
        for (int i = 0; i < presetColors.length; i++) { // 色板
            int p = presetColors[i];
            RadioButton rb = new RadioButton(context);
            rb.setTag(i);
            // Removes the radio circle so only the swatch background from
            // createColorButtonBackground shows.
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackground(createColorButtonBackground(p));

            RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, DisplayUtil.dipToPixels(10), 0);
            rb.setLayoutParams(llp);
            colorGroup.addView(rb);
        }
        colorGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            onColorGroupChecked(group, checkedId);
        });

        styleGroup = root.findViewById(R.id.styleGroup);
        // default checked:
        styleGroup.check(R.id.styleClassic);
        styleGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            onStyleGroupChecked(group, checkedId);
        });

        // 默认色延后再绘制
        root.postDelayed(() -> initColorViews(root), 100);
        CheckBox box = root.findViewById(R.id.bgStyle);
        box.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onBgCheckedChanged(buttonView, isChecked);
        });
    }

    /**
     * Reapplies the current look so the background fill follows the checkbox. hideBgCheckBox
     * unchecks the box from inside applyStyle, which calls back here once; the nested
     * hideBgCheckBox call finds it already unchecked, and CompoundButton fires the listener only
     * on a real change, so the nesting stops after one round.
     */
    private void onBgCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        applyStyle(editText, stickerData.colorStyle, stickerData.textStyle);
    }

    /**
     * Each label previews one style with a fixed color; styleTextView changes strokeTextView's
     * visibility, so it is saved first and put back at the end.
     */
    private void initColorViews(View root) {
        // The previews share the editor's stroke view, so it gets back the editor's own state.
        int strokeVisibility = strokeTextView.getVisibility();
        TextView textView = root.findViewById(R.id.colorAccent);
        styleTextView(textView, Color.parseColor("#DF424D"), 3);
        textView = root.findViewById(R.id.styleClassic);
        styleTextView(textView, Color.WHITE, 0);
        ((TextView) root.findViewById(R.id.styleClassic)).setTextColor(Color.WHITE);
        textView = root.findViewById(R.id.colorModern);
        styleTextView(textView, Color.WHITE, 1);
        textView = root.findViewById(R.id.colorNeon);
        styleTextView(textView, Color.parseColor("#DF424D"), 2);
        strokeTextView.setVisibility(strokeVisibility);
    }

    private void onStyleGroupChecked(RadioGroup group, int checkedId) {
        // Maps each style button to textStyle 0 to 3 while keeping the current color; any other id
        // changes nothing.
        if (checkedId == R.id.styleClassic) {
            applyStyle(editText, stickerData.colorStyle, 0);
        } else if (checkedId == R.id.colorModern) {
            applyStyle(editText, stickerData.colorStyle, 1);
        } else if (checkedId == R.id.colorNeon) {
            applyStyle(editText, stickerData.colorStyle, 2);
        } else if (checkedId == R.id.colorAccent) {
            applyStyle(editText, stickerData.colorStyle, 3);
        }
    }

    private void onColorGroupChecked(RadioGroup group, int checkedId) {
        View rb = group.findViewById(checkedId);
        // The tag holds the palette index set in initViews, for example 2 for presetColors[2].
        int cid = (int) rb.getTag();
        applyStyle(editText, cid, stickerData.textStyle);
    }

    /**
     * color is a palette index from 0 to presetColors.length - 1. The state is stored first, then
     * updateToolsForStyle may uncheck the background box, so styleTextView sees the box cleared
     * for styles 1 to 3.
     */
    public final void applyStyle(TextView textEditText, int color, int textStyle) {
        stickerData.colorStyle = color;
        stickerData.textStyle = textStyle;
        updateToolsForStyle(textStyle);
        styleTextView(textEditText, presetColors[color], textStyle);
    }

    private void onRootClick(View view) {
        hideSoftInput();
    }

    /**
     * Done or Search from the keyboard, or a pressed Enter key, hides the keyboard and consumes
     * the event unless Shift is held; anything else returns false so the editor handles it
     * normally. Hiding the keyboard leads the helper's listener to save the sticker.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE) {
            if (!(event != null && event.isShiftPressed())) {
                hideSoftInput();
                return true;
            }
        } else if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (!(event != null && event.isShiftPressed())) {
                hideSoftInput();
                return true;
            }
        }
        return false;
    }

    private void onSaveClick(View view) {
        hideSoftInput();
    }

    public static void showTextLimitToast() {
        ToastUtil.showToast(R.string.edit_text_reach_limit);
    }

    public static void setCursorDrawable(EditText editText) {
        // Devices from this manufacturer keep the system cursor.
        if ("MeiZu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Logger.i(TAG, "Fuck Meizu Skip!");
            return;
        }
        try {
            int bgId = R.drawable.cursor_biugo;
            // Sets private TextView and editor fields through reflection; any missing field or
            // access error is caught below and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, bgId);

            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(editText);

            Class<?> clazz = editor.getClass();
            // Before Android P the editor keeps an array of two cursor drawables; from P on it
            // keeps a single drawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                f = clazz.getDeclaredField("mDrawableForCursor");
                f.setAccessible(true);
                Drawable[] drawables = new Drawable[]{
                        editText.getContext().getResources().getDrawable(bgId),
                        editText.getContext().getResources().getDrawable(bgId),
                };
                f.set(editor, drawables);
            } else {
                f = clazz.getDeclaredField("mCursorDrawable");
                f.setAccessible(true);
                f.set(editor, editText.getContext().getResources().getDrawable(bgId, null));
            }
            Logger.i(TAG, "setCursorDrawable Success!");
        } catch (Throwable e) {
            Logger.d(TAG, "setCursorDrawable Error!", e);
        }
    }

    /**
     * Failures, for example a missing input service, are logged instead of thrown.
     */
    public final void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable e) {
            Logger.d(TAG, "endEditing ", e);
        }
    }

    @NonNull
    public final Drawable createColorButtonBackground(int color) {
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the checked layer must be added before it.
        StateListDrawable bg = new StateListDrawable();
        Drawable d1 = createPaletteDrawable(color);
        // A white swatch gets the black check icon; every other color gets the white one.
        Drawable d2 = createCheckIcon(color == 0xFFFFFFFF);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{d1, d2});
        bg.addState(new int[]{android.R.attr.state_checked}, ld);
        bg.addState(new int[]{}, d1);
        return bg;
    }

    @NonNull
    public final Drawable createPaletteDrawable(int color) {
        // Loads the swatch layer list and recolors its bg_color layer, which must be a
        // GradientDrawable or the cast throws.
        LayerDrawable ld = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.palette_color_other);
        GradientDrawable dst = (GradientDrawable) ld.findDrawableByLayerId(R.id.bg_color);
        dst.setColor(color);
        return ld;
    }

    @NonNull
    public final Drawable createCheckIcon(boolean isWhite) {
        int[] icons = new int[]{
                R.drawable.ic_selected_black,
                R.drawable.ic_selected_white
        };
        int res = icons[isWhite ? 0 : 1];
        return getActivity().getResources().getDrawable(res);
    }

    /**
     * Style 0 shows the background checkbox and the palette; style 1 draws its own gradient, so
     * both are hidden; styles 2 and 3 use the palette without a fill. Other values change nothing.
     */
    public final void updateToolsForStyle(int style) {
        switch (style) {
            case 0:
                showToolsWide();
                showColorGroup();
                break;
            case 1:
                hideBgCheckBox();
                // INVISIBLE keeps the palette's space in the layout, so the tool row does not
                // shift.
                hideColorGroup();
                break;
            case 2:
                hideBgCheckBox();
                showColorGroup();
                break;
            case 3:
                hideBgCheckBox();
                showColorGroup();
                break;
        }
    }

    public final void hideBgCheckBox() {
        // Unchecking also turns off the fill, since only style 0 applies it.
        bgCheckBox.setChecked(false);
        bgCheckBox.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        // With the checkbox gone, the palette moves up to 4 dp from the start edge.
        layoutParams.setMarginStart(DisplayUtil.dipToPixels(4));
        colorGroup.setLayoutParams(layoutParams);
    }

    public final void showToolsWide() {
        bgCheckBox.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        // The 50 dp start margin leaves room for the visible checkbox.
        layoutParams.setMarginStart(DisplayUtil.dipToPixels(50));
        colorGroup.setLayoutParams(layoutParams);
    }

    public final void showColorGroup() {
        colorGroup.setVisibility(View.VISIBLE);
    }

    public final void hideColorGroup() {
        colorGroup.setVisibility(View.INVISIBLE);
    }

    public final void styleTextView(TextView textEditText, int color, int textStyle) {
        // Resets everything another style may have set, so switching looks never leaves an old
        // shader, shadow, stroke or fill behind.
        Drawable background = textEditText.getBackground();
        textEditText.setTextColor(color);
        // Color 0 is fully transparent in ARGB, which clears the fill.
        setDrawableColor(background, 0);
        // reset:
        strokeTextView.setVisibility(View.INVISIBLE);
        textEditText.getPaint().setShader(null);
        textEditText.setShadowLayer(0, 0, 0, 0);
        textEditText.getPaint().clearShadowLayer();
        textEditText.getPaint().setStyle(Paint.Style.FILL);
        textEditText.getPaint().setStrokeWidth(0);

        switch (textStyle) {
            case 0:
                // With the fill on, the background takes the chosen color and the text contrasts:
                // opaque white fill gives black text, any other fill gives white text.
                if (bgCheckBox.isChecked()) {
                    setDrawableColor(background, color);
                    if (color == 0xFFFFFFFF) {
                        textEditText.setTextColor(0xFF000000);
                    } else {
                        textEditText.setTextColor(0xFFFFFFFF);
                    }
                }
                textEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textEditText.setShadowLayer(0, 0, 0, 0);
                break;
            case 1:
                textEditText.setTextColor(0xFFFFFFFF);
                textEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Horizontal gradient from x = 0 to the measured width with four stops at 0, 0.25,
                // 0.5 and 1; CLAMP repeats the edge colors beyond that span.
                LinearGradient lg = new LinearGradient(0, 0, textEditText.getMeasuredWidth(), 0,
                        new int[]{
                                Color.parseColor("#FF2E00"),
                                Color.parseColor("#F1FF55"),
                                Color.parseColor("#3EFF68"),
                                Color.parseColor("#007DFF"),
                        },
                        new float[]{0, 0.25f, 0.5f, 1.0f},
                        Shader.TileMode.CLAMP);
                textEditText.getPaint().setShader(lg);
                break;
            case 2:
                textEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textEditText.setTextColor(Color.WHITE);
                // A 4 dp shadow with zero offset spreads the chosen color evenly around the white
                // text.
                textEditText.setShadowLayer(DisplayUtil.dipToPixels(4), 0, 0, color);
                break;
            case 3:
                // The editor paints only a 1 dp outline in the chosen color, and the mirrored
                // strokeTextView behind it supplies the rest of the text.
                strokeTextView.setVisibility(View.VISIBLE);
                textEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textEditText.getPaint().setStyle(Paint.Style.STROKE);
                textEditText.getPaint().setColor(color);
                textEditText.getPaint().setStrokeWidth(DisplayUtil.dipToPixels(1));
                break;
        }
        // Requests a redraw because changes made straight on the Paint do not invalidate the view
        // by themselves.
        textEditText.postInvalidate();
    }

    public final void setDrawableColor(Drawable background, int color) {
        // Only a GradientDrawable can be recolored this way; any other background stays unchanged
        // and is logged.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else {
            Logger.i(TAG, "Drawable:" + background);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardHelper = new SoftKeyboardHelper(getActivity());
        keyboardHelper.setOnKeyboardChangeListener(new SoftKeyboardHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHidden(float maxShiftDistance) {
                // Only while the fragment is visible: moves the tool row up to its final offset
                // over 100 ms, then saves the sticker and hides the input.
                if (isVisible()) {
                    ValueAnimator shift = ValueAnimator.ofFloat(0, maxShiftDistance);
                    shift.setDuration(100);
                    shift.addUpdateListener(animation -> updateShow(animation));
                    shift.start();
                    saveSticker(TextEffectAddingFragment.this);
                    hideSoftInputQuietly(TextEffectAddingFragment.this);
                }
            }

            private void updateShow(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // A negative translation moves the tool row upward by the animated amount.
                getToolsContainer(TextEffectAddingFragment.this).setTranslationY(-v);
            }

            private void updateHide(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                getToolsContainer(TextEffectAddingFragment.this).setTranslationY(-v);
            }

            @Override
            public void onKeyboardShown(float maxShiftDistance) {
                // Runs the same 100 ms upward shift, whether or not the fragment is visible.
                ValueAnimator shift = ValueAnimator.ofFloat(0, maxShiftDistance);
                shift.setDuration(100);
                shift.addUpdateListener(animation -> updateHide(animation));
                shift.start();

            }
        });
        // Applies stickerData and opens the keyboard as soon as the view exists.
        refreshAndShowKeyboard();
    }

    public static void saveSticker(TextEffectAddingFragment textEffectAddingFragment) {
        textEffectAddingFragment.saveStickerImage();
    }

    public static void hideSoftInputQuietly(TextEffectAddingFragment textEffectAddingFragment) {
        textEffectAddingFragment.hideSoftInput();
    }

    public static ViewGroup getToolsContainer(TextEffectAddingFragment textEffectAddingFragment) {
        return textEffectAddingFragment.toolsContainer;
    }

    public final void showKeyboard() {
        // Skips when the fragment is hidden, so the keyboard does not open for an invisible
        // editor.
        if (!this.isVisible()) {
            Logger.debug(TAG, " showKeyboard isHidden skip?? false");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // ADJUST_PAN pans the window to keep the editor visible instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                showSoftInput(editText, 0);
        Logger.debug(TAG, " showKeyboard");
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHelper.pause();
        Logger.debug(TAG, "TextEffectAddingFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHelper.resume();
        Logger.debug(TAG, "TextEffectAddingFragment onResume");
    }


    public final void saveStickerImage() {
        // Clearing focus first keeps focus decoration out of the captured image.
        editText.clearFocus();
        String path = getStickerPath();
        TextStickerData data = stickerData;
        // Copied into a local so the save callbacks report to the listener present at call time.
        FragmentListener listener = this.listener;
        // With no data, empty text or no folder, null is sent so the caller gets no sticker, and
        // the fragment still reports itself open.
        if (data == null || editText.getText().toString().isEmpty() || TextUtils.isEmpty(path)) {
            Logger.i(TAG, "Text empty? ");
            if (listener != null) {
                listener.onFragmentData(this, null);
                listener.onFragmentOpen(this);
            }
        } else {
            // For example a path "/x" and a time of 12345 ms give "/x/text_12345.png".
            String file = String.format(Locale.US, "%s/text_%d.png", path, System.currentTimeMillis());
            // Drawing views must happen on the main thread, so the bitmap is made here and only
            // the file write moves to the IO thread.
            Bitmap bitmap = captureTextBitmap();
            // The file path is stored before the write finishes; the listener receives the data
            // only after a successful save.
            data.bitmap = new File(file);
            data.text = editText.getText().toString();

            data.checkBg = bgCheckBox.isChecked();
            Observable.just(bitmap)
                    .subscribeOn(Schedulers.io())
                    .map(textBitmap -> {
                        return saveBitmapToFile(file, textBitmap);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            s -> onSaveSuccess(listener, s),
                            e -> onSaveFailed(listener, e));
        }
        Logger.info(TAG, "isFinishing Add %s", this.isVisible());
    }

    public Bitmap captureTextBitmap() {
        // The cursor and any unfinished input-method text are removed for the capture so neither
        // appears in the image; the cursor comes back afterwards.
        editText.setCursorVisible(false); // hide cursor view
        // clear all the text pending...
        editText.clearComposingText();
        strokeTextView.clearComposingText();
        // The bitmap takes the editor's size, and snapshotView is drawn into it with anti-aliasing
        // and bitmap filtering.
        Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        snapshotView.draw(canvas);
        editText.setCursorVisible(true); // show cursor view
        return bitmap;
    }

    public static String saveBitmapToFile(String file, Bitmap bitmap) throws Exception {
        try {
            FileUtils2.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
        } finally {
            // Freed in finally, so the bitmap is released whether the write succeeds or throws; a
            // thrown error reaches onSaveFailed.
            bitmap.recycle();
        }
        return file;
    }

    private void onSaveSuccess(FragmentListener listener, String s) throws Exception {
        if (listener != null) {
            // Sends the same stickerData object whose bitmap file was just written.
            listener.onFragmentData(this, stickerData);
            listener.onFragmentOpen(this);
        }
        Logger.i(TAG, "save emoji Success?");
    }

    private void onSaveFailed(FragmentListener listener, Throwable e) throws Exception {
        // A failed write tells the user and reports null, the same as the empty-text case.
        ToastUtil.showToast(R.string.failed_to_add_emoji);
        Logger.d(TAG, "save emoji failed,", e);
        if (listener != null) {
            listener.onFragmentData(this, null);
            listener.onFragmentOpen(this);
        }
    }

}
