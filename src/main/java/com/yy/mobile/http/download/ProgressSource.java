/*
 * Forwarding source that sends a percentage FileInfo to the download's emitter after each read.
 * curReadingSize starts at the given offset, so a resumed download keeps counting from bytes
 * already saved.
 */
package com.yy.mobile.http.download;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public long fileSize = 0;

    public long curReadingSize = 0;

    private ObservableEmitter<FileInfo> emitter;

    public ProgressSource(ObservableEmitter<FileInfo> emitter, long curReadingSize, long fileSize, Source delegate) {
        super(delegate);
        this.emitter = emitter;
        this.curReadingSize = curReadingSize;
        this.fileSize = fileSize;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long readSize = super.read(sink, byteCount);
        // Skips end of stream (-1) and unknown sizes (0 or less); a read of 0 bytes resends the
        // same percentage.
        if (readSize >= 0 && fileSize > 0) {
            curReadingSize += readSize;
            // Multiplying before dividing keeps integer precision: 2500 of 10000 bytes gives 25.
            int progress = (int) (curReadingSize * 100 / fileSize);
            emitter.onNext(new FileInfo(null, progress, false, ""));
        }
        return readSize;
    }
}
