/*
 * When the dialog is cancelled, passes the cancel on to the InputDialogListener with the bound
 * EditText as the view; with no listener nothing happens.
 */
package com.bi.minivideo.widget;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    public InputDialog.InputDialogListener listener;
    public EditText editText;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel(editText);
        }
    }

}
