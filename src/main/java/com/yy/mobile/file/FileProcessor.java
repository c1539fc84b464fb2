package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;

import com.yy.mobile.http.ByteArrayPool;

/**
 * Queue of file requests with the threads that run them and the handler their results are delivered on.
 */
public interface FileProcessor {

    FileRequest add(FileRequest request);

    void cancelAll(FileRequestFilter filter);

    void cancelAll(Object tag);

    void finish(FileRequest request);

    ByteArrayPool getByteArrayPool();

    Context getContext();

    Handler getHandler();

    void setHandler(Handler handler);

    void start();

    void stop();
}
