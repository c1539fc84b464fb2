package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;

/**
 * Confirm listener that continues with the draft: it dismisses first, then reports isQuit false
 * along with the draft.
 */
class DraftPromptDialogHelper$1 implements ConfirmDialog.Builder.ConfirmListener {
    public final DraftData val$draft;
    public final DraftPromptDialogHelper this$0;


    public DraftPromptDialogHelper$1(DraftPromptDialogHelper val , DraftData data){
        this.this$0 = val;
        this.val$draft = data;
    }

    @Override
    public void onConfirm() {
        this.this$0.onDismissed();
        // The callback is optional; with none set, confirming only dismisses.
        if (this.this$0.resultCallback != null) {
            this.this$0.resultCallback.onResult(false, this.val$draft);
        }
    }
}
