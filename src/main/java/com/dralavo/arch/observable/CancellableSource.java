/*
 * subscribe3 starts the work and reports one outcome through the Emitter; cancel is called on
 * dispose.
 */
package com.dralavo.arch.observable;

public interface CancellableSource<T> {

    void subscribe3(Emitter<T> emitter);

    void cancel();

    interface Emitter<T> {

        void onSuccess(@io.reactivex.annotations.NonNull T value);

        void onFailure(@io.reactivex.annotations.NonNull Throwable t);
    }
}
