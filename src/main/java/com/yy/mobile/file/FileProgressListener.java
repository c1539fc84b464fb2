/*
 * Receives progress updates for a file request as FileProgressInfo values.
 */
package com.yy.mobile.file;

public interface FileProgressListener {

    void onProgress(FileProgressInfo info);
}
