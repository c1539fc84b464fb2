package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.StringRes;

public interface ToastNotifier {

    /** Shows a string. */
    void showText(String text);

    /** Shows a string by its resource id. */
    void showResText(@StringRes int resId);

    /** Shows a string by its resource id. */
    void showResMessage(@StringRes int msgId);

    /**
     * Shows the given text, like showText.
     */
    void text(String str);
}
