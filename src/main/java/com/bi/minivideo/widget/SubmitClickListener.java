/*
 * On click, passes the EditText's current text to the listener's onSubmit, even when it is empty,
 * and ignores the returned value.
 */
package com.bi.minivideo.widget;

import android.view.View;
import android.widget.EditText;

class SubmitClickListener implements View.OnClickListener {

    public EditText editText;
    public InputDialog.InputDialogListener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String content = editText.getText().toString();
            listener.onSubmit(content, editText);
        }
    }
}
