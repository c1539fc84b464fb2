package com.yy.mobile.http;

import android.os.Handler;

/**
 * Queue of http requests with the threads that send them and the handler their answers are delivered on.
 */
public interface RequestProcessor {

    void add(Request request);

    void addRequestIntercepter(RequestIntercepter intercepter);

    void finish(Request request);

    Handler getHandler();

    void setHandler(Handler handler);

    void setDebug(boolean debug);

    void start();

    void stop();

    String dump();
}
