/*
 * Click handler that dismisses the manager's dialog and then runs onAction when an action callback
 * is set.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;

final class DismissThenActionListener implements View.OnClickListener {
    public DialogLinkManager dialog;
    public DialogLinkManager.ActionCallback actionCallback;

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        if (actionCallback != null) actionCallback.onAction();
    }
}
