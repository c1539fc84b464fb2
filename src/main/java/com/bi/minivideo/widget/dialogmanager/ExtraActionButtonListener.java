/*
 * Passes a click on to the callback's onNeutral without dismissing or cancelling any dialog.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

class ExtraActionButtonListener implements View.OnClickListener {

    public DialogLinkManager.OnThreeButtonListener callback;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onNeutral();
        }
    }
}
