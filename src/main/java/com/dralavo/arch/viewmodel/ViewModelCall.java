/*
 * Subscribes one RxJava source on the io scheduler, observes it on the Android main thread and
 * passes each value or error to a ResultCallback as a Result2. enqueue may run once: it stores the
 * callback and picks a subscriber by the source's type. Each subscriber stores its Disposable or
 * Subscription so cancel can stop the stream. Terminal events call finish, which marks the call
 * complete and drops the callback. cancel drops it too, and deliver forwards only while a callback
 * is set and the call is not cancelled.
 */
package com.dralavo.arch.viewmodel;

import androidx.annotation.MainThread;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import org.reactivestreams.Subscription;

/**
 * 类java-retrofit的Call适配器<br/>
 * 订阅数据源，并把结果回调给ResultCallback，可以取消
 **/
class ViewModelCall<T> implements Cancelable {
    // 该 subscription可能是 Disposable 或者 Subscription
    public Object subscription;
    /**
     * isFinished reads these two flags, and the registry uses it to prune the call.
     */
    public volatile boolean completed = false;
    public volatile boolean canceled = false;
    public ResultCallback<T> callback;
    public boolean enqueued = false;
    /**
     * 可能是Observable,Flowable,Maybe,Single
     */
    public Object source;

    public ViewModelCall(Observable<T> source) {
        this.source = source;
    }

    public ViewModelCall(Single<T> source) {
        this.source = source;
    }

    public ViewModelCall(Flowable<T> source) {
        this.source = source;
    }

    public ViewModelCall(Maybe<T> source) {
        this.source = source;
    }

    @Override
    @MainThread
    public void cancel() {
        // If cancel comes before onSubscribe, nothing is disposed yet, but the canceled flag still
        // stops deliver from reaching the callback.
        canceled = true;
        callback = null;
        if (subscription instanceof Disposable) {
            ((Disposable) subscription).dispose();
        } else if (subscription instanceof Subscription) {
            ((Subscription) subscription).cancel();
        }
    }

    public final void deliver(Result2<T> result2) {
        if (callback != null && !canceled) {
            callback.onResult(result2);
        }
    }

    @MainThread
    @SuppressWarnings("unchecked")
    public void enqueue(ResultCallback<T> callback) {
        // Only the once-only check is synchronized, and a second enqueue throws
        // IllegalStateException.
        synchronized (this) {
            if (enqueued) {
                throw new IllegalStateException("ViewModelCall只能enqueue一次");
            }
            enqueued = true;
        }

        // A call cancelled before enqueue never subscribes, so its source never runs and its
        // callback is not kept.
        if (!canceled && !completed) {
            this.callback = callback;
            // The constructors allow only four source types, so the final branch always holds a
            // Maybe, which subscribeSingle handles; a Single goes to subscribeMaybe.
            if (source instanceof Observable) {
                subscribeObservable((Observable<T>) source);
            } else if (source instanceof Single) {
                subscribeMaybe((Single<T>) source);
            } else if (source instanceof Flowable) {
                subscribeFlowable((Flowable<T>) source);
            } else {
                subscribeSingle((Maybe<T>) source);
            }
        }
    }

    @MainThread
    public boolean isFinished() {
        return completed || canceled;
    }

    @Override
    @MainThread
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * After finish, deliver does nothing because the callback is null.
     */
    public final void finish() {
        completed = true;
        callback = null;
    }

    public final void subscribeFlowable(Flowable<T> flowable) {
        // subscribeOn runs the source's work on an io thread and observeOn moves every callback
        // below to the main thread, matching the @MainThread marks.
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<T>() {

            @Override
            public void onSubscribe(@NonNull Subscription s) {
                subscription = s;
                // Requests an unbounded amount, so the Flowable emits without backpressure limits
                // and every item reaches onNext.
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T t) {
                // A Flowable or Observable can deliver many results before it ends, while Maybe
                // and Single finish after their first value.
                Result2<T> result2 = new Result2<>(t, null);
                deliver(result2);
            }

            @Override
            public void onError(Throwable t) {
                // The error is delivered before finish, because finish clears the callback that
                // deliver needs.
                Result2<T> result2 = new Result2<>(null, t);
                deliver(result2);
                finish();
            }

            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    public final void subscribeSingle(Maybe<T> single) {
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<T>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                subscription = d;
            }

            @Override
            public void onSuccess(@NonNull T t) {
                Result2<T> result2 = new Result2<T>(t, null);
                deliver(result2);
                finish();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Result2<T> result2 = new Result2<T>(null, e);
                deliver(result2);
                finish();
            }

            // An empty Maybe finishes without delivering anything, so the callback never hears
            // about it.
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    public final void subscribeObservable(Observable<T> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(@NonNull T t) {
                Result2<T> result2 = new Result2<T>(t, null);
                deliver(result2);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Result2<T> result2 = new Result2<T>(null, e);
                deliver(result2);
                finish();
            }

            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    public final void subscribeMaybe(Single<T> maybe) {
        maybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<T>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                subscription = d;
            }

            // SingleObserver has no onComplete, so a Single ends only through onSuccess or
            // onError.
            @Override
            public void onSuccess(@NonNull T t) {
                Result2<T> result2 = new Result2<T>(t, null);
                deliver(result2);
                finish();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Result2<T> result2 = new Result2<T>(null, e);
                deliver(result2);
                finish();
            }
        });
    }
}
