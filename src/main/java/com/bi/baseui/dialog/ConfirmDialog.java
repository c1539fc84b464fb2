/*
 * Shows a confirm/cancel dialog configured by a Builder that the fragment holds by reference, not
 * through its arguments. The public show overloads all lead to show(FragmentManager). A request is
 * dropped and logged when the activity is finishing, the parent fragment is not added, or the
 * manager's state is saved or destroyed. The lifecycle reads the builder at each step:
 * onCreateDialog for outside touches, onCreateView for texts and clicks, onStart for the window.
 * The cancel listener can fire from the cancel button or from onCancel; onDismissAction runs from
 * onDismiss.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

/**
 * Two-button confirm dialog: a title and/or content text, a confirm button and a cancel button
 * that hideCancel removes. Built with ConfirmDialog.Builder; the listeners are held by the
 * instance, so a dialog restored by the system without its builder closes itself.
 */
public class ConfirmDialog extends DialogFragment {
    /**
     * Used both as the log tag and as the fragment tag passed to show.
     */
    private static final String TAG = "ConfirmDialog";

    /**
     * build does not copy these settings, so changing the builder afterwards changes every dialog
     * made from it.
     */
    public static class Builder {
        public interface ConfirmListener {
            void onConfirm();
        }

        public interface CancelListener {
            void onCancel();
        }

        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        /**
         * Defaults to true, so a touch outside closes the dialog unless the caller turns it off;
         * that close reaches cancelListener through onCancel.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * When true only the confirm button shows, but back press and outside touches still call
         * cancelListener.
         */
        private boolean hideCancel;
        /**
         * Read in onStart to set FLAG_FULLSCREEN on the dialog window.
         */
        private boolean showFullScreen;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder cancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes a new dialog sharing this same builder.
         */
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.builder = this;
            return dialog;
        }
    }

    /**
     * Not saved in the instance state, so it is null after the system recreates the fragment;
     * onCreate then dismisses.
     */
    public Builder builder;
    /**
     * Runs once the dialog is dismissed, whichever button or cancel closed it.
     */
    public Runnable onDismissAction;

    public void setOnDismissAction(Runnable onDismissAction) {
        this.onDismissAction = onDismissAction;
    }

    /**
     * A missing or finishing activity only gets a log line; nothing is shown.
     */
    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            MLog.info(TAG, "show skipped, activity invalid");
            return;
        }
        show(activity.getSupportFragmentManager());
    }

    /**
     * Uses the child manager, so the dialog belongs to that fragment rather than to the activity.
     */
    public void show(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            MLog.info(TAG, "show skipped, fragment not added");
            return;
        }
        show(fragment.getChildFragmentManager());
    }

    /**
     * Alias of show(FragmentActivity), as is showFromActivity below.
     */
    public void showDialog(FragmentActivity activity) {
        show(activity);
    }

    public void showFromActivity(FragmentActivity activity) {
        show(activity);
    }

    private void show(FragmentManager manager) {
        // Committing after the state is saved would throw, so the dialog is dropped instead.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            MLog.info(TAG, "show skipped, fragment manager state saved");
            return;
        }
        show(manager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme for this style, which drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Recreated by the system without a builder: there is nothing to show or call back.
        if (builder == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With no builder the dialog keeps its default outside-touch behaviour; onCreate has
        // already asked for a dismiss.
        if (builder != null) {
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated before the builder check, so a dialog without a builder still returns the plain
        // layout.
        View root = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        if (builder == null) {
            return root;
        }
        TextView titleView = root.findViewById(R.id.confirm_dialog_title);
        TextView contentView = root.findViewById(R.id.confirm_dialog_content);
        TextView confirmView = root.findViewById(R.id.confirm_dialog_confirm);
        TextView cancelView = root.findViewById(R.id.confirm_dialog_cancel);
        // Title and content each collapse when empty; with both empty only the buttons are shown.
        setTextOrHide(titleView, builder.title);
        setTextOrHide(contentView, builder.content);
        // Empty confirm or cancel text keeps the label from the layout.
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmView.setText(builder.confirmText);
        }
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelView.setText(builder.cancelText);
        }
        cancelView.setVisibility(builder.hideCancel ? View.GONE : View.VISIBLE);
        // The lambda reads builder when clicked, so it sees a listener set on the builder after
        // this view was built.
        confirmView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (builder.confirmListener != null) {
                builder.confirmListener.onConfirm();
            }
        });
        // A button dismiss does not go through onCancel, so the cancel listener fires once for
        // this click, after the dismiss is requested.
        cancelView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (builder.cancelListener != null) {
                builder.cancelListener.onCancel();
            }
        });
        return root;
    }

    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Replaces the default window background with transparent, so only the layout's own
            // background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (builder != null && builder.showFullScreen) {
                // Both the flag and the mask are FLAG_FULLSCREEN, which sets just that bit and
                // leaves the other window flags alone.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or a touch outside counts as the cancel button.
        if (builder != null && builder.cancelListener != null) {
            builder.cancelListener.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for a dismissal of the shown dialog, whether from a button, a back press or a touch
        // outside.
        super.onDismiss(dialog);
        if (onDismissAction != null) {
            onDismissAction.run();
        }
    }
}
