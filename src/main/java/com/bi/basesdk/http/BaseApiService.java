/*
 * Repository base whose host is fixed to HttpConfig.getApiEnv(); getEnvHost is final, so
 * subclasses only choose the interface through getType.
 */
package com.bi.basesdk.http;

public abstract class BaseApiService<T> extends BaseDataRepository<T> {

    public BaseApiService() {
        super();
    }

    public BaseApiService(boolean registerForEnvChanges) {
        super(registerForEnvChanges);
    }

    @Override
    public final EnvHost getEnvHost() {
        return HttpConfig.getApiEnv();
    }

}
