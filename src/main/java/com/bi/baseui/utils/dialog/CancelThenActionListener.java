/*
 * Click handler that cancels the manager's current dialog and then runs the action callback; with
 * a null callback it only cancels.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class CancelThenActionListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ActionCallback actionCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (actionCallback != null) actionCallback.onAction();
    }
}
