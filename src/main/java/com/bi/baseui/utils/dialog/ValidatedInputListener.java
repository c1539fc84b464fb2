/*
 * On click, passes the edit text's current contents to the callback's validate and closes the
 * dialog only when it returns true. When hideIme is set, the keyboard is hidden either way.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

final class ValidatedInputListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.InputCallback callback;
    public EditText editText;
    public boolean hideIme;

    @Override
    public void onClick(View v) {
        // With no callback, the input counts as valid, so the dialog closes.
        boolean valid = true;
        if (callback != null) {
            String input = editText.getText().toString();
            valid = callback.validate(input);
        }
        if(hideIme) {
            if (dialog.contextRef != null && dialog.contextRef.get() != null)
                ImeUtil.hideIME(dialog.contextRef.get(), editText);
        }
        if (valid) dialog.dismissSafely();
    }
}
