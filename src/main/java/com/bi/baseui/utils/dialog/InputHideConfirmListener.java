/*
 * On click, calls onConfirm without validating the text, hides the keyboard when hideIme is set,
 * then closes through dismissSafely, so the callback runs before the dialog closes.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

final class InputHideConfirmListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.InputCallback callback;
    public EditText editText;
    public boolean hideIme;

    @Override
    public void onClick(View v) {
        if(callback != null) {
            callback.onConfirm();
        }
        if(hideIme) {
            if (dialog.contextRef != null && dialog.contextRef.get() != null) {
                ImeUtil.hideIME(dialog.contextRef.get(), editText);
            }
        }
        dialog.dismissSafely();
    }
}
