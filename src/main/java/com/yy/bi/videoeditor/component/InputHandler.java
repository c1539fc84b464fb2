/*
 * Base class for a chain of handlers in which each handler either processes an input component or
 * hands it on. Both dispatch and passToNext check the callback for cancellation first and report
 * onCancel instead of continuing. When there is no next handler, the chain ends by reporting
 * onHandlerDone with the current handler and the pass-through flag.
 */
package com.yy.bi.videoeditor.component;

import androidx.annotation.NonNull;

/**
 * @description 处理链的处理者
 */
public abstract class InputHandler<T extends BaseInputComponent> {
    public InputHandler<T> next;

    public boolean passThroughFlag = false;

    public abstract void handle(@NonNull T input, ComponentCallback listener);

    /**
     * Handle chain. If current {@link InputHandler} can't handle this {@link BaseInputComponent}, just
     * pass it to next.
     *
     * @param input {@link BaseInputComponent}.
     */
    public final void dispatch(@NonNull T input, ComponentCallback listener) {
        if (listener.isCanceled()) {
            listener.onCancel();
        } else {
            this.handle(input, listener);
        }
    }

    public void passToNext(@NonNull T input, ComponentCallback listener) {
        if (listener.isCanceled()) {
            listener.onCancel();
        } else {
            if (this.next != null) {
                // The flag is copied forward so every later handler sees the value set by an
                // earlier one, and the last handler reports it in onHandlerDone.
                this.next.passThroughFlag = passThroughFlag;
                this.next.dispatch(input, listener);
            } else {
                listener.onHandlerDone(input, this, passThroughFlag);
            }
        }
    }

    /**
     * Returns the handler passed in rather than this one, so calls can be chained to build a->b->c
     * in one expression.
     */
    public InputHandler<T> setNext(InputHandler<T> next) {
        this.next = next;
        return next;
    }
}
