/*
 * Any constructor call, including a subclass's implicit super(), throws
 * UnsupportedOperationException.
 */
package com.bi.minivideo.utils;

/**
 * 申明继承自该类的子类不允许被实例化，常用于静态工具类
 *
 */
public class NoInstantiationUtils {
    public NoInstantiationUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
