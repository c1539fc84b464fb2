/*
 * OkHttp interceptor that rebuilds each response with its body source wrapped in SpeedSource,
 * keeping the content type and length. SpeedSource adds up bytes read and nanoseconds spent inside
 * read calls for that body. It reports the totals to HttpDownloadSpeedMonitor when the stream ends
 * or a read throws.
 */
package com.yy.mobile.http.download;

import android.os.SystemClock;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import okhttp3.internal.http.RealResponseBody;

public class DownloadSpeedIntercepter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {


        Response response = chain.proceed(chain.request());

        ResponseBody responseBody = response.body();
        RealResponseBody downloadResponseBody = null;
        if (responseBody != null) {
            MediaType mediaType = responseBody.contentType();
            // A missing media type becomes an empty string, since RealResponseBody takes the type
            // as a string.
            String contentType = mediaType == null ? "" : mediaType.toString();
            downloadResponseBody = new RealResponseBody(contentType, responseBody.contentLength(),
                    Okio.buffer(new SpeedSource(responseBody.source())));
        }

        Response.Builder builder = response.newBuilder();
        // With no original body this sets null, so the response keeps having no body.
        builder.body(downloadResponseBody);
        return builder.build();
    }

    public class SpeedSource extends ForwardingSource {


        /**
         * Running totals for one body; they are not reset between reads.
         */
        private long mDownloadSize = 0;
        private long mDownloadTime = 0;


        public SpeedSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // elapsedRealtimeNanos is monotonic, and only time inside read is counted, not time
            // the caller spends between reads.
            long startTime = SystemClock.elapsedRealtimeNanos();
            long readSize;
            try {
                readSize = super.read(sink, byteCount);
            } catch (Throwable t) {
                long endTime = SystemClock.elapsedRealtimeNanos();
                mDownloadTime += (endTime - startTime);
                HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
                throw t;
            }
            long endTime = SystemClock.elapsedRealtimeNanos();
            mDownloadTime += (endTime - startTime);
            if (readSize > 0) {
                mDownloadSize += readSize;
            } else {
                HttpDownloadSpeedMonitor.INSTANCE.addDownloadInfo(mDownloadSize, mDownloadTime);
            }
            return readSize;
        }
    }
}
