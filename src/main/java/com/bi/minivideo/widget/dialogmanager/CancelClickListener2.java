/*
 * Cancel-button click handler that notifies the optional listener, then dismisses the managed
 * dialog.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.view.View;

/**
 * 取消按钮选择状态监听
 */
class CancelClickListener2 implements View.OnClickListener {
    public DialogLinkManager.OnConfirmCheckListener listener;
    /**
     * Must be set before a click, because onClick calls dismiss on it without a null check.
     */
    public DialogLinkManager manager;

    public void onClick(View v) {
        if (this.listener != null) this.listener.onCancel();
        this.manager.dismiss();
    }
}
