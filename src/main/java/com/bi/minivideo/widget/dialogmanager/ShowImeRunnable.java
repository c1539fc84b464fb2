/*
 * Shows the keyboard for the EditText when run; contextRef must be set and hold an Activity,
 * because the cast is unchecked.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.app.Activity;
import android.widget.EditText;

import com.yy.mobile.util.ImeUtil;

class ShowImeRunnable implements Runnable {

    public EditText editText;
    public DialogLinkManager controller;

    @Override
    public void run() {
        ImeUtil.showIME((Activity) controller.contextRef.get(), editText);
    }
}
