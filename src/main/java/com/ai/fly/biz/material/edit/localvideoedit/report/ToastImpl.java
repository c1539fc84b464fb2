/*
 * Forwards the editor's toast requests to ToastUtil: showText and text both show a plain string,
 * while showResText and showResMessage both show a string resource id.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import tv.athena.util.toast.ToastUtil;
import com.yy.bi.videoeditor.interfaces.ToastNotifier;

class ToastImpl implements ToastNotifier {

    @Override
    public void showText(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void showResText(int message) {
        ToastUtil.showResMessage(message);
    }

    @Override
    public void showResMessage(int message) {
        ToastUtil.showResMessage(message);
    }

    @Override
    public void text(String message) {
        ToastUtil.showMessage(message);
    }
}
