package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;

/**
 * Plain cancel listener: it reports a quit with no draft and does not delete or touch the prompt
 * flag.
 */
class DraftPromptDialogHelper$4 implements ConfirmDialog.Builder.CancelListener {
    public final DraftPromptDialogHelper this$0;


    public DraftPromptDialogHelper$4(DraftPromptDialogHelper val){
        this.this$0 = val;
    }

    @Override
    public void onCancel() {
        if (this.this$0.resultCallback != null) {
            this.this$0.resultCallback.onResult(true, null);
        }
    }
}
