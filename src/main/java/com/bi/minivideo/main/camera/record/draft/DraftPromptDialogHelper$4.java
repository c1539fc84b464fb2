/*
 * Cancel handler that only reports (true, null) to the helper's result callback if set; unlike the
 * other cancel handler, it deletes nothing.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;

class DraftPromptDialogHelper$4 implements ConfirmDialog.Builder.CancelListener {
    public final DraftPromptDialogHelper helper;


    public DraftPromptDialogHelper$4(DraftPromptDialogHelper helper){
        this.helper = helper;
    }

    @Override
    public void onCancel() {
        if (this.helper.resultCallback != null) {
            this.helper.resultCallback.onResult(true, null);
        }
    }
}
