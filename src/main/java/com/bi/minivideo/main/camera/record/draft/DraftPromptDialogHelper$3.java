/*
 * Confirm handler that opens the draft through the helper's goToDraft, which picks the screen by
 * the draft's stage. It then reports (false, draft) to the result callback if one is set, so
 * navigation starts before the callback runs.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;

class DraftPromptDialogHelper$3 implements ConfirmDialog.Builder.ConfirmListener {
    public final DraftPromptDialogHelper helper;
    public final DraftData draft;


    public DraftPromptDialogHelper$3(DraftPromptDialogHelper helper, DraftData draft){
        this.helper = helper;
        this.draft = draft;
    }

    @Override
    public void onConfirm() {
        this.helper.goToDraft(this.draft);
        if (this.helper.resultCallback != null) {
            this.helper.resultCallback.onResult(false, this.draft);
        }
    }
}
