/*
 * Waits for a layout pass in which the EditText has focus, then shows the keyboard and unregisters
 * itself so it acts only once.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class ShowImeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public EditText editText;
    public DialogLinkManager controller;

    @Override
    public void onGlobalLayout() {
        // Without focus nothing happens, and the listener stays registered for the next layout
        // pass.
        if (editText.isFocused()) {
            // Showing the keyboard needs an Activity; with any other context, or none, it is
            // skipped, but the listener still removes itself.
            if (controller.contextRef != null && controller.contextRef.get() != null && controller.contextRef.get() instanceof Activity) {
                ImeUtil.showIME((Activity) controller.contextRef.get(), editText);
            }

            // removeOnGlobalLayoutListener exists from API 16; older versions only have the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
