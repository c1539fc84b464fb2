/*
 * Wraps an OkHttp response body so that every read from it reports the running byte count to a
 * listener, while content type and length come straight from the wrapped body.
 */
package com.dralavo.storage.downloader.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

final class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener2 {
        void onProgress(long totalBytes, long downloadedBytes);
    }

    public ResponseBody responseBody;
    public ProgressListener2 listener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener2 listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once on first use so all callers share the same counting source and the count is
        // not restarted.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    public final Source source(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing, yet the listener is still called;
                // for example, reads of 2048, 2048 then -1 report 2048, 4096, 4096.
                bytesRead += read != -1 ? read : 0;
                if (listener != null) {
                    listener.onProgress(responseBody.contentLength(), bytesRead);
                }
                return read;
            }
        };
    }
}
