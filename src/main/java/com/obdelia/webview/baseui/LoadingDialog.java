/*
 * Shows a loading popup as a DialogFragment whose settings come from a serializable Builder.
 * Builder.build goes through create and newInstance, which put the builder into the fragment
 * arguments under "ARG_BUILDER". onCreate reads it back into the builder field and sets the style.
 * onCreateView applies full screen, inflates the layout and sets the text. onStart sizes the
 * window and sets cancelability. Because every later callback reads builder, readBuilderArgument
 * must run in onCreate before them. Every dismissal ends in onDismiss, which notifies
 * dismissListener.
 */
package com.obdelia.webview.baseui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obdelia.webview.R;

import java.io.Serializable;

/**
 * Loading弹窗
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Null until onCreate restores it from the arguments, so initViews, applyFullScreen and
     * onStart all depend on onCreate having run first.
     */
    public Builder builder;
    /**
     * Not part of the arguments bundle, so a recreated fragment starts without it and it must be
     * set again directly.
     */
    public DialogListener dismissListener;
    public TextView contentView;

    /**
     * 创建弹窗
     * @param builder 构造类
     * @return 弹窗类
     */
    public static LoadingDialog create(Builder builder) {
        return newInstance(builder);
    }

    /**
     * 创建弹窗实例
     * @param builder 构造类
     * @return 弹窗类
     */
    public static LoadingDialog newInstance(Builder builder) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        // The builder can travel in the bundle because it is Serializable; readBuilderArgument
        // reads the same key back.
        bundle.putSerializable("ARG_BUILDER", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * dp 转 px
     * @param dpValue dp值
     * @return px值
     */
    public final int dpToPx(int dpValue) {
        // Uses the system display density and truncates, e.g. density 2.75 and 124 dp gives 341
        // px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dpValue) * scale);
    }

    /**
     * 从构造类读取配置
     */
    public final void readBuilderArgument() {
        // Assumes the instance came from newInstance; otherwise there are no arguments to read the
        // builder from.
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
    }

    /**
     * 初始化组件
     * @param view 布局根组件
     */
    public final void initViews(View view) {
        contentView = view.findViewById(R.id.content);
        // A null or empty text keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        }
    }

    /**
     * 应用样式
     */
    public final void applyStyle() {
        // 设置自定义样式
        if (builder.styleId != 0) {
            // A styleId of 0 means no custom style was chosen, since the int field defaults to 0.
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);

        }
        // 使用默认样式
        else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    /**
     * 在指定组件显示dialog
     * @param fragment 指定fragment
     */
    public void showDialog(Fragment fragment) {
        try {
            // Returns early when already attached, so the same fragment is never added twice.
            if(isAdded()){
                return;
            }
            // hide swallows any exception, so this runs even when the dialog was never shown.
            hide();
            // The dialog is added to the given fragment's child manager, so its lifetime follows
            // that fragment; any failure is swallowed and the dialog simply does not appear.
            show(fragment.getChildFragmentManager(), "login_dialog");
        } catch (Exception e) {
        }
    }

    /**
     * 应用全屏显示
     */
    public final void applyFullScreen() {
        // 全屏显示
        if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
            // The window flag hides the status bar, while the system UI flags below also hide the
            // navigation bar and keep it hidden in sticky immersive mode.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * 隐藏弹窗
     */
    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            // When no dialog exists yet, this calls onGetLayoutInflater, where DialogFragment
            // creates its dialog, before the super call runs.
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取构造类中的配置
        readBuilderArgument();
        // 应用样式
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 应用全屏显示
        applyFullScreen();
        // 加载布局
        View view = inflater.inflate(R.layout.jswebview_layout_dialog_loading, container, false);
        // 初始化组件
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismiss handling, whether the dismissal came from hide or
        // from the user.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // 自定义宽度
                if (builder.width != 0 && builder.height != 0) {
                    // Custom width and height are passed on as raw pixels, with no dp conversion.
                    dialog.getWindow().setLayout(builder.width, builder.height);
                }
                // 默认宽度
                else {
                    dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                }
            }
            // This goes to setCancelable, so false blocks cancelling by the back key as well as by
            // touching outside.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    /**
     * 弹窗隐藏监听器
     */
    public interface DialogListener extends Serializable {
        /**
         * 弹窗隐藏事件通知
         */
        void onDismiss();
    }

    /**
     * 构造类
     */
    public static class Builder implements Serializable {
        /**
         * Defaults to true, so the dialog can be cancelled unless this is turned off.
         */
        private boolean canceledOnTouchOutside = true;
        private String content;
        /**
         * Here 0 means unset; onStart applies a custom size only when width and height are both
         * non-zero.
         */
        private int height;
        private int width;
        private boolean showFullScreen;
        /**
         * Here 0 means unset, and applyStyle then uses R.style.LoadingDialog.
         */
        private int styleId;

        /**
         * 点击空白隐藏
         *
         * @param canceledOnTouchOutside 是否可点击
         * @return 构造类
         */
        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 高
         *
         * @param height 高
         * @return 构造类
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 是否显示全屏
         *
         * @param showFullScreen 是否全屏显示
         * @return 构造类
         */
        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        /**
         * 弹窗样式
         *
         * @param styleId 主题样式
         * @return 构造类
         */
        public Builder style(@StyleRes int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * 内容
         *
         * @param content 内容
         * @return 构造类
         */
        public Builder text(String content) {
            this.content = content;
            return this;
        }

        /**
         * 宽
         *
         * @param width 宽
         * @return 构造类
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * 用当前的配置 创造一个LoadingDialog
         *
         * @return LoadingDialog
         */
        public LoadingDialog build() {
            // Each call gives a new fragment that carries this builder in its arguments.
            return LoadingDialog.create(this);
        }
    }
}
