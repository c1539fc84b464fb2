/*
 * On click, checks for a cancel callback first: with none, the dialog stays open; otherwise it
 * dismisses the dialog, then calls onCancel.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class GuardedCancelListener2 implements View.OnClickListener {
    public com.bi.baseui.utils.dialog.DialogLinkManager dialog;
    public com.bi.baseui.utils.dialog.DialogLinkManager.ConfirmCancelCallback cancelCallback;

    @Override
    public void onClick(View v) {
        if (cancelCallback != null) {
            dialog.dialog.dismiss();
            cancelCallback.onCancel();
        }
    }
}
