/*
 * On click, checks for a confirm callback first: with none, the dialog stays open and nothing
 * runs; otherwise it dismisses the dialog, then calls onConfirm.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class GuardedConfirmListener2 implements View.OnClickListener {
    public com.bi.baseui.utils.dialog.DialogLinkManager dialog;
    public com.bi.baseui.utils.dialog.DialogLinkManager.ConfirmCancelCallback confirmCallback;

    @Override
    public void onClick(View v) {
        if (confirmCallback != null) {
            dialog.dialog.dismiss();
            confirmCallback.onConfirm();
        }
    }
}
