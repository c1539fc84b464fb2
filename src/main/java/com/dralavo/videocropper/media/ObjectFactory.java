package com.dralavo.videocropper.media;

/**
 * Factory interface for creating/recycling objects. An instance of this class can be asked to create
 * a new object or recycle an old object.
 *
 */
public interface ObjectFactory<T> {
    /**
     * Creates a new object.
     *
     * @param releaser object pool's {@link Releaser}, for use in newly created {@link PooledRef} objects;
     *                 may be null if the object type is not a {@link PooledRef}.
     * @param recycledObject a previously recycled object if available; may be null
     * @return a reused object (if recycledObject is not null) or a new object
     */
    T create(Releaser<T> releaser, T recycledObject);
}
