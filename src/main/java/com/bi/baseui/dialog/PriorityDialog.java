/*
 * A base for dialogs tied to PriorityDialogManager: when its view is destroyed, it passes
 * createRequest's task to removeTask.
 */
package com.bi.baseui.dialog;

import androidx.fragment.app.DialogFragment;

public abstract class PriorityDialog extends DialogFragment {


    public abstract PriorityDialogTask createRequest();

    public void unregisterDialog() {
        PriorityDialogManager.getInstance().removeTask(createRequest());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterDialog();
    }
}
