/*
 * Confirm handler for a draft prompt. It calls the helper's onDismissed, then reports (false,
 * draft) to the helper's result callback if one is set, so the caller handles the draft without
 * any navigation here.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;

class DraftPromptDialogHelper$1 implements ConfirmDialog.Builder.ConfirmListener {
    public final DraftData draft;
    public final DraftPromptDialogHelper helper;


    public DraftPromptDialogHelper$1(DraftPromptDialogHelper helper, DraftData draft){
        this.helper = helper;
        this.draft = draft;
    }

    @Override
    public void onConfirm() {
        this.helper.onDismissed();
        if (this.helper.resultCallback != null) {
            this.helper.resultCallback.onResult(false, this.draft);
        }
    }
}
