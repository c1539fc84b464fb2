/*
 * Shows a message with ok and cancel buttons in an untitled dialog whose texts and cancel rules
 * come from a style object stored in the fragment arguments. onCreateView reads that style,
 * applies it, and wires both buttons. Each click calls the listener at most once, clears it, and
 * then dismisses. onDestroyView drops the view and listener references. The style must be in the
 * arguments before the view is created.
 */
package com.bi.baseui.dfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bi.baseui.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

public class OkCancelDialogFragment extends RxDialogFragment {

    /**
     * Carries the message and button texts plus the cancel flags; it is stored in the arguments
     * under TAG and read back in onCreateView.
     */
    public static class OkCancelFContentStyle extends DFContentStyle {

        public static final String TAG = OkCancelFContentStyle.class.getSimpleName();

        // dialogFragment style
        // message
        public String tip;
        public String ok;
        public String cancel;

        public OkCancelFContentStyle(String tip, String ok, String cancel, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.ok = ok;
            this.cancel = cancel;
        }

    }

    public TextView messageView;
    public TextView cancelButton;
    public TextView okButton;

    public interface OkCancelListener {
        void onOk();
        void cancel();
    }

    /**
     * Assigned by the caller; it is cleared after the first click callback and in onDestroyView,
     * so at most one of onOk or cancel is delivered.
     */
    public OkCancelListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This default is overwritten a few lines below by the style's outsideCancelable value.
        getDialog().setCanceledOnTouchOutside(true);

        View root = inflater.inflate(R.layout.df_ok_cancel, container, false);
        messageView = root.findViewById(R.id.tv_message);
        cancelButton = root.findViewById(R.id.tv_cancel);
        okButton = root.findViewById(R.id.tv_ok);

        // The arguments must hold a style under TAG; if the bundle or the entry is missing, the
        // setText calls below throw a NullPointerException.
        OkCancelFContentStyle contentStyle = (OkCancelFContentStyle) getArguments().getSerializable(OkCancelFContentStyle.TAG);
        // show style
        messageView.setText(contentStyle.tip);
        cancelButton.setText(contentStyle.cancel);
        okButton.setText(contentStyle.ok);

        getDialog().setCancelable(contentStyle.cancelable);
        getDialog().setCanceledOnTouchOutside(contentStyle.outsideCancelable);

        cancelButton.setOnClickListener(this::onCancelClick);
        okButton.setOnClickListener(this::onOkClick);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Releases the destroyed view hierarchy, and the listener with it, so a late click cannot
        // reach the old callback.
        messageView = null;
        okButton = null;
        cancelButton = null;
        listener = null;
        super.onDestroyView();
    }

    /**
     * Clears the listener after calling it, so a second tap before the dismissal completes does
     * not notify twice; the dialog is dismissed even when no listener was set.
     */
    private void onCancelClick(View thiz) {
        if (listener != null) {
            listener.cancel();
            listener = null;
        }
        dismissAllowingStateLoss();
    }

    private void onOkClick(View thiz) {
        if (listener != null) {
            this.listener.onOk();
            this.listener = null;
        }
        dismissAllowingStateLoss();
    }

}
