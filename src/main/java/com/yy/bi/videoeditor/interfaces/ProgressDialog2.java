/*
 * Declares a progress dialog that the editor can show, update with a message resource and a
 * progress value, make cancelable and dismiss.
 */
package com.yy.bi.videoeditor.interfaces;

import android.view.View;

import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public interface ProgressDialog2 {

    void show();

    void dismiss();

    boolean isShowing();

    void setOnCancelListener(@NotNull View.OnClickListener onCancelListener);

    void setCanceledOnTouchOutside(boolean cancel);

    void setMessage(@StringRes int messageRes);

    void setProgress(int progressValue);

    void setShowCloseBtnDelay(int delaySeconds);
}
