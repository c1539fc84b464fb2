/*
 * Wraps a response body source so that each read first checks whether the download's subscriber
 * has disposed; if it has, the OkHttp call is cancelled and CancelDownloadException is thrown
 * instead of reading. A cancelled download therefore stops at its next read.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class CancelableSource extends ForwardingSource {

    private ObservableEmitter<FileInfo> emitter;
    private Call call;

    public CancelableSource(ObservableEmitter<FileInfo> emitter, Call call, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.call = call;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (emitter.isDisposed()) {
            call.cancel();
            throw new CancelDownloadException();
        }
        return super.read(sink, byteCount);
    }
}
