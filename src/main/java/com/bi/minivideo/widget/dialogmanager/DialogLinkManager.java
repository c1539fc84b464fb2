/*
 * Owns one AlertDialog.Builder and the dialog most recently built from it, tied to a weakly held
 * context. canShow checks that the context is still reachable, the dialog has a window, and any
 * Activity host is neither finishing nor destroyed. showOkCancelDialog uses canShow as a gate,
 * closes a showing dialog, builds a fresh one from the same builder and hands it to an
 * initializer. dismiss closes the current dialog only while its host is usable. The nested
 * interfaces are callback contracts, some of which this package's click listeners call.
 */
package com.bi.minivideo.widget.dialogmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.bi.minivideo.widget.DialogInitializer;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

/**
 * 对话框流程管理器
 */
public class DialogLinkManager {
    /**
     * Held weakly, so it does not keep the host context from being collected, and get() may return
     * null at any later check.
     */
    public WeakReference<Context> contextRef;
    public Dialog dialog;
    public AlertDialog.Builder builder;

    /**
     * @param context 组件布局上下文
     */
    public DialogLinkManager(Context context) {
        WeakReference<Context> contextRef = new WeakReference<>(context);
        this.contextRef = contextRef;
        // The builder is kept so that each showOkCancelDialog call can create a new dialog with
        // the same settings.
        builder = new AlertDialog.Builder(context);
        // An initial dialog is built so that the dialog field is non-null before the first show.
        dialog = builder.create();
    }

    /**
     * 宿主组件是否存活
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean canShow() {
        if (contextRef == null || contextRef.get() == null) {
            MLog.warn("DialogLinkManager", "Fragment " + this + " not attached to Activity");
            return false;
        }
        if (dialog != null && dialog.getWindow() == null) {
            MLog.warn("DialogLinkManager", "window null");
            return false;
        }
        if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
            MLog.warn("DialogLinkManager", "activity is finishing");
            return false;
        }
        // Activity.isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isDestroyed()) {
                MLog.warn("DialogLinkManager", "activity is isDestroyed");
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // A finishing Activity host is left alone, while any non-Activity context dismisses
        // directly.
        if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    public static abstract interface DialogEventMarker {
    }

    public static abstract interface OnInputDialogListener {
        boolean onInput(String content);

        void onConfirm();

        void cancel();
    }

    public static interface OnOptionListener {
        void onFirstOption();

        void onSecondOption();

        void onThirdOption();

        void onCancel();
    }

    /**
     * 选择确认检查弹框-参数接口
     */
    public static interface OnConfirmCheckListener {
        void onConfirm(boolean isCheck);

        void onCancel();
    }


    public static interface OnSubmitListener {
        public void onSubmit();
    }


    public static interface OnAcceptListener extends OnApplyListener {
        public void onAccept();
    }

    public static interface OnApplyListener {
        void onCancel();

        public void onApply();
    }

    public static interface OnActionListener {
        void onAction();
    }

    public static interface OnThreeButtonListener {
        void onPositive();

        void onNegative();

        void onNeutral();

        void onCancel();
    }


    /**
     * 输入监听的空实现
     */
    public static class NoOpDialogListener implements OnInputDialogListener {
        @Override
        public void onConfirm() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean onInput(String content) {
            return false;
        }
    }

    public void showOkCancelDialog(final DialogInitializer build) {
        if (!canShow()) {
            MLog.info("DialogLinkManager", "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }
        // A showing dialog is closed first, so this manager has only one dialog on screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is replaced, so later dismiss and canShow calls act on the new dialog.
        dialog = builder.create();
        dialog.show();
        // init runs after show, so the initializer receives a dialog that has already been created
        // and displayed.
        build.init(dialog);
    }

    public static interface DialogCallbackMarker {

    }

    public static interface DialogMarker {

    }

}
