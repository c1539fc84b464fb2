/*
 * Click handler that cancels the manager's dialog and then calls onConfirm on the simple callback,
 * if one is set.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class CancelThenConfirmListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.SimpleCallback confirmCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (confirmCallback != null) confirmCallback.onConfirm();
    }
}
