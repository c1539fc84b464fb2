/*
 * Click handler that dismisses the controller's dialog, then calls the callback's onApply if one
 * is set.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class DismissConfirmActionListener implements View.OnClickListener {

    public DialogLinkManager.OnApplyListener callback;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        if (callback != null) {
            callback.onApply();
        }
    }
}
