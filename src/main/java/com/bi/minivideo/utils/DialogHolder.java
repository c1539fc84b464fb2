/*
 * Pairs a dialog with an optional callback; the click listeners use the static getters to dismiss
 * the dialog and then call onConfirm or onCancel.
 */
package com.bi.minivideo.utils;

import android.app.Dialog;

public class DialogHolder {
    public Dialog dialog;

    public DialogCallback callback;

    public static Dialog getDialog(DialogHolder holder) {
        return holder.dialog;
    }

    public static DialogCallback getCallback(DialogHolder holder) {
        return holder.callback;
    }

    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
}
