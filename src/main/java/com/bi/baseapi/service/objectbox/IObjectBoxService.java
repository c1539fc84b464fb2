package com.bi.baseapi.service.objectbox;

import com.bi.basesdk.service.BaseService;

import io.objectbox.Box;

import listener.StoreReadyListener;

/**
 * ObjectBox stores of the app: a public store, and one store per owner (the logged-in uid).
 */
public abstract class IObjectBoxService extends BaseService {

    /**
     * The box of tClass in the store named name, opening the store when it is not open.
     */
    public abstract <T> Box<T> getBoxByName(String name, Class<T> tClass) throws RuntimeException;

    /**
     * The store name of the current owner.
     */
    public abstract String getDbName();

    /**
     * The box of tClass in the public store.
     */
    public abstract <T> Box<T> getBox(Class<T> tClass) throws RuntimeException;

    /**
     * Told each time the current owner's store is ready.
     */
    public abstract void addListener(StoreReadyListener listener);
}
