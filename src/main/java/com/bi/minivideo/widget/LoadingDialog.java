/*
 * Holds a message and cancel settings. When init gets a dialog, it replaces the dialog's content
 * with a row of a spinner and the message, then applies those settings.
 */
package com.bi.minivideo.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown by DialogLinkManager.showOkCancelDialog.
 */
public class LoadingDialog implements DialogInitializer {

    private final String message;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final DialogInterface.OnCancelListener cancelListener;

    public LoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelListener = cancelListener;
    }

    @Override
    public void init(Dialog dialog) {
        LinearLayout content = new LinearLayout(dialog.getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, used around the row and between the spinner and the text; at density
        // 2.0 this gives 32 px.
        int padding = (int) (16 * dialog.getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(dialog.getContext()));
        TextView messageView = new TextView(dialog.getContext());
        messageView.setText(message);
        // Left padding only, which separates the text from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView);
        dialog.setContentView(content);
        // Order matters: on Android, setCanceledOnTouchOutside(true) also makes the dialog
        // cancelable, so that call wins over a cancelable value of false.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
    }
}
