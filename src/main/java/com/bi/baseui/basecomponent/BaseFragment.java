/*
 * Base fragment that is subscribed to SlyBridge from onCreate to onDestroy. On destroy it also
 * dismisses the loading dialog and disposes compositeDisposable. The toast helpers cancel any
 * earlier toast before showing a new one, and they show nothing unless the fragment is resumed.
 */
package com.bi.baseui.basecomponent;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bi.baseapi.user.LoginSuccessEvent;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.baseui.utils.SafeToast;
import com.trello.rxlifecycle2.components.support.RxFragment;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.SlyBridge;

public class BaseFragment extends RxFragment {
    public io.reactivex.disposables.CompositeDisposable compositeDisposable;
    public LoadingDialog loadingDialog;
    public Toast toast;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unSubscribe in onDestroy, so events such as LoginSuccessEvent stop reaching
        // this fragment after it is destroyed.
        SlyBridge.INSTANCE.subscribe(this);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismissAllowingStateLoss();
    }

    /**
     * Synchronized on the fragment, so concurrent callers cannot interleave the null check with
     * the dismissal.
     */
    public synchronized void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        dismissLoadingDialog();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        SlyBridge.INSTANCE.unSubscribe(this);
        dismissLoading();
        disposeSubscriptions();
    }

    public void showToastRes(int id) {
        showToastResDuration(id, Toast.LENGTH_SHORT);
    }

    public void showToastResDuration(int id, int duration) {
        showToastResPosition(id, duration, false);
    }

    public void showToastResPosition(int id, int duration, boolean center) {
        // Requests made while the fragment is paused or not yet resumed are dropped, not deferred.
        if (!isResumed()) {
            return;
        }
        // Cancelling the earlier toast keeps only the newest message on screen instead of queueing
        // them.
        if (toast != null) {
            toast.cancel();
        }
        // 创建一个Toast提示消息
        toast = SafeToast.makeSafe(Toast.makeText(getContext(), id, duration));
        // 设置Toast提示消息在屏幕上的位置
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // 显示消息
        toast.show();
    }

    public void showToastText(String content) {
        showToastTextDuration(content, Toast.LENGTH_SHORT);
    }

    public void showToastTextDuration(String text, int duration) {
        if (!isResumed()) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }

        // 创建一个Toast提示消息
        toast = SafeToast.makeSafe(Toast.makeText(getContext(), text, duration));
        toast.show();
    }

    public void disposeSubscriptions() {
        // This class never assigns the field, so it stays null unless a subclass or caller sets
        // it.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Reached through the SlyBridge binder for each LoginSuccessEvent; this version does nothing,
     * so subclasses override it.
     */
    @MessageBinding
    public void onLoginSuc(LoginSuccessEvent event) {

    }

}
