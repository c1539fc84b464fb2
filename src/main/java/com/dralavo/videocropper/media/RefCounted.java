package com.dralavo.videocropper.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts with one reference held by its creator; the last release calls destroy.
 */
public abstract class RefCounted implements Recyclable {
    public final AtomicInteger refCount = new AtomicInteger();

    public RefCounted() {
        refCount.set(1);
    }

    /** Releases one reference, must be called exactly once per reference */
    public final void release() {
        // Going below zero means a release happened more than once and fails at once.
        int count = refCount.decrementAndGet();
        if (count == 0) {
            destroy();
        } else {
            Preconditions.assertGreater(count, 0);
        }
    }

    /** Resets the reference counter to 1 after it has been recycled */
    public void reset() {
        // Only an object whose count has reached zero may be revived.
        Preconditions.checkEqual(0, refCount.get());
        refCount.set(1);
    }

    public abstract void destroy();
}
