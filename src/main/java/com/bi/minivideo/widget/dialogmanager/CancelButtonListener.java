/*
 * Click handler that cancels the controller's dialog first, then, if a callback is set, reports
 * the click through its onSubmit.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

    public DialogLinkManager.OnSubmitListener callback;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        controller.dialog.cancel();
        if (callback != null) {
            callback.onSubmit();
        }
    }
}
