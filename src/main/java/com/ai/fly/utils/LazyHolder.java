/*
 * Builds one value per holder on demand: getValue calls create on first use and returns the cached
 * non-null result on every later call.
 */
package com.ai.fly.utils;

/**
 * 一个简单的懒加载实例
 */
abstract class LazyHolder<T> {

    public T value;

    public abstract T create();

    public synchronized final T getValue() {
        if (value == null) {
            synchronized (LazyHolder.class) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }
}
