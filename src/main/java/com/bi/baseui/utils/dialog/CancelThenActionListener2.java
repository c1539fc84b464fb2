/*
 * On click, cancels the dialog held by the linked manager, then invokes onAction when a callback
 * is set.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class CancelThenActionListener2 implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ActionCallback actionCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (actionCallback != null) actionCallback.onAction();
    }
}
