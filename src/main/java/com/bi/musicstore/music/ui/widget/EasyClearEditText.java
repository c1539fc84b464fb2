/*
 * EditText that shows a configurable right-hand compound drawable, the smart icon, while it holds
 * text, and reports taps on that icon to a listener together with an integer tag. Attributes from
 * MSEasyClearEditText set the icon, the tag and whether taps are handled. A TextWatcher,
 * registered only while the view is attached to a window, shows or hides the icon by text length.
 * The overridden setCompoundDrawablesWithIntrinsicBounds keeps the shown flag in step with the
 * right drawable. No listener is set by default, and getDefaultSmartIconClickListener supplies one
 * that clears the text.
 */
package com.bi.musicstore.music.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.bi.musicstore.R;

/**
 * 带有清理按钮的EditText控件
 *
 * 1.增加便于快速清理用户输入的按钮
 * 2.扩展Drawable
 */
public class EasyClearEditText extends AppCompatEditText {

    /**
     * Receives the configured tag, so one listener can tell several fields apart, and the widget
     * that was tapped.
     */
    public interface OnSmartIconClickListener {
        void onClick(int tag, EasyClearEditText widget);
    }

    private static final String TAG = "EasyClearEditText";

    /**
     * When false, taps on the icon are ignored and onTouchEvent falls through to the select-all
     * path.
     */
    private boolean allowInteractive = true;
    /**
     * Guards the watcher so repeated attach or detach callbacks never add or remove it twice.
     */
    private boolean isAttached = false;
    /**
     * True only after showSmartIcon has placed the icon on the right. It is cleared whenever the
     * right drawable is set to null or 0.
     */
    private boolean isSmartIconShow = false;
    /**
     * When set, and icon taps are not active, any ACTION_UP anywhere in the field fires the
     * listener.
     */
    private boolean isSelectAll = false;
    private Drawable smartIcon = null;
    /**
     * -1 means no tag was configured.
     */
    private int smartIconTag = -1;
    private OnSmartIconClickListener smartIconClickListener = null;
    private TextWatcher textWatcher;//文本变化监听事件

