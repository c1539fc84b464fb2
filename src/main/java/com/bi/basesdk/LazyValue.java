package com.bi.basesdk;

/**
 * lazy value.
 * @param <T> value type.
 */
public abstract class LazyValue<T> {
    public T value;

    /**
     * The method is already synchronized on the instance, so the inner lock on the instance only
     * re-enters it; a create() result of null makes every later call run create() again.
     */
    public final synchronized T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    public abstract T create();
}
