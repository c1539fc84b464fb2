/*
 * Lets an AndroidViewModel subclass start RxJava sources whose results go to a callback, and
 * cancels every started call when the ViewModel is cleared. Each newCall overload hands its source
 * to a private CallDelegate, which registers and enqueues a call and returns it as a Cancelable.
 */
package com.dralavo.arch.viewmodel;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Callback封装框架
 * ViewModel基类(AndroidViewModel版本)
 * <p>
 * 这个类的代码和BaseViewModel的代码基本上是一样的，管理Call的代码都是一样的
 *
 * @see androidx.lifecycle.AndroidViewModel
 **/
public class BaseAndroidViewModel extends AndroidViewModel {
    private CallDelegate mDelegate = new CallDelegate();

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

    public <T> Cancelable newCall(Observable<T> observable, @Nullable ResultCallback<T> callback) {
        return mDelegate.newObservableCall(observable, callback);
    }

    @Override
    public void onCleared() {
        // Calls are cancelled before the superclass clears, so no callback runs on a cleared
        // ViewModel.
        mDelegate.cancelAll();
        super.onCleared();
    }

    public <T> Cancelable newCall(Single<T> maybe, @Nullable ResultCallback<T> callback) {
        return mDelegate.newMaybeCall(maybe, callback);
    }

    public <T> Cancelable newCall(Flowable<T> flowable, @Nullable ResultCallback<T> callback) {
        return mDelegate.newFlowableCall(flowable, callback);
    }

    public <T> Cancelable newCall(Maybe<T> single, @Nullable ResultCallback<T> callback) {
        return mDelegate.newSingleCall(single, callback);
    }
}
