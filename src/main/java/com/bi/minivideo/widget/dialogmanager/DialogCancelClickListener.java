/*
 * Cancel-button click handler that only forwards to the listener's cancel and dismisses no dialog
 * itself.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

/**
 * 取消按钮响应动作
 */
class DialogCancelClickListener implements View.OnClickListener {
    public DialogLinkManager.OnInputDialogListener listener;

    public void onClick(View v) {
        if (this.listener != null) this.listener.cancel();
    }
}
