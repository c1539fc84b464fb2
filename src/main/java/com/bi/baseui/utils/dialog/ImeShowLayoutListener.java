/*
 * Global layout listener that waits for the first layout pass in which the edit text has focus. On
 * that pass it shows the soft keyboard, provided the manager's context is a live activity, and
 * then unregisters itself. Passes without focus leave the listener registered.
 */
package com.bi.baseui.utils.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

final class ImeShowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public DialogLinkManager dialog;
    public EditText editText;

    @Override
    public void onGlobalLayout() {
        if (editText.isFocused()) {
            if (dialog.contextRef != null && dialog.contextRef.get() != null) {
                if (dialog.contextRef.get() instanceof Activity) {
                    ImeUtil.showIME(((Activity) dialog.contextRef.get()), editText);
                }
            }
            // removeOnGlobalLayoutListener exists from API 16; older versions only offer
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
