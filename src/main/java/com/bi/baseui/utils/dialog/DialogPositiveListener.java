/*
 * Click handler that dismisses the manager's dialog and then calls onConfirm on the callback, if
 * one is set.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class DialogPositiveListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ConfirmCancelCallback confirmCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (confirmCallback != null) confirmCallback.onConfirm();
    }
}
