/*
 * Adapts a listener-style EventSource into an Observable that can deliver many items. Each
 * subscription creates an EventObserver and gives it to the observer via onSubscribe, then to
 * subscribe2 unless it is already disposed. The source then pushes onNext any number of times, and
 * at most one onComplete or onError, through it. Dispose calls cancel on the source.
 */
package com.dralavo.arch.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 事件监听回调
 *
 */
public class EventObservable<T> extends Observable<T> {

    public final EventSource<T> source;

    public EventObservable(EventSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        EventObserver<T> parent = new EventObserver<>(source, observer);
        observer.onSubscribe(parent);
        if (!parent.isDisposed()) {
            // 执行内部方法(传递回调)
            source.subscribe2(parent);
        }
    }

    public static final class EventObserver<T> implements Disposable, EventSource.EventEmitter<T> {

        public final Observer<? super T> observer;
        public final EventSource<?> source;

        public volatile boolean disposed = false;
        /**
         * Set only by onComplete and onError, before the observer is called, so the first terminal
         * signal wins and later ones are ignored.
         */
        public volatile boolean done = false;

        public EventObserver(EventSource<?> source, Observer<? super T> observer) {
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
        public void onNext(T t) {
            // 未结束，依然处于订阅状态时
            if (!disposed && !done) {
                // onNext leaves done false. When observer.onNext throws, the observer receives
                // onError, but because done stays false the source's later events still reach it.
                try {
                    // 执行数据回调
                    observer.onNext(t);
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    // If a terminal signal was delivered while onNext was running, the exception
                    // goes to RxJavaPlugins instead of a second onError.
                    if (done) {
                        RxJavaPlugins.onError(ex);
                    } else if (!disposed) {
                        try {
                            // 当事出现异常，回调错误
                            observer.onError(ex);
                        } catch (Throwable exc) {
                            // 终止异常，输出错误
                            Exceptions.throwIfFatal(exc);
                            RxJavaPlugins.onError(new CompositeException(ex, exc));
                        }
                    }
                }
            }
        }

        @Override
        public void onComplete() {
            if (!disposed && !done) {
                try {
                    done = true;
                    // 执行回调完成
                    observer.onComplete();
                } catch (Throwable ex) {
                    // 执行回调完成异常，直接输出异常
                    Exceptions.throwIfFatal(ex);
                    // An exception from onComplete cannot be sent to the observer again, so it
                    // goes to RxJavaPlugins.
                    RxJavaPlugins.onError(ex);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            if (!disposed && !done) {
                try {
                    done = true;
                    // 发生错误回调
                    observer.onError(t);
                } catch (Throwable ex) {
                    // 错误回调异常，合并错误并输出
                    Exceptions.throwIfFatal(ex);
                    // When the observer's onError throws, the original error and the new one are
                    // reported together.
                    RxJavaPlugins.onError(new CompositeException(t, ex));
                }
            }
        }
    }
}
