/*
 * Confirm handler for an input dialog: it calls onConfirm, hides the keyboard when requested and a
 * context is still held, then always dismisses through the controller.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class HideImeActionClickListener implements View.OnClickListener {

    public DialogLinkManager.OnInputDialogListener callback;
    public EditText editText;
    public boolean shouldHideIme;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm();
        }
        if (shouldHideIme && controller.contextRef != null && controller.contextRef.get() != null) {
            ImeUtil.hideIME(controller.contextRef.get(), editText);
        }
        // Dismissal happens whatever onConfirm does, unlike the input submit handler, which can
        // keep the dialog open.
        controller.dismiss();
    }
}
