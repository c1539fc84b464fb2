/*
 * Writes a byte array to filePath only when no file exists there yet, then reports success or
 * failure through the optional callback on the running thread. An existing file is never
 * overwritten; it is reported as a failure.
 */
package com.zalsaza.toolbox.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ByteArrayFileWriter implements Runnable {
    public String filePath;
    public byte[] data;
    public ImageStorageUtils.ImageResultCallback callback;

    @Override
    public void run() {
        File file = new File(filePath);
        // An existing file at the path is reported as a failure without being opened.
        if (!file.exists()) {
            try {
                // The boolean from createNewFile is ignored; a failure to create the file surfaces
                // when the stream below fails to open.
                file.createNewFile();
                // If the write fails the stream is closed and the partly written file is
                // deleted.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(data, 0, data.length);
                    outputStream.flush();
                } catch (IOException e) {
                    file.delete();
                    throw e;
                }
                if (callback != null)
                    callback.onResult(ImageStorageUtils.ResultType.RESULT_SUCCESS, filePath);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(ImageStorageUtils.ResultType.RESULT_FAILED, filePath);
            }
        } else {
            if (callback != null) {
                callback.onResult(ImageStorageUtils.ResultType.RESULT_FAILED, filePath);
            }
        }
    }
}
