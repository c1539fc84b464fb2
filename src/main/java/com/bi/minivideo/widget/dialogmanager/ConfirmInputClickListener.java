/*
 * On click, hands the EditText's current text to the callback's onInput; it neither dismisses the
 * dialog nor looks at the returned value.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

class ConfirmInputClickListener implements View.OnClickListener {

    public DialogLinkManager.OnInputDialogListener callback;
    public EditText editText;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            String content = editText.getText().toString();
            callback.onInput(content);
        }
    }
}
