/*
 * Lets callers reach the Android dialog wrapped by any helper.
 */
package com.ai.fly.view;

import android.app.Dialog;

public interface DialogProvider {

    Dialog getDialog();
}
