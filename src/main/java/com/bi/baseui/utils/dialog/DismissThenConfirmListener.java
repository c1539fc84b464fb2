/*
 * Click handler that dismisses the dialog currently held by the linked manager and then invokes
 * onConfirm when a confirm callback is present.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class DismissThenConfirmListener implements View.OnClickListener {
    public com.bi.baseui.utils.dialog.DialogLinkManager dialog;
    public com.bi.baseui.utils.dialog.DialogLinkManager.ConfirmCancelCallback confirmCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (confirmCallback != null) confirmCallback.onConfirm();
    }
}
