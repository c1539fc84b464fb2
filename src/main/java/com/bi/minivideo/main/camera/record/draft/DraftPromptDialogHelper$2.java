/*
 * Cancel handler for a draft prompt. Unless the draft is a publish draft, it deletes the draft
 * through the helper's DraftModel. It then reports (true, null) to any result callback.
 */
package com.bi.minivideo.main.camera.record.draft;

import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.draft.DraftData;
import com.bi.minivideo.draft.DraftModel;

class DraftPromptDialogHelper$2 implements ConfirmDialog.Builder.CancelListener {
 public final boolean isPublishDraft;
 public final DraftData draft;
 public final DraftPromptDialogHelper helper;


 public DraftPromptDialogHelper$2(DraftPromptDialogHelper helper, boolean isPublishDraft, DraftData draft){
 this.helper = helper;
 this.isPublishDraft = isPublishDraft;
 this.draft = draft;
 }

 @Override
 public void onCancel() {
 if (!this.isPublishDraft) {
 //Processing a new recording draft to cancel it, delete it directly
 this.helper.draftManager.removeDraft(this.draft.draftId);
 }
 if (this.helper.resultCallback != null) {
 this.helper.resultCallback.onResult(true, null);
 }
 // Runs whether or not a callback is set, after the callback has returned.
 DraftModel.setShowPrompt(false);
 }
}
