/*
 * Runtime marker naming the servant. The request converter reads it from the method annotations
 * and otherwise uses the factory default.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在接口和接口定义的方法上面标注这个标签, 将会指向接口对应的Wup Servant
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface WupServant {

    String value();
}
