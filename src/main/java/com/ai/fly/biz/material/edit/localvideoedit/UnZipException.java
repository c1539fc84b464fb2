/*
 * Wraps an unzip failure with display text held in uiTips, which is not passed to super, so
 * getMessage comes from the cause. toString prefixes uiTips and a comma when uiTips is non-empty.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

public class UnZipException extends Exception {
    private String uiTips;

    public UnZipException(String uiTips, Throwable cause) {
        super(cause);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        String result = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            result = uiTips + "," + result;
        }
        return result;
    }
}
