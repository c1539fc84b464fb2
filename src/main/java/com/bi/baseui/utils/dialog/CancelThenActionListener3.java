/*
 * On click, cancels the manager's dialog, which also fires any cancel listener on the dialog, and
 * then calls onAction if an action callback is present.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class CancelThenActionListener3 implements View.OnClickListener {
    public com.bi.baseui.utils.dialog.DialogLinkManager dialog;
    public com.bi.baseui.utils.dialog.DialogLinkManager.ActionCallback actionCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (actionCallback != null) actionCallback.onAction();
    }
}