    public EasyClearEditText(Context context) {
        super(context);
        init(null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void createTextWatcher() {
        // In the layout editor no watcher is created, so textWatcher stays null there.
        if (isInEditMode()) {
            return;
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text length after each edit drives the icon; for example, typing the first
                // character shows it and deleting the last one hides it.
                int len = s.length();
                handleSmartIconVisibility(len);
            }
        };
    }

    /**
     * Returns a new instance on each call; the listener clears the text, which in turn hides the
     * icon through the watcher.
     */
    public static OnSmartIconClickListener getDefaultSmartIconClickListener() {
        return new OnSmartIconClickListener() {
            @Override
            public void onClick(int tag, EasyClearEditText widget) {
                widget.setText("");
            }
        };
    }

    /**
     * Visits only the attributes actually set in XML (getIndexCount), so unset ones keep their
     * field defaults.
     */
    private void handleAttrs(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        @SuppressWarnings("ResourceType")
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MSEasyClearEditText);
        int attrCount = typedArray.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MSEasyClearEditText_allowInteractive) {
                allowInteractive = typedArray.getBoolean(
                        R.styleable.MSEasyClearEditText_allowInteractive, true);
            } else if (attr == R.styleable.MSEasyClearEditText_tipsIcon) {
                int drawableId = typedArray.getResourceId(R.styleable.MSEasyClearEditText_tipsIcon, 0);
                // A resource id of 0 means no drawable reference was given, so the icon is
                // cleared.
                if (drawableId > 0) {
                    smartIcon = typedArray.getResources().getDrawable(drawableId);
                } else {
                    smartIcon = null;
                }
            } else if (attr == R.styleable.MSEasyClearEditText_tag) {
                // A tag given as a reference such as @integer/x resolves through getInteger. A
                // literal such as 3 is not a reference, so getResourceId returns 0 and getInt
                // reads 3, with -1 as the default.
                int tag = typedArray.getResourceId(R.styleable.MSEasyClearEditText_tag, 0);
                if (tag > 0) {
                    smartIconTag = typedArray.getResources().getInteger(tag);
                } else {
                    smartIconTag = typedArray.getInt(R.styleable.MSEasyClearEditText_tag, -1);
                }
            }
        }
        // Returns the TypedArray to the system pool; it must not be touched after this.
        typedArray.recycle();
    }

    /**
     * 处理智能图标可见性
     *
     * @param textLength
     */
    private void handleSmartIconVisibility(int textLength) {
        // Shows the icon only when it is not already shown, to avoid redundant drawable updates,
        // but hides it on every empty state.
        if (textLength > 0 && !isSmartIconShow) {
            showSmartIcon();
        } else if (textLength == 0) {
            hideSmartIcon();
        }
    }

    /**
     * 隐藏智能图标
     */
    private void hideSmartIcon() {
        //支持左、上、右、下4个位置的扩展Drawable，这里隐藏右边
        Drawable[] drawable = this.getCompoundDrawables();
        if (drawable != null && drawable.length == 4) {
            // Left, top and bottom drawables are kept; clearing the right one also resets
            // isSmartIconShow through the override.
            setCompoundDrawablesWithIntrinsicBounds(drawable[0], drawable[1], null, drawable[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void init(AttributeSet attrs) {
        // The watcher is created before attributes are read; both must exist before the first
        // attach.
        createTextWatcher();
        handleAttrs(attrs);
    }

    /**
     * 显示智能图标
     */
    private void showSmartIcon() {
        // With no icon configured nothing is shown and the flag stays false, so onTouchEvent never
        // treats a tap as an icon tap.
        if (smartIcon != null) {
            isSmartIconShow = true;

            //支持左、上、右、下4个位置的扩展Drawable，这里显示右边
            Drawable[] drawable = this.getCompoundDrawables();
            if (drawable != null && drawable.length == 4) {
                setCompoundDrawablesWithIntrinsicBounds(drawable[0], drawable[1], smartIcon, drawable[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            }
        }
    }

    public Drawable getSmartIcon() {
        return smartIcon;
    }

    public OnSmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    public int getSmartIconTag() {
        return smartIconTag;
    }

    public boolean isAllowInteractive() {
        return allowInteractive;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isAttached) {
            isAttached = true;
            addTextChangedListener(textWatcher);
            // Syncs the icon with any text set before attachment, since the watcher missed those
            // changes.
            handleSmartIconVisibility(getEditableText().length());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isAttached) {
            isAttached = false;
            // Removing the watcher stops icon updates while detached; the next attach re-adds it
            // and resyncs.
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //处理智能图标点击监听
        if (allowInteractive && isSmartIconShow) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Drawable[] drawable = this.getCompoundDrawables();
                if (drawable != null && drawable.length == 4) {
                    // The hit area is the rightmost strip of icon width plus right padding. For
                    // example, with a width of 600, an icon of 48 and padding of 16, any x >= 536
                    // counts as an icon tap.
                    int width = drawable[2] == null ? 0 : drawable[2].getBounds().width();
                    //getWidth 是控件的宽度  getX 是点击在控件内的位置
                    if (event.getX() >= getWidth() - width - getPaddingRight()) {
                        if (smartIconClickListener != null) {
                            smartIconClickListener.onClick(smartIconTag, this);
                        }
                    }
                }
            }
        } else {
            // Reached when icon taps are disabled or the icon is hidden.
            if (isSelectAll && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                smartIconClickListener.onClick(smartIconTag, EasyClearEditText.this);
            }
        }
        // The event always reaches super, so cursor placement and focus still work after an icon
        // tap.
        return super.onTouchEvent(event);
    }

    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Keeps the flag consistent when any caller, not only hideSmartIcon, removes the right
        // drawable.
        if (isSmartIconShow && right == null) {
            isSmartIconShow = false;
        }

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public void setSmartIcon(int resId) {
        // Replacing the icon does not redraw a currently shown one; it takes effect the next time
        // showSmartIcon runs.
        this.smartIcon = getResources().getDrawable(resId);
    }

    public void setSmartIcon(Drawable smartIcon) {
        this.smartIcon = smartIcon;
    }

    public void setSmartIconClickListener(OnSmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // In this int overload, 0 means no right drawable, mirroring the null check in the
        // Drawable overload.
        if (isSmartIconShow && right == 0) {
            isSmartIconShow = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
