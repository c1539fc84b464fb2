/*
 * Click handler that dismisses the controller's dialog, then calls the callback's onSubmit if one
 * is set.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    public DialogLinkManager.OnSubmitListener callback;
    public DialogLinkManager controller;

    @Override
    public void onClick(View v) {
        controller.dialog.dismiss();
        if (callback != null) {
            callback.onSubmit();
        }
    }
}
