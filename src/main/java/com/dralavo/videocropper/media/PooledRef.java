/*
 * Reference-counted base that keeps the releaser subclasses return themselves to.
 */
package com.dralavo.videocropper.media;

public abstract class PooledRef<T> extends RefCounted {
    public final Releaser<T> releaser;

    public PooledRef(Releaser<T> releaser) {
        this.releaser = releaser;
    }
}
