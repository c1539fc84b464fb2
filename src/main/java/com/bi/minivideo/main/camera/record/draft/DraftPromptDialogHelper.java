/*
 * Holds the activity, result callback and DraftModel that the draft prompt's confirm and cancel
 * handlers share, and opens a draft in either the record screen or the editor.
 */
package com.bi.minivideo.main.camera.record.draft;

import androidx.appcompat.app.AppCompatActivity;

import com.bi.minivideo.draft.DraftData;
import com.bi.minivideo.draft.DraftModel;

import app.nav.AppNavigator;

import javax.annotation.Nullable;

public class DraftPromptDialogHelper {
    public AppCompatActivity activity;
    public DraftPromptDialogHelper.ResultCallback resultCallback;
    /**
     * Used by the cancel handler to remove drafts that are not publish drafts.
     */
    public DraftModel draftManager = new DraftModel();

    public DraftPromptDialogHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public interface ResultCallback {
        /**
         * @param isQuit true: Exit normally false: Handle the draft normally
         * @param draftData The draft needs to be processed
         */
        void onResult(boolean isQuit, @Nullable DraftData draftData);
    }

    /**
     * Empty; the first confirm handler calls it before reporting the result.
     */
    public final void onDismissed(){

    }

    // Opens the draft according to its type
    public final void goToDraft(DraftData draftData) {
        // Stage 16 reopens recording for the draft, and stages 32 and 49 open the editor with mode
        // 2; any other stage opens nothing.
        int type = draftData.stage;
        if (type == 16) {
            AppNavigator.openRecordForDraftEdit(activity, draftData.draftId);
        } else if (type == 32 || type == 49) {
            AppNavigator.openEditor(activity, 2, draftData.draftId);
        }
    }

    /**
     * Each handler skips the callback while this is null.
     */
    public void setResultCallback(DraftPromptDialogHelper.ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
