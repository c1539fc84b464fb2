/*
 * Dialog built on BaseDialog that only adds a constructor and the listener contract used by the
 * submit, editor and cancel handlers in this package.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.view.View;

import com.bi.baseui.utils.dialog.BaseDialog;

public class InputDialog extends BaseDialog {

    public InputDialog(Context context) {
        super(context);
    }

    public interface InputDialogListener {

        boolean onSubmit(String content, View v);

        void onCancel(View view);
    }
}
