/*
 * Immutable bundle for the response converter: the method annotations, the declared return class,
 * and the struct class to decode.
 */
package com.dralavo.net.wup.converter;

import java.lang.annotation.Annotation;

/**
 * 传入回应转换器的对象细节如下
 *
 */
class ResponseInfo {

    public final Annotation[] annotations;
    public final Class<?> rawType;
    public final Class<?> itemType;

    public ResponseInfo(Annotation[] annotations, Class<?> rawType, Class<?> itemType) {
        this.annotations = annotations;
        this.rawType = rawType;
        this.itemType = itemType;
    }
}
