/*
 * Shows a spinner and a tip text in an untitled dialog, with the texts and cancel rules taken from
 * a style object in the arguments. A dismiss listener, if set, is called once when the dialog is
 * dismissed and then cleared; it is also dropped in onDestroy. show adds the fragment through a
 * transaction committed with state loss allowed.
 */
package com.bi.baseui.dfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bi.baseui.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

public class ProgressDialogFragment extends RxDialogFragment {

    public static class ProgressDFContentStyle extends DFContentStyle {

        public static final String TAG = ProgressDFContentStyle.class.getSimpleName();

        public String tip;

        public ProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
        }

    }

    public TextView tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.df_progress, container, false);
        ProgressBar processView = root.findViewById(R.id.pb_loading);
        tipView = root.findViewById(R.id.tv_tip);

        // The arguments must contain this style under TAG, or the setText call below fails with a
        // NullPointerException.
        ProgressDFContentStyle contentStyle = (ProgressDFContentStyle) getArguments().getSerializable(ProgressDFContentStyle.TAG);
        // show style
        tipView.setText(contentStyle.tip);

        getDialog().setCancelable(contentStyle.cancelable);
        getDialog().setCanceledOnTouchOutside(contentStyle.outsideCancelable);

        return root;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * It is fired at most once, because onDismiss clears it after calling it and onDestroy clears
     * it as well.
     */
    public DismissListener dismissListener = null;

    @Override
    public void onDestroy() {
        dismissListener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
            // Cleared before super runs so that a repeated dismiss does not notify again.
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    /**
     * The base show uses commit, which throws once the host has saved its state; committing with
     * state loss allowed avoids that, but the fragment may not be restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
