/*
 * Runtime marker choosing the WupHook class for a call. The request converter creates it once
 * through its no-arg constructor and caches it.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在接口定义的方法上面标注这个标签, 该方法的传入参数实例的拦截器
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface WupInterceptor {

    Class<? extends WupHook> value();
}
