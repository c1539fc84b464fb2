/*
 * Submits the typed text to onInput, hides the keyboard if requested, and dismisses unless the
 * callback returns false.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class InputSubmitClickListener implements View.OnClickListener {

    public DialogLinkManager.OnInputDialogListener callback;
    public EditText editText;
    public boolean shouldHideIme;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        // Defaults to true so the dialog still closes when no callback is set.
        boolean dismissSignal = true;
        if (callback != null) {
            String content = editText.getText().toString();
            dismissSignal = callback.onInput(content);
        }
        // Hiding runs before the dismiss check, so the keyboard goes away even when a false result
        // keeps the dialog open.
        if (shouldHideIme && controller.contextRef != null && controller.contextRef.get() != null) {
            ImeUtil.hideIME(controller.contextRef.get(), editText);
        }
        if (dismissSignal) {
            controller.dismiss();
        }
    }
}
