/*
 * Click handler that dismisses the linked manager's dialog, then calls onCancel on the callback if
 * one is set.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ConfirmCancelCallback listener;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (listener != null)
            listener.onCancel();
    }
}
