package com.bi.basesdk.service;

import android.content.Context;

/**
 * A service run by ServiceManager. Status 0 means created, 1 started and 2 stopped; ensureStarted starts
 * a service that was never started, for callers that may come before ServiceManager.init.
 */
public abstract class BaseService {
    public static final int STATUS_CREATED = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_STOPPED = 2;

    private int status = STATUS_CREATED;

    public int getStatus() {
        return status;
    }

    public synchronized void start(Context context) {
        status = STATUS_STARTED;
    }

    public synchronized void ensureStarted() {
        if (status == STATUS_CREATED) {
            Context context = ServiceManager.getInstance().getContext();
            if (context != null) {
                start(context);
            }
        }
    }

    public synchronized void stop() {
        status = STATUS_STOPPED;
    }
}
