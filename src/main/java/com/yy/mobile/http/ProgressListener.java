/*
 * Receives progress updates of a request as ProgressInfo values.
 */
package com.yy.mobile.http;

public interface ProgressListener {

    void onProgress(ProgressInfo info);
}
