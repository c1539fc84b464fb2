/*
 * Shows a thin, non-focusable banner at the top of the screen, built from options carried in a
 * serialized Builder. newInstance stores the Builder in the arguments, and onCreate reads it and
 * sets a frameless style. onCreateView inflates either the caller's layout or the default one and
 * fills the label, and onStart stretches the window to full width at the top. On dismiss, it
 * disposes any subscription stored in disposable and tells the optional listener.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * 顶部提示弹窗
 */

public class SimpleTipsDialog extends DialogFragment {
    private static final String TAG = "SimpeTipsDialog";
    private static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * The options are Serializable because the Builder travels in the fragment arguments and is
     * read back in onCreate.
     */
    public static class Builder implements Serializable {
        private String content;
        private boolean canceledOnTouchOutside = true;
        private boolean showFullScreen;

        /**
         * White counts as no override: initViews paints the parent view only when the color
         * differs from white, and otherwise leaves the layout's own background.
         */
        @ColorInt
        private int backGroundColor = Color.WHITE;

        /**
         * Height in dp; 0 or less means the 25 dp default in onStart.
         */
        public int dialogDpHeight = -1;
        /**
         * Layout resource; any value of 0 or less means the built-in text layout.
         */
        public int layoutId = -1;

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder dialogDpHeight(int dialogDpHeight) {
            this.dialogDpHeight = dialogDpHeight;
            return this;
        }

        public Builder backGroundColor(@ColorInt int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public SimpleTipsDialog build() {
            return create(this);
        }
    }

    public static interface DialogListener extends Serializable {
        public void onDismiss();
    }

    public Builder builder;
    public TextView labelText;
    /**
     * A subscription set by the caller; onDismiss disposes it so it does not outlive the banner.
     */
    public Disposable disposable;
    public DialogListener listener;

    /**
     * Truncates dp times the system density; for example, 25 dp at density 2.75 gives 68 px.
     */
    public final int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public static SimpleTipsDialog create(Builder builder) {
        return SimpleTipsDialog.newInstance(builder);
    }

    public static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        SimpleTipsDialog simpleTipsDialog = new SimpleTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        simpleTipsDialog.setArguments(args);
        return simpleTipsDialog;
    }

    public final void readBuilderArgument() {
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + builder);
    }

    /**
     * Both the label and parent ids are dereferenced without checks, so a custom layoutId must
     * contain views with these ids.
     */
    public final void initViews(View root) {
        labelText = root.findViewById(R.id.label);
        // Empty content keeps whatever text the layout already declares.
        if (!TextUtils.isEmpty(builder.content)) {
            labelText.setText(builder.content);
        }
        View parent = root.findViewById(R.id.parent);
        if (builder.backGroundColor != Color.WHITE) {
            parent.setBackgroundColor(builder.backGroundColor);
        }
    }

    public final void applyStyle() {
        // No frame, so the window shows only the inflated content and its background.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialog);
    }

    public final void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (builder.showFullScreen) {
                getDialog().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // As in the loading dialog, fetching the layout inflater is where DialogFragment creates
        // its dialog, which ensures one exists before the base setup.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readBuilderArgument();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Needs an existing dialog window; without one, the full-screen flags are skipped.
        applyFullScreen();

        View root = null;
        if (builder.layoutId > 0) {
            root = inflater.inflate(builder.layoutId, container, false);
        } else {
            root = inflater.inflate(R.layout.dialog_simple_text, container, false);
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set on the window attributes so the banner enters and leaves with the up-to-down
            // animation style.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.UpToDownAnimation;
        }
        initViews(root);
        return root;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disposable != null) {
            disposable.dispose();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Width always matches the parent; height comes from dialogDpHeight when it is
                // positive, otherwise 25 dp.
                if (builder.dialogDpHeight > 0) {
                    dialog.getWindow()
                            .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    dpToPx(builder.dialogDpHeight));
                } else {
                    dialog.getWindow()
                            .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    dpToPx(25));
                }

                // The window does not take key focus and lets touches outside it pass to the
                // windows behind.
                dialog.getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // Whether back and other cancel actions close the banner follows the
            // canceledOnTouchOutside option.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }
}
