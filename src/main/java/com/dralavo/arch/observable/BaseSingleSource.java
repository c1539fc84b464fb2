/*
 * Lets a subclass implement RxJava's ObservableOnSubscribe against a DelegatingEmitter instead of
 * the raw emitter. For each subscription, the final subscribe wraps the downstream emitter in a
 * fresh DelegatingEmitter and passes it to the abstract subscribe. The wrapper drops any signal
 * that arrives after disposal or after the first terminal event.
 */
package com.dralavo.arch.observable;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/**
 * 单回调的基础类
 *
 */
public abstract class BaseSingleSource<T> implements ObservableOnSubscribe<T> {

    public abstract void subscribe(DelegatingEmitter<T> emitter) throws Exception;

    @Override
    public final void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(new DelegatingEmitter<>(emitter));
    }

    public final class DelegatingEmitter<T> implements ObservableEmitter<T> {

        public ObservableEmitter<T> downstream;
        /**
         * Set by the first onComplete, onError or tryOnError that gets through, and from then on
         * every signal is dropped. For example, an onError after onComplete is not delivered
         * anywhere.
         */
        public volatile boolean done = false;

        public DelegatingEmitter(ObservableEmitter<T> observable) {
            this.downstream = observable;
        }

        @Override
        public boolean isDisposed() {
            return downstream.isDisposed();
        }

        /**
         * 完成通知
         */
        @Override
        public void onComplete() {
            if (!isDisposed() && !done) {
                done = true;
                downstream.onComplete();
            }
        }

        /**
         * 异常处理
         */
        @Override
        public void onError(Throwable e) {
            if (!isDisposed() && !done) {
                done = true;
                downstream.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            if (!isDisposed() && !done) {
                // onNext never sets done, so any number of items pass until a terminal signal or
                // disposal.
                downstream.onNext(t);
            }
        }

        @Override
        public void setCancellable(Cancellable c) {
            downstream.setCancellable(c);
        }

        @Override
        public void setDisposable(Disposable d) {
            downstream.setDisposable(d);
        }

        @Override
        public ObservableEmitter<T> serialize() {
            // Returns the wrapper itself, so no separate serializing layer is placed between
            // callers and the downstream emitter.
            return this;
        }

        @Override
        public boolean tryOnError(Throwable e) {
            if (!isDisposed() && !done) {
                done = true;
                // Returns false when already done or disposed, which tells the caller the error
                // was not delivered.
                return downstream.tryOnError(e);
            }
            return false;
        }
    }
}
