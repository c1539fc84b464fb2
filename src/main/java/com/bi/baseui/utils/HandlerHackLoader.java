/*
 * Loading this class runs its static initializer, which creates one anonymous HandlerHack subclass
 * instance.
 */
package com.bi.baseui.utils;

/**
 * 类初始化时创建一个 HandlerHack 的匿名子类。
 */
public class HandlerHackLoader {
    static {
        new com.bi.utils.handlerhack.HandlerHack() {
        };
    }
}
