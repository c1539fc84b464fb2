/*
 * Click handler that dismisses the manager's dialog and then calls the callback's onCancel, if a
 * callback is present.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class DismissThenCancelListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ConfirmCancelCallback cancelCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (cancelCallback != null) cancelCallback.onCancel();
    }
}
