/*
 * Gives a plain ViewModel the same call management as the AndroidViewModel-based base class: each
 * newCall overload passes its Observable, Single, Flowable or Maybe to a CallDelegate, and
 * onCleared cancels all calls it started.
 */
package com.dralavo.arch.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Callback封装框架
 * ViewModel基类
 *
 * @see ViewModel
 **/
public class BaseViewModel extends ViewModel {
    private CallDelegate mDelegate = new CallDelegate();

    /**
     * Results reach the callback on the main thread, and a null callback just discards them.
     */
    public <T> Cancelable newCall(Observable<T> observable, @Nullable ResultCallback<T> callback) {
        return mDelegate.newObservableCall(observable, callback);
    }

    @Override
    public void onCleared() {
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
