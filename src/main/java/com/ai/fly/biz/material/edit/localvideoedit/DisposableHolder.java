/*
 * Wraps a replaceable Disposable. dispose forwards the call once and clears delegate, and a holder
 * with no delegate reports itself disposed, even before one is set.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import io.reactivex.disposables.Disposable;

public class DisposableHolder implements Disposable {
    public Disposable delegate;

    @Override
    public void dispose() {
        if (delegate != null) {
            delegate.dispose();
            delegate = null;
        }
    }

    @Override
    public boolean isDisposed() {
        if (delegate != null) {
            return delegate.isDisposed();
        }
        return true;
    }
}
