/*
 * Holds one Dialog for a context kept by weak reference. It starts with an empty AlertDialog from
 * the builder, and showCommonPopup replaces that with a CommonPopupDialog. isAttached checks that
 * the context, the dialog window and the activity are still usable before a show, and
 * dismissSafely makes a similar check before closing. The nested callback interfaces are the
 * contracts that the package's click, countdown and input listeners call. Those listeners read the
 * dialog and contextRef fields directly.
 */
package com.bi.baseui.utils.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.bi.baseui.widget.PopupButton;
import com.bi.baseui.widget.CommonPopupDialog;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogLinkManager {
    /**
     * Listeners read this field when they fire, so they close whatever dialog it holds at that
     * moment.
     */
    public Dialog dialog;
    public AlertDialog.Builder builder;
    /**
     * Held weakly so the manager does not keep an activity alive; callers check get() for null
     * before use.
     */
    public WeakReference<Context> contextRef;

    public DialogLinkManager(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        this.builder = new AlertDialog.Builder(context);
        // Created but not shown, so dialog is non-null and isShowing works before the first
        // showCommonPopup.
        dialog = builder.create();
    }

    public interface ConfirmCancelCallback {
        void onConfirm();

        void onCancel();
    }

    public interface SimpleCallback {
        void onConfirm();
    }

    /**
     * Adds onFinish, which CountdownTask calls when its count reaches zero.
     */
    public interface CountdownCallback extends ConfirmCancelCallback {
        void onFinish();
    }

    /**
     * validate decides whether the dialog closes: ValidatedInputListener dismisses only when it
     * returns true.
     */
    public interface InputCallback {
        void onConfirm();

        boolean validate(String input);

        void cancel();
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface DialogEventListener {
    }

    public interface DialogActionListener {
    }

    public interface DialogStateListener {
    }

    public interface DialogCloseListener {
    }

    public interface DialogMarkerListener {
    }

    /**
     * Returns false, with a log line, when the context is gone, the dialog has no window, or the
     * activity is finishing or (on API 17 and later) destroyed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAttached() {
        if (contextRef == null || contextRef.get() == null) {
            MLog.warn("DialogLinkManager", "Fragment " + this + " not attached to Activity");
            return false;
        }
        if (dialog != null && dialog.getWindow() == null) {
            MLog.warn("DialogLinkManager", "window null");
            return false;
        }
        if (contextRef.get() instanceof Activity) {
            if (((Activity) contextRef.get()).isFinishing()) {
                MLog.warn("DialogLinkManager", "activity is finishing");
                return false;
            }
        }
        // Activity.isDestroyed exists only from API 17, hence the runtime version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && contextRef.get() instanceof Activity) {
            if (((Activity) contextRef.get()).isDestroyed()) {
                MLog.warn("DialogLinkManager", "activity is isDestroyed");
                return false;
            }
        }
        return true;
    }

    /**
     * Dismisses only while the context and the dialog window exist and, for an activity, only
     * while it is not finishing. Unlike isAttached, it does not check isDestroyed.
     */
    public void dismissSafely() {
        if (contextRef == null || contextRef.get() == null ||
                dialog == null || dialog.getWindow() == null) return;
        if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Callback that ignores confirm and cancel and rejects every input, so with
     * ValidatedInputListener the dialog stays open.
     */
    public static class NoOpInputCallback implements InputCallback {
        @Override
        public void onConfirm() {
        }

        @Override
        public boolean validate(String input) {
            return false;
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * If isAttached fails, nothing is shown and the old dialog stays. Otherwise a showing dialog
     * is closed and a new CommonPopupDialog with the given back-press and outside-touch rules
     * becomes the dialog.
     */
    public void showCommonPopup(String title, List<PopupButton> btns, String footer,
                                boolean canBackPress, boolean canTouchOutside) {
        if (!isAttached()) {
            MLog.info("DialogLinkManager", "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        // dismiss releases the old dialog's window before the reference to it is replaced.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Checked again before use, since the weak reference can be cleared after isAttached.
        if (contextRef != null && contextRef.get() != null) {
            dialog = new CommonPopupDialog(contextRef.get(), title, btns, footer);
            dialog.setCancelable(canBackPress);
            dialog.setCanceledOnTouchOutside(canTouchOutside);
            dialog.show();
        }
    }
}
