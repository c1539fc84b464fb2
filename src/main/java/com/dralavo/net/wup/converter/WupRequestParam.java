/*
 * Runtime method marker naming the key the request struct is stored under. An empty value also
 * falls back to "tReq".
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Wup请求方法传入参数采用的字段名; 如果未赋值, 默认使用"tReq"字段
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface WupRequestParam {

    String value() default "tReq";
}
