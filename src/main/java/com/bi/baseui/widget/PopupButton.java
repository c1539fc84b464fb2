/*
 * Holds a popup dialog button's label, click callback and layout resource. Type 2 selects the
 * warning button layout; any other type, including the 0 passed by the two-argument constructor,
 * selects the normal one.
 */
package com.bi.baseui.widget;

import com.bi.baseui.R;

public class PopupButton {

    public String text;

    public int layoutRes;

    public ClickListener listener;

    public PopupButton(String text, ClickListener listener) {
        this(text, 0, listener);
    }

    public PopupButton(String text, int type, ClickListener listener) {
        this.text = text;
        this.listener = listener;
        if (type == 2) {
            this.layoutRes = R.layout.layout_common_popup_dialog_warn_button;
        } else {
            this.layoutRes = R.layout.layout_common_popup_dialog_button;
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
