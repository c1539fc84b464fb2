/*
 * Click handler that dismisses the holder's dialog, then calls the holder's callback's onConfirm
 * only when a callback is set.
 */
package com.bi.minivideo.utils;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
    public DialogHolder dialogHolder;

    @Override
    public void onClick(View v) {
        DialogHolder.getDialog(dialogHolder).dismiss();
        if (null != DialogHolder.getCallback(dialogHolder)) {
            DialogHolder.getCallback(dialogHolder).onConfirm();
        }
    }
}
