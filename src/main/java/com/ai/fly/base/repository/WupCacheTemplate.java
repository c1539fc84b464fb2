package com.ai.fly.base.repository;

import com.dralavo.net.wup.converter.FieldFillingHook;

/**
 * WUP request hook that fills the request's user id field (tId) with a new struct when the caller
 * left it empty.
 */
public abstract class WupCacheTemplate<T> extends FieldFillingHook<T> {

    /**
     * Builds the user id struct for one request.
     */
    public abstract T newStruct();

    @Override
    public String getFieldName() {
        return "tId";
    }

    @Override
    public T createDefaultValue() {
        return newStruct();
    }
}
