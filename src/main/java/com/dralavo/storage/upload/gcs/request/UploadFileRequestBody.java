/*
 * Wraps a file upload body so that bytes are counted as OkHttp writes them and progress is
 * reported to a callback. The constructor builds an inner file body, and this class passes that
 * body's content type and length through unchanged. writeTo routes the inner body's output through
 * ProgressSink. Its write forwards each chunk and adds it to a running total. It then compares the
 * total with contentLength to choose between onProgress and onError.
 */
package com.dralavo.storage.upload.gcs.request;

import androidx.annotation.Keep;

import app.log.DelegatingLogger;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import util.mime.MimeUtilsKt;

/**
 * Description: 文件上传内容体
 * 通过持有原来的Body封装上传
 */
@Keep
public class UploadFileRequestBody extends RequestBody {
    /**
     * Inner body that holds the actual file content; every override delegates to it.
     */
    private RequestBody mRequestBody;
    private ProgressCallback mCallback;

    /**
     * Passed back as the first argument of onProgress.
     */
    private String filePath;

    /**
     * 构造函数
     *
     * @param filePath 文件路径
     * @param callback 事件回调
     */
    public UploadFileRequestBody(String filePath, ProgressCallback callback) {
        mCallback = callback;
        this.filePath = filePath;
        // The inner body reads the file only when writeTo runs.
        mRequestBody = RequestBody.create(MediaType.parse(MimeUtilsKt.getMimeType(new File(filePath))), new File(filePath));
    }

    /**
     * 重写调用实际的响应体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Because the progress sink is buffered, the inner body's writes reach ProgressSink.write
        // in chunks rather than byte by byte.
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        mRequestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the local buffer would never reach ProgressSink
        // or the network sink, and the final progress call would be lost.
        bufferedSink.flush();

        DelegatingLogger.INSTANCE.debug("GcsFileUpload", "flush done");
    }

    /**
     * 重写实际的RequestSink
     */
    public final class ProgressSink extends ForwardingSink {

        /**
         * Running total of forwarded bytes; a new sink is made for each writeTo call, so a
         * repeated write starts again from zero.
         */
        public long bytesWritten = 0L;

        public ProgressSink(Sink delegate) {
            super(delegate);

            DelegatingLogger.INSTANCE.info("GcsFileUpload", "callback != null:" + (mCallback != null));
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            // For example, a 10000-byte file written as 8192 and then 1808 bytes gives
            // onProgress(path, 8192, 10000) and then onProgress(path, 10000, 10000).
            bytesWritten += byteCount;
            DelegatingLogger.INSTANCE.info("GcsFileUpload", "RequestForwardingSink write:" + bytesWritten + ", total:" + contentLength());
            if (mCallback != null) {
                if (bytesWritten < 0) {
                    mCallback.onError(new Exception("bytesWritten < 0"));
                } else {
                    if (bytesWritten <= contentLength()) {
                        mCallback.onProgress(filePath, bytesWritten, contentLength());
                    } else {
                        if (bytesWritten > contentLength()) {
                            DelegatingLogger.INSTANCE.debug("GcsFileUpload", "request body: onSuccess");
                            mCallback.onError(new Exception("bytesWritten > contentLength"));
                        }
                    }
                }
            } else {
                DelegatingLogger.INSTANCE.info("GcsFileUpload", "RequestForwardingSink callback null");
            }
        }
    }

    public interface ProgressCallback {

        void onProgress(String url, long current, long total);

        void onError(Throwable e);
    }
}
