/*
 * Submits the EditText's text to the InputDialogListener when the keyboard's Done action fires,
 * but only if a listener is set and the text is non-empty.
 */
package com.bi.minivideo.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.util.StringUtils;

class EditorSubmitListener implements TextView.OnEditorActionListener {

    public EditText editText;
    public InputDialog.InputDialogListener listener;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
            String content = editText.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                listener.onSubmit(content, editText);
            }
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still runs after the submit.
        return false;
    }
}
