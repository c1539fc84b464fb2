/*
 * Relays a dialog cancel to the input callback's cancel method; without a callback the cancel
 * passes silently.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.content.DialogInterface;

class InputCancelListener implements DialogInterface.OnCancelListener {

    public DialogLinkManager.OnInputDialogListener callback;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.cancel();
        }
    }
}
