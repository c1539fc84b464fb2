/*
 * Streams one HTTP response body into a file, reporting progress and outcome as RequestResult
 * events. subscribe2 writes into a temporary file beside the target and renames it onto the target
 * once the whole body is written. Wrapping the body in ProgressResponseBody makes every read emit
 * a status 0 result; a status 1 result followed by completion marks success, and any failure is
 * reported as an error. cancel only sets a flag that the copy loop and the progress listener
 * check.
 */
package com.dralavo.storage.downloader.net;

import com.dralavo.arch.observable.EventSource;
import com.dralavo.arch.observable.EventSource.EventEmitter;
import com.dralavo.storage.downloader.RequestException;
import com.dralavo.storage.downloader.RequestResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloader implements EventSource<RequestResult> {

    public final String filePath;

    public final String url;

    public ResponseBody responseBody;

    public EventEmitter<RequestResult> eventObserver;

    public volatile boolean canceled = false;

    public long totalBytes = 0;

    public long downloadedBytes = 0;

    public FileDownloader(String filePath, String url, ResponseBody responseBody){
        this.filePath = filePath;
        this.url = url;
        this.responseBody = responseBody;
    }

    @Override
    public void subscribe2(EventEmitter<RequestResult> eventObserver) {
        this.eventObserver = eventObserver;

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            File tempFile = new File(filePath + ".temp");
            // If the parent path is missing or is a plain file, that file is deleted and the
            // directories are created; if creating them fails, an error ends the call before any
            // data is read.
            if (!tempFile.getParentFile().exists()
                    || (tempFile.getParentFile().exists() && !tempFile.getParentFile().isDirectory())) {
                if (tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().delete();
                }
                if (!tempFile.getParentFile().mkdirs()) {
                    eventObserver.onError(new RequestException(RequestException.CODE_ERROR_IO_EXCEPTION, "make dir file fail"));
                    return;
                }
            }

            // A leftover temp file from an earlier attempt is removed so the copy starts from
            // empty.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            ResponseBody progressResponseBody = new ProgressResponseBody(responseBody, new ProgressResponseBody.ProgressListener2() {
                @Override
                public void onProgress(long totalByte, long downloadedByte) {
                    // Kept so the final status 1 result repeats the last reported sizes; totalByte
                    // is the body's content length, which OkHttp gives as -1 when unknown.
                    totalBytes = totalByte;
                    downloadedBytes = downloadedByte;
                    if (!isCanceled()) {
                        eventObserver.onNext(new RequestResult(filePath, url, 0, totalByte, downloadedByte));
                    } else {
                        eventObserver.onError(new RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"));
                    }
                }
            });

            byte[] buf = new byte[2048];
            int len = 0;
            is = progressResponseBody.byteStream();
            fos = new FileOutputStream(tempFile);
            // Copies in 2048-byte chunks; each read also drives the progress listener, and a
            // cancel seen between chunks stops the copy.
            while ((len = is.read(buf)) != -1) {
                if (isCanceled()) {
                    break;
                }
                fos.write(buf, 0, len);
            }
            fos.flush();
            if (isCanceled()) {
                eventObserver.onError(new RequestException(RequestException.CODE_ERROR_CANCELED, "Canceled"));
                return;
            }

            File newFile = new File(filePath);
            // The old target is deleted first because File.renameTo can fail when the destination
            // already exists.
            if (newFile.exists()) {
                newFile.delete();
            }
            if (tempFile.renameTo(newFile)) {
                // success
                eventObserver.onNext(new RequestResult(filePath, url, 1, totalBytes, downloadedBytes));
                eventObserver.onComplete();
            } else {
                eventObserver.onError(new RequestException(RequestException.CODE_ERROR_IO_EXCEPTION, "rename file fail"));
            }
        } catch (Exception e) {
            eventObserver.onError(RequestException.transformException(e));
        } finally {
            // Both streams are closed whatever the outcome; a close failure is reported as another
            // error.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    eventObserver.onError(RequestException.transformException(e));
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    eventObserver.onError(RequestException.transformException(e));
                }
            }
        }
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public void cancel() {
        this.canceled = true;
    }
}
