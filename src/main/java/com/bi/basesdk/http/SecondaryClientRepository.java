/*
 * Same as BaseDataRepository except that its Retrofit instance is built on OkhttpClientMgr client
 * 7 instead of 4; the override is already used during the super constructor.
 */
package com.bi.basesdk.http;

import com.yy.mobile.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

public abstract class SecondaryClientRepository<T> extends BaseDataRepository<T> {

    public SecondaryClientRepository() {
        super();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(7);
    }

}
