/*
 * Click handler that does nothing without a confirm callback; with one, it dismisses the manager's
 * dialog and then calls onConfirm.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class GuardedConfirmListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ConfirmCancelCallback confirmCallback;

    @Override
    public void onClick(View v) {
        if (confirmCallback != null) {
            dialog.dialog.dismiss();
            confirmCallback.onConfirm();
        }
    }
}
