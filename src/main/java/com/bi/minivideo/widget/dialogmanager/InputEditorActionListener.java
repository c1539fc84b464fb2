/*
 * Editor-action handler that passes the EditText's current text to the optional input listener,
 * but only when the action id is 6.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 文本输入框监听
 */
class InputEditorActionListener implements TextView.OnEditorActionListener {
    public DialogLinkManager.OnInputDialogListener listener;
    public EditText editText;

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6) {
            if (this.listener != null) {
                String content = this.editText.getText().toString();
                this.listener.onInput(content);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
