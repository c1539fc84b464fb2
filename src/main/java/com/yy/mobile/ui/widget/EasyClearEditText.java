/*
 * An EditText that shows a configurable icon in the right compound-drawable slot while it has
 * text, and hides it when the text is empty. Taps on the icon are reported to an
 * OnSmartIconClickListener along with an integer tag. init reads the allowInteractive, tipsIcon
 * and tag XML attributes and builds a TextWatcher. The watcher is added on attach and removed on
 * detach, and each attach brings the icon back in line with the current text. isSmartIconShow
 * records whether the icon is visible. The overridden setCompoundDrawablesWithIntrinsicBounds
 * clears it whenever the right drawable is removed, even when the call comes from outside this
 * class.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yy.mobile.framework.R;

/**
 * Easy-To-Use ClearEditText
 *
 */

public class EasyClearEditText extends EditText {

    private static final String TAG = "EasyClearEditText";
    /**
     * Prevents the watcher from being added twice if onAttachedToWindow runs again before a
     * detach.
     */
    private boolean isAttached = false;
    private TextWatcher textWatcher;

    private OnSmartIconClickListener smartIconClickListener;

    /**
     * When false, the icon is only displayed and touches on it are not passed to the listener.
     */
    private boolean allowInteractive = true;// 控制只是提示1，还是支持点击动作

    private boolean isSmartIconShow = false;
    private boolean isSelectAll = false;

    private Drawable smartIcon = null;
    /**
     * Stays -1 when no tag attribute or setter is used; the value is handed unchanged to the click
     * listener.
     */
    private int smartIconTag = -1;

    public static OnSmartIconClickListener getDefaultSmartIconClickListener() {
        return new OnSmartIconClickListener() {// DEFAULT CLICK EVENT
            @Override
            public void onClick(int tag, EasyClearEditText view) {
                // Setting the text to empty triggers afterTextChanged with length 0, which hides
                // the icon.
                view.setText("");
            }
        };
    }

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
        // In the layout editor preview no watcher is built, and handleAttrs skips attribute
        // parsing too.
        if (!isInEditMode()) {
            textWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including programmatic setText calls.
                    handleSmartIconVisibility(s.length());
                }
            };
        }
    }

    private void handleAttrs(AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray typeArr = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
            int count = typeArr.getIndexCount();
            // Only the attributes that are actually set are visited, so fields for missing
            // attributes keep their initial values.
            for (int i = 0; i < count; i++) {
                int attr = typeArr.getIndex(i);
                if (attr == R.styleable.EasyClearEditText_allowInteractive) {
                    allowInteractive = typeArr.getBoolean(R.styleable.EasyClearEditText_allowInteractive, true);
                } else if (attr == R.styleable.EasyClearEditText_tipsIcon) {
                    int iconResId = typeArr.getResourceId(R.styleable.EasyClearEditText_tipsIcon, 0);
                    // A resource id of 0 means no icon was given.
                    smartIcon = iconResId > 0 ? typeArr.getResources().getDrawable(iconResId) : null;
                } else if (attr == R.styleable.EasyClearEditText_tag) {
                    int tagResId = typeArr.getResourceId(R.styleable.EasyClearEditText_tag, 0);
                    // The tag may be an integer resource reference or a literal number. A positive
                    // resource id is resolved with getInteger; otherwise the literal is read, with
                    // -1 as the fallback.
                    smartIconTag = tagResId > 0 ? typeArr.getResources().getInteger(tagResId) : typeArr.getInt(R.styleable.EasyClearEditText_tag, -1);
                }
            }
            // The TypedArray must be recycled once it has been read.
            typeArr.recycle();
        }
    }

    private void handleSmartIconVisibility(int textLength) {
        // The icon is shown only if it is not already visible, so typing does not reset the
        // drawables on every keystroke. An empty text always runs hide.
        if (textLength > 0 && !isSmartIconShow) {
            showSmartIcon();
        } else if (textLength == 0) {
            hideSmartIcon();
        }
    }

    private void hideSmartIcon() {
        Drawable[] compounts = getCompoundDrawables();
        if (compounts != null && compounts.length == 4) {
            // Keeps the left, top and bottom drawables. Passing a null right drawable goes through
            // the override, which clears isSmartIconShow.
            setCompoundDrawablesWithIntrinsicBounds(compounts[0], compounts[1], null, compounts[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void init(AttributeSet attrs) {
        createTextWatcher();
        handleAttrs(attrs);
    }

    private void showSmartIcon() {
        // With no icon configured nothing is shown and the flag stays false, so touches never take
        // the icon branch.
        if (smartIcon != null) {
            // The flag is set before the drawable call; the override clears it only for a null
            // right drawable, which is not the case here.
            isSmartIconShow = true;
            Drawable[] compounts = getCompoundDrawables();
            if (compounts != null && compounts.length == 4) {
                setCompoundDrawablesWithIntrinsicBounds(compounts[0], compounts[1], smartIcon, compounts[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            }
        }
    }

    public Drawable getSmartIcon() {
        return this.smartIcon;
    }

    public OnSmartIconClickListener getSmartIconClickListener() {
        return this.smartIconClickListener;
    }

    public int getSmartIconTag() {
        return this.smartIconTag;
    }

    public boolean isAllowInteractive() {
        return this.allowInteractive;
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
            // Brings the icon in line with any text that was set before the view was attached.
            handleSmartIconVisibility(getEditableText().length());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAttached) {
            isAttached = false;
            // While detached, text changes do not update the icon until the next attach.
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires only on ACTION_UP. The hit area is the right edge minus the icon width and right
        // padding, compared against the touch X in view coordinates. The touch is still passed to super afterwards.
        if (allowInteractive && isSmartIconShow && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] compounts = getCompoundDrawables();
            if (compounts != null && compounts.length == 4) {
                // Example: width 600, icon width 48 and right padding 20 mean a release at x of
                // 532 or more fires the listener.
                int iconWidth = (compounts[2] == null) ? 0 : compounts[2].getBounds().width();
                if (event.getX() >= (getWidth() - iconWidth - getPaddingRight()) && this.smartIconClickListener != null) {
                    this.smartIconClickListener.onClick(smartIconTag, this);
                }
            }
        } else if (isSelectAll && this.smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            this.smartIconClickListener.onClick(smartIconTag, this);
        }
        // super always runs, so normal cursor and focus handling still happens after the listener
        // call.
        return super.onTouchEvent(event);
    }

    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // An outside call that removes the right drawable also marks the icon hidden, so the next
        // non-empty text change shows it again.
        if (isSmartIconShow && right == null) {
            isSmartIconShow = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // A resource id of 0 means no drawable, so the icon is marked hidden.
        if (isSmartIconShow && right == 0) {
            isSmartIconShow = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;

    }
    public void setSmartIcon(int resId) {
        // Only the stored drawable is replaced; an icon already on screen keeps the old image
        // until it is hidden and shown again.
        this.smartIcon = getResources().getDrawable(resId);
    }

    public void setSmartIcon(Drawable drawable) {
        this.smartIcon = drawable;
    }

    public void setSmartIconClickListener(final OnSmartIconClickListener smartIconClickListener) {
        this.smartIconClickListener = smartIconClickListener;
    }

    public void setSmartIconTag(int tag) {
        this.smartIconTag = tag;
    }

    public interface OnSmartIconClickListener {
        void onClick(int tag, EasyClearEditText view);
    }
}
