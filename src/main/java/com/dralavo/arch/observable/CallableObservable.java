/*
 * Wraps a blocking CancellableCall as an Observable. For each subscriber it runs execute on the
 * subscribing thread, emits the one value and completes. The CallDisposable handed to the observer
 * turns dispose into a cancel of the call, and each step checks it so that nothing is emitted
 * after disposal.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class CallableObservable<T> extends Observable<T> {

    public final CancellableCall<T> call;

    public CallableObservable(CancellableCall<T> call) {
        this.call = call;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // 创建一个代理调用对象
        CallDisposable disposable = new CallDisposable(call);
        // The observer can dispose inside onSubscribe, and the check below then skips execute
        // entirely.
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }
        boolean terminated = false;
        try {
            T value = call.execute();
            if (!disposable.isDisposed()) {
                observer.onNext(value);
            }

            if (!disposable.isDisposed()) {
                // terminated is set before onComplete, so an exception thrown by onComplete goes
                // to RxJavaPlugins instead of producing a second terminal onError.
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // 已回调完成
            if (terminated) {
                RxJavaPlugins.onError(ex);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(ex);
                } catch (Throwable exc) {
                    // 回调错误
                    Exceptions.throwIfFatal(exc);
                    // When onError itself throws, both throwables are reported together as a
                    // CompositeException.
                    RxJavaPlugins.onError(new CompositeException(ex, exc));
                }
            }
        }
    }

    public static final class CallDisposable implements Disposable {

        // 回调调用对象
        public final CancellableCall<?> call;

        public volatile boolean disposed;

        public CallDisposable(CancellableCall<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
