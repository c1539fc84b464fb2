package com.dralavo.videocropper.media;

/**
 * Receives objects whose last reference has been released.
 */
public interface Releaser<T> {

    /** Releases the ref to an object */
    void release(T holder);
}
