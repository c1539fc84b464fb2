/*
 * Only when a callback is set does a click dismiss the dialog and call onNegative; otherwise the
 * click does nothing and the dialog stays.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class GuardedDismissNegativeListener implements View.OnClickListener {

    public DialogLinkManager.OnThreeButtonListener callback;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            controller.dialog.dismiss();
            callback.onNegative();
        }
    }
}
