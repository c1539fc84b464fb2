/*
 * Shows a progress dialog that closes itself after a delay set in the style held in its arguments.
 * onCreateView reads the style, shows the tip, and starts an Rx timer that is observed on the main
 * thread and bound to DESTROY_VIEW. When the timer fires, the reason is set to TIMEOUT, the
 * listener is told once and cleared, and the dialog is dismissed. A user cancel sets the reason to
 * CANCEL. Every dismiss resets the reason to DEFAULT and drops the listener.
 */
package com.bi.baseui.dfragment;

import io.reactivex.functions.Consumer;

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

import io.reactivex.annotations.NonNull;

import com.bi.baseui.R;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class TimeOutProgressDialogFragment extends RxDialogFragment {

    public static class TimeOutProgressDFContentStyle extends DFContentStyle {

        public static final String TAG = TimeOutProgressDFContentStyle.class.getSimpleName();

        public String tip;
        /**
         * Delay before the timer closes the dialog, counted from view creation; for example, 5000
         * closes it after five seconds.
         */
        public long milliseconds;

        public TimeOutProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable, long milliseconds) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.milliseconds = milliseconds;
        }

    }

    public TextView tipView;

    public enum DismissReason {
        DEFAULT,
        TIMEOUT,
        CANCEL
    }

    /**
     * Reads TIMEOUT or CANCEL only between that event and the following dismiss, because onDismiss
     * sets it back to DEFAULT.
     */
    public DismissReason dismissReason = DismissReason.DEFAULT;

    public interface TimeOutListener {
        void onTimeout(DismissReason dismissReason);
    }

    public TimeOutProgressDFContentStyle style;
    /**
     * Called only when the timer fires, not on a user cancel; it is cleared after that call and on
     * any dismiss, so it fires at most once.
     */
    public TimeOutListener listener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Set after super; onDismiss later resets it to DEFAULT.
        dismissReason = DismissReason.CANCEL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.df_progress, container, false);
        ProgressBar processView = root.findViewById(R.id.pb_loading);
        tipView = root.findViewById(R.id.tv_tip);

        // Kept in a field because the timer below reads its milliseconds; the arguments must
        // contain it under TAG.
        this.style = (TimeOutProgressDFContentStyle)getArguments().getSerializable(TimeOutProgressDFContentStyle.TAG);
        // show style
        tipView.setText(this.style.tip);

        getDialog().setCanceledOnTouchOutside(this.style.outsideCancelable);
        getDialog().setCancelable(this.style.cancelable);

        // The timer emits once after the delay and is delivered on the main thread so the dialog
        // can be dismissed from it. bindUntilEvent disposes the timer when the view is destroyed,
        // so it does nothing after an earlier dismissal.
        Observable.timer(style.milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        dismissReason = DismissReason.TIMEOUT;
                        if (listener != null) {
                            listener.onTimeout(dismissReason);
                            listener = null;
                        }
                        // Uses the state-loss variant because the timer may fire after the host
                        // has saved its state.
                        dismissAllowingStateLoss();
                    }
                });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by timeout, cancel or code, so a later timer tick
        // cannot reach a stale listener.
        dismissReason = DismissReason.DEFAULT;
        listener = null;
    }

    /**
     * Commits with state loss allowed, so showing the dialog after the host has saved its state
     * does not throw; the fragment may not be restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
