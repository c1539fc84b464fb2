/*
 * Runtime method marker naming the packet key that holds the response struct. The converter uses
 * "tRsp" when it is absent or empty.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Wup响应数据包中存放具体数据结构的字段使用, 如果未赋值, 默认使用"tRsp"字段
 *
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface WupResponseParam {

    String value() default "tRsp";
}
