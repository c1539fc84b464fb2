/*
 * Only when a callback is set does a click dismiss the dialog and call onApply; otherwise the
 * click does nothing and the dialog stays.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class GuardedDismissConfirmListener implements View.OnClickListener {

    public DialogLinkManager.OnApplyListener callback;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            controller.dialog.dismiss();
            callback.onApply();
        }
    }
}
