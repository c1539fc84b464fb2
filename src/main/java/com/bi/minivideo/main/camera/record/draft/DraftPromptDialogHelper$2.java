package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;
import com.bi.minivideo.draft.DraftModel;

/**
 * Cancel listener: a draft that is not a publish draft is deleted, and then the caller is told to
 * quit.
 */
class DraftPromptDialogHelper$2 implements ConfirmDialog.Builder.CancelListener {
 public final boolean val$isPublishDraft;
 public final DraftData val$draft;
 public final DraftPromptDialogHelper this$0;


 public DraftPromptDialogHelper$2(DraftPromptDialogHelper val , boolean val1, DraftData data){
 this.this$0 = val;
 this.val$isPublishDraft = val1;
 this.val$draft = data;
 }

 @Override
 public void onCancel() {
 if (!this.val$isPublishDraft) {
 //Processing a new recording draft to cancel it, delete it directly
 this.this$0.draftManager.removeDraft(this.val$draft.draftId);
 }
 if (this.this$0.resultCallback != null) {
 this.this$0.resultCallback.onResult(true, null);
 }
 // The prompt is turned off after cancel, whether or not the draft was deleted.
 DraftModel.setShowPrompt(false);
 }
}
