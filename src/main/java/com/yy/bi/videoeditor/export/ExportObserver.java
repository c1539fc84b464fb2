/*
 * Adapts an RxJava Observer to export callbacks: each onNext goes to onSuccess2 and onError goes
 * to onFailure2, while the completion, progress and stats hooks do nothing unless a subclass
 * overrides them.
 */
package com.yy.bi.videoeditor.export;

import io.reactivex.Observer;

import java.util.Map;

public abstract class ExportObserver<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        onFailure2(e);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T t) {
        onSuccess2(t);
    }

    public void onProgress2(int progress) {
    }

    public void onResultWithStats(T result, Map<String, String> stats) {

    }

    public abstract void onSuccess2(T result);

    public abstract void onFailure2(Throwable throwable);
}
