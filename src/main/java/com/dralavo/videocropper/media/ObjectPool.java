package com.dralavo.videocropper.media;

import java.util.ArrayList;

/**
 * A pool of objects. After usage, instead of discarding the object, it can be put back to the
 * pool for future usage.
 * <p>
 * Primarily used to avoid allocations of large objects, such as {@see android.graphics.Bitmap}s.
 *
 */
public class ObjectPool<T> implements Releaser<T>, Recyclable {
    public final ArrayList<T> freeItems = new ArrayList<>();
    public final ObjectFactory<T> factory;
    public final OnItemAvailableListener listener;
    public int maxSize;

    public interface OnItemAvailableListener {
        void onItemAvailable(ObjectPool<?> pool);
    }

    public ObjectPool(ObjectFactory<T> factory) {
        this(factory, null, -1);
    }

    /**
     * @param factory       factory used to create objects (if needed)
     * @param listener      optional notifier, called when an item is released into an empty pool
     *                      that may not create new instances anymore
     * @param maxSize       number of new instances that may still be created; a value less than 0
     *                      means no limit
     */
    public ObjectPool(ObjectFactory<T> factory, OnItemAvailableListener listener,
                      int maxSize) {
        this.factory = factory;
        this.listener = listener;
        this.maxSize = maxSize;
    }

    @Override
    public void release(T holder) {
        boolean notify = false;
        synchronized (this) {
            // Notifies only when the pool was empty and cannot create any more, which is the point
            // where waiters might be stuck.
            if (maxSize == 0 && freeItems.isEmpty()) {
                notify = true;
            }
            freeItems.add(holder);
        }
        // The listener is called outside the lock so it can call acquire without contention.
        if (notify && listener != null) {
            listener.onItemAvailable(this);
        }
    }

    /**
     * Gets an instance of {@link T}. If no more instances available, returns null
     */
    public synchronized T acquire() {
        // Free items are taken from the end of the list, making removal cheap and reusing the most
        // recently released item first.
        if (!freeItems.isEmpty()) {
            int index = freeItems.size() - 1;
            T item = freeItems.remove(index);
            return factory.create(this, item);
        } else if (maxSize == 0) {
            return null;
        } else if (maxSize > 0) {
            --maxSize;
        }
        return factory.create(this, null);
    }

}
