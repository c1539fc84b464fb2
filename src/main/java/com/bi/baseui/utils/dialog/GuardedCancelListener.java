/*
 * Click handler that does nothing without a cancel callback; with one, it dismisses the manager's
 * dialog and then calls onCancel.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class GuardedCancelListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ConfirmCancelCallback cancelCallback;

    @Override
    public void onClick(View v) {
        if (cancelCallback != null) {
            dialog.dialog.dismiss();
            cancelCallback.onCancel();
        }
    }
}
