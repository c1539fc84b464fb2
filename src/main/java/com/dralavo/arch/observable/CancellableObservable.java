/*
 * Adapts a callback-style CancellableSource into an Observable. Each subscription gets its own
 * CancellableEmitter, which is passed to subscribe3 unless the observer disposed it during
 * onSubscribe. The emitter turns onSuccess into onNext followed by onComplete and turns onFailure
 * into onError, and it delivers at most one of them. Disposing calls cancel on the source, which
 * is the one object shared by every subscription of this Observable.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class CancellableObservable<T> extends Observable<T> {

    public final CancellableSource<T> source;

    public CancellableObservable(CancellableSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        CancellableEmitter<T> parent = new CancellableEmitter<>(source, observer);
        observer.onSubscribe(parent);
        if (!parent.isDisposed()) {
            // 开始调用动作并传递回调
            source.subscribe3(parent);
        }
    }

    /**
     * Inner helper class.
     */
    public static final class CancellableEmitter<T> implements Disposable, CancellableSource.Emitter<T> {

        public final CancellableSource<?> source;
        public final Observer<? super T> observer;

        public volatile boolean disposed;
        /**
         * Unlike disposed, this is not volatile. It is set by the first onSuccess or onFailure
         * before anything is delivered.
         */
        public boolean done = false;

        public CancellableEmitter(CancellableSource<?> source, Observer<? super T> observer) {
            this.source = source;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            disposed = true;
            source.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onSuccess(@io.reactivex.annotations.NonNull T value) {
            if (!disposed && !done) {
                try {
                    done = true;
                    observer.onNext(value);
                    // If the observer disposed during onNext, onComplete is skipped.
                    if (!disposed) {
                        observer.onComplete();
                    }
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // done is already true at this point, so an exception from onNext or
                    // onComplete is reported to RxJavaPlugins rather than to the observer.
                    if (done) {
                        RxJavaPlugins.onError(ex);
                    } else if (!disposed) {
                        try {
                            observer.onError(ex);
                        } catch (Throwable exc) {
                            Exceptions.throwIfFatal(exc);
                            RxJavaPlugins.onError(new CompositeException(ex, exc));
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(@io.reactivex.annotations.NonNull Throwable t) {
            // A failure that comes after a success, or after disposal, is dropped.
            if (!disposed && !done) {
                try {
                    done = true;
                    observer.onError(t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    RxJavaPlugins.onError(new CompositeException(t, ex));
                }
            }
        }
    }
}
