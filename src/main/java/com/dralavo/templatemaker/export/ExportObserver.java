package com.dralavo.templatemaker.export;

import io.reactivex.Observer;

/**
 * Adapts an RxJava Observer to success, failure and progress callbacks: onNext goes to onSuccess
 * and onError to onFailure. Completion is ignored, progress is an optional no-op, and onSubscribe
 * is left to subclasses.
 */
public abstract class ExportObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T curr) {
        onSuccess(curr);
    }

    public abstract void onFailure(Throwable throwable);

    public void onProgressUpdate(int curr) {

    }

    public abstract void onSuccess(T success);
}
