/*
 * Shows a loading dialog fragment whose options travel as a serialized Builder in the fragment
 * arguments. newInstance stores the Builder, onCreate reads it back and applies the style,
 * onCreateView inflates the layout and binds the text and progress views, and onStart sizes the
 * window and applies the cancel flags. The Builder must therefore be read before any later step
 * uses it. While the dialog is shown, callers drive it through setProgress, setContentText and
 * setIndeterminate, and onCancel and onDismiss forward to an optional DialogListener.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.SimpleColorFilter;
import com.bi.baseui.R;
import com.bi.baseui.basecomponent.BaseDialogFragment;
import com.bi.baseui.widget.CircleProgressBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.Serializable;

public class ProgressLoadingDialog extends BaseDialogFragment {
    private static final String TAG = "ProgressLoadingDialog";
    private static final String ARG_BUILDER = "ARG_BUILDER";

    /**
     * Collects display options; it is Serializable because the whole object is put into the
     * fragment arguments Bundle and read back in onCreate, so every field must stay serializable.
     */
    public static class Builder implements Serializable {
        /**
         * Window size in pixels; onStart uses these only when both are nonzero, otherwise it
         * applies a 124 by 100 dp default.
         */
        private int width;
        private int height;

        private String content;

        /**
         * When true, the Lottie animation is shown instead of the circular progress bar.
         */
        private boolean indeterminate;

        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;

        private boolean showFullScreen;

        private boolean singleLineText;

        /**
         * Where long single-line text is cut; this is applied only when the content is non-empty.
         */
        private TextUtils.TruncateAt ellipsizeText = TextUtils.TruncateAt.START;

        /**
         * When false, onStart also marks the fragment itself as not cancelable, on top of the
         * dialog flag.
         */
        private boolean dialogFragmentCancelable = true;

        /**
         * Style resource; 0 means none, and applyStyle then falls back to the default loading
         * style.
         */
        private int styleId;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder singleLineText(boolean singleLineText) {
            this.singleLineText = singleLineText;
            return this;
        }

        public Builder ellipsizeStyle(TextUtils.TruncateAt ellipsizeText) {
            this.ellipsizeText = ellipsizeText;
            return this;
        }

        public Builder dialogFragmentCancelable(boolean dialogFragmentCancelable) {
            this.dialogFragmentCancelable = dialogFragmentCancelable;
            return this;
        }

        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        public ProgressLoadingDialog build() {
            return create(this);
        }
    }

    public static interface DialogListener extends Serializable {
        public void onDismiss();

        public void onCancel();
    }

    public Builder builder;
    public CircleProgressBar progressBar;
    public LottieAnimationView indeterminateAnimation;
    /**
     * A pending main-thread runnable; onDismiss removes it from the main-thread queue and clears
     * the field so it cannot fire after the dialog is gone.
     */
    public Runnable dismissRunnable = null;

    public TextView contentText;

    /**
     * Optional receiver of onCancel and onDismiss; it is kept only in this field and not in the
     * arguments, so it has to be set again on a recreated fragment.
     */
    public DialogListener listener;

    /**
     * Converts dp to pixels with the system display density and truncates the result; for example,
     * 124 dp at density 2.75 gives 341 px.
     */
    public final int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public static ProgressLoadingDialog create(Builder builder) {
        return ProgressLoadingDialog.newInstance(builder);
    }

    /**
     * Wraps the Builder in a fresh arguments Bundle so the framework can rebuild the fragment with
     * the same options; nothing is inflated here.
     */
    public static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info(TAG, "newInstance，" + builder);
        ProgressLoadingDialog progressLoadingDialog = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        progressLoadingDialog.setArguments(args);
        return progressLoadingDialog;
    }

    public final void readBuilderArgument() {
        // Must run before applyStyle, initViews and onStart, which all dereference builder.
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info(TAG, "builder: " + builder);
    }

    public final void initViews(View root) {
        contentText = (TextView) root.findViewById(R.id.content);
        progressBar = (CircleProgressBar) root.findViewById(R.id.loading_progress);
        indeterminateAnimation = root.findViewById(R.id.loading_progress_indeterminate);
        // LottieAnimationView对象得到之后，需要执行以下代码，动态动画颜色设置
        KeyPath keyPath = new KeyPath("**");
        indeterminateAnimation.addValueCallback(
                keyPath,
                LottieProperty.COLOR_FILTER,
                new LottieValueCallback<>(new SimpleColorFilter(Color.WHITE)));

        ImageView icon = (ImageView) root.findViewById(R.id.icon);

        // Empty or null content hides the text view instead of showing a blank line; the
        // single-line and ellipsize settings apply only when there is text.
        if (contentText != null) {

            if (!TextUtils.isEmpty(builder.content)) {
                contentText.setText(builder.content);

                contentText.setSingleLine(builder.singleLineText);
                contentText.setEllipsize(builder.ellipsizeText);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
        }
        // The initial mode comes from the Builder; it can be switched later through
        // setIndeterminate.
        setIndeterminate(builder.indeterminate);
    }

    /**
     * 设置loading样式
     *
     * @param indeterminate true：显示Loading动画，false：显示圆形进度条
     */
    public void setIndeterminate(boolean indeterminate) {
        // Does nothing until initViews has bound both views, so calls made before onCreateView are
        // lost.
        if (progressBar == null || indeterminateAnimation == null) {
            return;
        }
        if (indeterminate) {
            progressBar.setVisibility(View.GONE);
            indeterminateAnimation.setVisibility(View.VISIBLE);
            indeterminateAnimation.playAnimation();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            indeterminateAnimation.setVisibility(View.GONE);
            // Pausing keeps the hidden animation from running in the background.
            indeterminateAnimation.pauseAnimation();
        }
    }

    /**
     * dialog状态监听
     *
     * @param listener
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度
     * 如果设置成1，会自动dismiss
     *
     * @param progress
     */
    public void setProgress(float progress) {
        if (progressBar != null) {
            // Progress is a fraction scaled to a percent and truncated; for example, 0.456 becomes
            // 45.
            progressBar.setProgress((int) (progress * 100));
        }
        // Any value of 1 or more dismisses the dialog through hide, even when the progress bar is
        // missing.
        if (progress >= 1) {
            hide();
        }
    }

    /**
     * 显示文案
     *
     * @param text
     */
    public void setContentText(String text) {
        // Ignored before the view exists; unlike initViews, this does not change visibility, so
        // text set here stays hidden if the view was made GONE for empty content.
        if (contentText != null) {
            contentText.setText(text);
        }
    }

    public final void applyStyle() {
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    public void showDialog(FragmentActivity actContext, String tag) {
        // A finishing activity gets no dialog; an empty tag falls back to a shared default, and
        // any exception from show is logged rather than thrown.
        if (actContext.isFinishing()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(tag)) {
                tag = "common_progress_loading";
            }
            show(actContext.getSupportFragmentManager(), tag);
        } catch (Exception e) {
            MLog.error(TAG, "loading dialog show failed:" + e);
        }
    }

    public final void applyFullScreen() {
        // Acts only when a dialog window already exists; with showFullScreen set, it hides the
        // status bar and, in sticky immersive mode, the navigation bar.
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

    public void hide() {
        try {
            // Failures from dismiss are logged and swallowed, so callers such as setProgress never
            // see them.
            dismiss();
            MLog.info(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), getTag());
        } catch (Exception e) {
            MLog.error(TAG, "loading dialog hide failed:" + e);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Asking for the layout inflater is where DialogFragment builds its dialog, so this makes
        // sure one exists before the base class sets it up.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.debug(TAG,"onAttach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        MLog.info(TAG, "onCancel Hash:%d Tag:%s", hashCode(), getTag());
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Builder has to be read first because applyStyle reads its styleId.
        readBuilderArgument();
        applyStyle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation; it relies on the dialog already existing at this point and
        // otherwise does nothing.
        applyFullScreen();
        View root = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        initViews(root);
        return root;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        MLog.debug(TAG, "onDetach! Hash:%d Tag:%s", hashCode(), getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MLog.info(TAG, "onDismiss Hash:%d Tag:%s", hashCode(), getTag());
        if (listener != null) {
            listener.onDismiss();
        }
        // Removing the pending runnable and clearing the field keeps a delayed action posted for
        // this instance from running after dismissal.
        if (dismissRunnable != null) {
            YYTaskExecutor.removeRunnableFromMainThread(dismissRunnable);
        }
        dismissRunnable = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both dimensions must be nonzero for the custom size; for example, width 600 with
                // height 0 still yields the 124 by 100 dp default.
                if (builder.width != 0 && builder.height != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }

            }
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            dialog.setCancelable(builder.cancelable);

            // The fragment-level setCancelable also updates the existing dialog, so false here
            // overrides the cancelable value set just above.
            if (!builder.dialogFragmentCancelable) {
                setCancelable(false);
            }
        }

    }
}
