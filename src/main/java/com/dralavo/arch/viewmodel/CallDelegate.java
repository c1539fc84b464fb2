/*
 * Creates, registers and starts calls for a ViewModel and cancels them in bulk. Each new...Call
 * method wraps its source in a ViewModelCall, registers it, enqueues it with the callback and
 * returns it. The nested registry keeps calls in a list that it prunes of finished ones as it
 * grows.
 */
package com.dralavo.arch.viewmodel;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ViewModelCall ViewModel 通用代理类<br/>
 *
 **/
class CallDelegate {
    public CallRegistry registry;

    public CallDelegate() {
        registry = new CallRegistry();
    }

    public void cancelAll() {
        registry.cancelAll();
    }

    public <T> Cancelable newFlowableCall(Flowable<T> flowable, ResultCallback<T> callback) {
        ViewModelCall<T> call = new ViewModelCall<T>(flowable);
        registry.register(call);
        call.enqueue(callback);
        return call;
    }

    public <T> Cancelable newSingleCall(Maybe<T> single, ResultCallback<T> callback) {
        ViewModelCall<T> call = new ViewModelCall<T>(single);
        registry.register(call);
        call.enqueue(callback);
        return call;
    }

    public <T> Cancelable newObservableCall(Observable<T> observable, ResultCallback<T> callback) {
        ViewModelCall<T> call = new ViewModelCall<T>(observable);
        registry.register(call);
        call.enqueue(callback);
        return call;
    }

    public <T> Cancelable newMaybeCall(Single<T> maybe, ResultCallback<T> callback) {
        ViewModelCall<T> call = new ViewModelCall<T>(maybe);
        registry.register(call);
        call.enqueue(callback);
        return call;
    }

    /**
     * ViewModel的 Call收集注册工具类<br/>
     * 数量达到5个及以上时，注册前先清理已结束的Call
     **/
    public static class CallRegistry {

        public List<ViewModelCall> calls;

        /**
         * A null call is ignored, and the list is created lazily on the first registration.
         */
        public void register(ViewModelCall call) {
            if (call == null) {
                return;
            }
            if (calls == null) {
                synchronized (this) {
                    if (calls == null) {
                        calls = new LinkedList<>();
                    }
                }
            }
            // Pruning starts once five calls are held: e.g. with 5 calls of which 3 are finished,
            // the list shrinks to 2 before the new call makes 3.
            if (calls.size() >= 5) {
                synchronized (this) {
                    Iterator<ViewModelCall> iterator = calls.iterator();
                    while (iterator.hasNext()) {
                        ViewModelCall next = iterator.next();
                        if (next.isFinished()) {
                            iterator.remove();
                        }
                    }
                }
            }
            synchronized (this) {
                calls.add(call);
            }

        }

        /**
         * Cancels every held call, then empties the list. If nothing was ever registered the list
         * is null and this returns at once.
         */
        public void cancelAll() {
            if (calls == null) {
                return;
            }
            synchronized (this) {
                for (ViewModelCall call : calls) {
                    call.cancel();
                }
                calls.clear();
            }
        }
    }

}
