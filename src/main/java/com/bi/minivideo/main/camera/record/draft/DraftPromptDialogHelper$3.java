package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;

/**
 * Confirm listener that navigates to the draft first and then reports isQuit false with the same
 * draft.
 */
class DraftPromptDialogHelper$3 implements ConfirmDialog.Builder.ConfirmListener {
    public final DraftPromptDialogHelper this$0;
    public final DraftData val$draft;


    public DraftPromptDialogHelper$3(DraftPromptDialogHelper val , DraftData data){
        this.this$0 = val;
        this.val$draft = data;
    }

    @Override
    public void onConfirm() {
        this.this$0.goToDraft(this.val$draft);
        if (this.this$0.resultCallback != null) {
            this.this$0.resultCallback.onResult(false, this.val$draft);
        }
    }
}
