/*
 * Builds a bottom menu in onCreate from public fields set by the constructor. The window is pinned
 * to the bottom at full width, and the title hides when empty. Each PopupButton adds a row
 * inflated from its own layout, and the footer hides when empty. The fields are read only in
 * onCreate, which a Dialog runs once, so changing them after the first show has no effect.
 */
package com.bi.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.R;

import java.util.List;

/**
 * Bottom menu: an optional title, one row per PopupButton (inflated from the button's layout) and
 * a footer row that only closes the menu. A row click closes the menu, then runs its listener.
 */
public class CommonPopupDialog extends Dialog {

    public String title;
    public List<PopupButton> buttons;
    public String footer;

    public CommonPopupDialog(Context context, String title, List<PopupButton> buttons, String footer) {
        super(context, R.style.CommonPopupDialog);
        this.title = title;
        this.buttons = buttons;
        this.footer = footer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_popup_dialog);
        Window window = getWindow();
        // Set after setContentView; full width with BOTTOM gravity makes the sheet span the
        // screen's bottom edge.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView titleView = findViewById(R.id.popup_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        LinearLayout buttonContainer = findViewById(R.id.popup_dialog_button_container);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null list, like an empty one, shows no rows.
        if (buttons != null) {
            for (final PopupButton button : buttons) {
                // Each button's layoutRes must inflate to a TextView, or this cast throws
                // ClassCastException.
                TextView buttonView = (TextView) inflater.inflate(button.layoutRes, buttonContainer, false);
                buttonView.setText(button.text);
                // dismiss runs before the listener, so the listener runs with the menu already
                // closing.
                buttonView.setOnClickListener(v -> {
                    dismiss();
                    if (button.listener != null) {
                        button.listener.onClick();
                    }
                });
                // These params replace the inflated ones: full width, height of the content.
                buttonContainer.addView(buttonView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        TextView footerView = findViewById(R.id.popup_dialog_footer);
        // An empty footer hides the row; otherwise its only action is to dismiss.
        if (TextUtils.isEmpty(footer)) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setText(footer);
            footerView.setOnClickListener(v -> dismiss());
        }
    }
}
