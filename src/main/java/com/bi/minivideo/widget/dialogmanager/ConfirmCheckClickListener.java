/*
 * Confirm-button click handler that reports the check box state to the optional listener, then
 * dismisses the managed dialog.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.CheckBox;

/**
 * 确定按钮选择状态监听
 */
class ConfirmCheckClickListener implements View.OnClickListener {
    public DialogLinkManager.OnConfirmCheckListener listener;
    public CheckBox checkBox;
    public DialogLinkManager manager;

    public void onClick(View v) {
        // The check box is read at click time, so the listener gets its current checked state.
        if (this.listener != null) this.listener.onConfirm(this.checkBox.isChecked());
        this.manager.dismiss();
    }
}
